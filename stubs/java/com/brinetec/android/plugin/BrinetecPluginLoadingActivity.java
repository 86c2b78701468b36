/*
 * Stand-in for the quick-pay plugin's entry activity (com.brinetec.android.plugin), a billing
 * service that no registry serves. It answers unpaid: it reads the extras "upPay.Req" (order JSON),
 * "Broadcast" (action to answer on) and "Environment", and sends the broadcast with the extra
 * "upPay.Rsp" that the caller's receiver waits for, then finishes. The answer carries respCode
 * "0000" with Status "01" (未支付); a cancelled password keyboard answers respCode "W101".
 * With askPassword set, it first opens the plugin's own KeyboardPopup for the card password.
 */
package com.brinetec.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.brinetec.android.plugin.popup.KeyboardCallback;
import com.brinetec.android.plugin.popup.KeyboardPopup;

import org.json.JSONException;
import org.json.JSONObject;

public class BrinetecPluginLoadingActivity extends Activity {

	/** When true the card password keyboard is shown before answering. */
	public static boolean askPassword = false;

	/** The last "upPay.Req" received, for tests. */
	public static String lastRequest;

	private String broadcastAction;
	private String request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		request = getIntent().getStringExtra("upPay.Req");
		broadcastAction = getIntent().getStringExtra("Broadcast");
		lastRequest = request;
		final FrameLayout root = new FrameLayout(this);
		setContentView(root);
		if (!askPassword) {
			answer("0000", "订单未支付");
			return;
		}
		root.post(new Runnable() {
			@Override
			public void run() {
				KeyboardPopup.show(BrinetecPluginLoadingActivity.this, root, 6, 6, 1, new KeyboardCallback() {
					@Override
					public void onConfirm(String password, String validDate) {
						answer("0000", "订单未支付");
					}

					@Override
					public void onCancel() {
						answer("W101", "用户取消");
					}
				});
			}
		});
	}

	private void answer(String respCode, String respDesc) {
		JSONObject rsp = new JSONObject();
		try {
			JSONObject req = new JSONObject(request == null ? "{}" : request);
			rsp.put("Version", req.optString("Version"));
			rsp.put("MerchantId", req.optString("MerchantId"));
			rsp.put("MerchOrderId", req.optString("MerchOrderId"));
			rsp.put("OrderId", req.optString("OrderId"));
			rsp.put("Amount", req.optString("Amount"));
			rsp.put("respCode", respCode);
			rsp.put("respDesc", respDesc);
			if ("0000".equals(respCode)) {
				rsp.put("Status", "01");
				rsp.put("PayTime", "");
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		if (broadcastAction != null) {
			Intent intent = new Intent(broadcastAction);
			intent.putExtra("upPay.Rsp", rsp.toString());
			sendBroadcast(intent);
		}
		finish();
	}
}
