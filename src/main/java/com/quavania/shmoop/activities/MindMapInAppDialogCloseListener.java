/*
 * Single-method callback that receives the DialogInterface being closed.
 */
package com.quavania.shmoop.activities;

import android.content.DialogInterface;

public interface MindMapInAppDialogCloseListener {
    public void handleDialogClose(DialogInterface dialog);
}
