package com.quavania.shmoop.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtil {
    static final int DESIGN_BASE_WIDTH = 800;
    static final int DESIGN_BASE_HEIGHT = 1232;

    /**
     * True when the active network is connected.
     */
    public static boolean isConnectNetwork(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * True when the screen size class is large or extra large.
     */
    public static boolean isTabletDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Scales a value from the 800 pixel wide design to the device width.
     */
    public static int getXRatioVal800(int deviceWidth, int value) {
        return (deviceWidth * value) / DESIGN_BASE_WIDTH;
    }

    /**
     * Scales a value from the 1232 pixel high design to the device height.
     */
    public static int getYRatioVal1232(int deviceHeight, int value) {
        return (deviceHeight * value) / DESIGN_BASE_HEIGHT;
    }
}
