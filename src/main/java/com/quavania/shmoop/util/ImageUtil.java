package com.quavania.shmoop.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

public class ImageUtil {
    /**
     * Sets the button's background to the drawable and its layout size to width x height pixels.
     */
    public static void setButtonImg(Context context, Button button, int drawableRes, int width, int height) {
        button.setBackgroundResource(drawableRes);
        ViewGroup.LayoutParams lp = button.getLayoutParams();
        lp.width = width;
        lp.height = height;
        button.setLayoutParams(lp);
    }
}
