/*
 * Returns this app's versionName from the package manager, or an empty string if its own package
 * cannot be found.
 */
package com.ixletra.yihuiqianbao.utils.version;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 读取本应用的版本号
 */
public class AppVersionUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
