/*
 * Callback that receives the purchase validation result when an asynchronous task finishes.
 */
package com.quavania.shmoop.asynctask;

import com.quavania.shmoop.models.JSValidatePurchase;

public interface AsyncResponseValidate {
    void processFinish(JSValidatePurchase output);
}
