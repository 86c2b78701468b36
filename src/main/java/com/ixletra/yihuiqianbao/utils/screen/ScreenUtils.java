/*
 * Returns the display size in pixels from the context's resources. init does nothing, and
 * getHeight returns the same value as getScreenHeight.
 */
package com.ixletra.yihuiqianbao.utils.screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static void init(Context context) {
    }

    public static int getHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The values follow the current orientation, so width and height swap when the screen
        // rotates.
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
