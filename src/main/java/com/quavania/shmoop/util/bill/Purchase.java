package com.quavania.shmoop.util.bill;

/**
 * Billing stand-in (see IabHelper): a purchase of one SKU with the store's original JSON and its
 * signature. The stand-in never makes one, since nothing can be bought here.
 */
public class Purchase {
    String mSku;
    String mOriginalJson;
    String mSignature;
    public long mPurchaseTime;

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
