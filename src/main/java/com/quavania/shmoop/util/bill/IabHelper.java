package com.quavania.shmoop.util.bill;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Billing stand-in. There is no app store here, so nothing can be bought: every purchase flow
 * ends in a "Billing is not available" failure through its listener, and the inventory owns
 * nothing. Listeners are called back at once on the calling thread.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        Log.d(TAG, "launchPurchaseFlow " + sku + ": billing is not available");
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing is not available"), null);
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Log.d(TAG, "queryInventoryAsync: nothing owned");
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                "Inventory refresh successful."), new Inventory());
    }
}
