package com.quavania.shmoop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtil {
    static final int DESIGN_BASE_WIDTH = 1600;
    static final int DESIGN_BASE_HEIGHT = 2500;
    /**
     * 기준 넓이에 대한 비율을 계산해서 width 구해옴
     * @param width, 넓이
     */
    public static int getBaseWidth(int deviceWidth, int width) {
        return (deviceWidth * width)/DESIGN_BASE_WIDTH;
    }

    /**
     * file path로 bitmap 형태 이미지 구해오기
     * @return Bitmap type Image
     */
    public static Bitmap getBitmapImageFromFile (String filePath) {
        try {
            Bitmap bitmap = null;
            File f = new File(filePath);
            if (f.exists()) {
                bitmap = BitmapFactory.decodeFile(filePath);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
