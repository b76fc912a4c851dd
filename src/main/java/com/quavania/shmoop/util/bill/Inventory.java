package com.quavania.shmoop.util.bill;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing stand-in (see IabHelper): there is no app store here, so the inventory owns nothing.
 */
public class Inventory {
    public List<String> getAllOwnedSkus() {
        return new ArrayList<String>();
    }
}
