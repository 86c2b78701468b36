/*
 * Stand-in for the Wepay NFC/QR payment plugin (com.wepayplugin.nfcstd), a billing service that
 * no registry serves. Called members only. It answers unpaid: the result that reaches the caller's
 * onActivityResult(reqCod, ...) is "cancel" unless a test's own code sets WepayPlugin.answer first.
 */
package com.wepayplugin.nfcstd;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class WepayPlugin {

	/** Request code of the plugin's result. */
	public static int reqCod = 1123;

	/** The "result" extra the next payment answers with ("success", "cancel", "fail", "error"). */
	public static String answer = "cancel";

	/** The order JSON of the last call, for tests. */
	public static String lastRequest;

	/**
	 * Takes the order JSON and, on the main looper, hands the caller's onActivityResult
	 * (reqCod, result code, Intent with extra "result").
	 */
	public static void genWepayPayRequestJar(final Activity activity, String json, boolean showResult, boolean test) {
		lastRequest = json;
		final Intent data = new Intent();
		data.putExtra("result", answer);
		final int resultCode = "success".equals(answer) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					method.setAccessible(true);
					method.invoke(activity, reqCod, resultCode, data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
