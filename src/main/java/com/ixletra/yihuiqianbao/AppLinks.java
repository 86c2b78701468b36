/*
 * Holds the app's download link in one public, non-final static field.
 */
package com.ixletra.yihuiqianbao;

public class AppLinks {
	public static String appDownloadUrl = "https://www.pgyer.com/jybC";
}
