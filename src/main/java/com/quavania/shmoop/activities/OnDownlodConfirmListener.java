/*
 * Callback interface with one method that receives an int book id.
 */
package com.quavania.shmoop.activities;

public interface OnDownlodConfirmListener {
    
	void onConfirm(int book_id);
}
