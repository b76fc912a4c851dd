/*
 * Single-method callback, taking no arguments, for a dialog being destroyed.
 */
package com.quavania.shmoop.activities;

public interface MindMapInAppDialogDestroyListener {
    public void handleDialogDestroy();
}
