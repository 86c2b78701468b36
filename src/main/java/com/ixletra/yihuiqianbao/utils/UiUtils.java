/*
 * Shows or dismisses a dialog only when its state calls for it, and formats epoch-millisecond
 * strings and decimal strings for display.
 */
package com.ixletra.yihuiqianbao.utils;

import android.app.Dialog;
import android.widget.Toast;

import com.ixletra.yihuiqianbao.utils.common.LogUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UiUtils {

    private static UiUtils instance = null;
    private static int index = 0;
    private static final String[] sts = new String[9];
    private static long sEventTime = 0;

    private static Toast toast = null;

    public static void dismissDialog(Dialog mProDialog) {
        if (mProDialog.isShowing()) {
            mProDialog.dismiss();
        } else {
            LogUtils.log("mProDialog没在运行");
        }
    }

    public static void showDialog( Dialog mProDialog) {
        if (mProDialog != null && (!mProDialog.isShowing())) {
            mProDialog.show();
        } else {

            LogUtils.log("mProDialog null/在运行");
        }
    }

    public static String formatDate( String time) {

        // time must be epoch milliseconds written as a decimal; other text throws
        // NumberFormatException. The output puts two spaces between date and time and uses the
        // default time zone.
        Long timeLong = Long.valueOf(time);
        Date date = new Date(timeLong);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        return sdf.format(date);

    }

    public static String formatNumber(String value, int accuracy) {
        String pattern = "#########0" ;
        if (accuracy == 0) {
            pattern = "#########0";
        } else {
            // accuracy 2 builds "#########0.00", so "3.14159" gives "3.14". DecimalFormat rounds
            // half-even by default, so "2.5" with accuracy 0 gives "2".
            pattern = "#########0." ;
            for (int i = 0; i < accuracy; i++) {
                pattern = pattern + "0" ;
            }
        }
        DecimalFormat df = new DecimalFormat(pattern);
        return "" + df.format(Double.parseDouble(value));
    }

}
