package com.ixletra.yihuiqianbao.utils.screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    private static int height;

    public static void init(Context context) {
        height = getScreenHeight(context);
    }

    public static int getHeight(Context context) {
        if (height == 0) {
            init(context);
        }
        return height;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
