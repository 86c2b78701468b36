/*
 * Builds a request from the current user's account plus a fixed order ID and queues it on the
 * shared Volley queue each time the view with id bu is tapped, so the layout must contain that
 * view.
 */
package com.ixletra.yihuiqianbao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;

import java.util.Map;

import org.json.JSONObject;

public class TestACtivity extends Activity{

	public static String validCardUrl = "https://203.0.113.10:8088/webapp/app/WeChat_Pay_ValidCard.do";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_activity);
		findViewById(R.id.bu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User u = User.getInstance();
				// The map from buildTelParams is written to right after, so it must be mutable;
				// orderId is added on top of whatever account fields it already holds.
				Map<String, String> params = RequestParams.buildTelParams(u.getAccount());
				params.put("orderId","182416");// 订单ID
				VolleyHelper.addRequest(new ApiRequest(TestACtivity.this, validCardUrl, params , new ResultCallback() {
					@Override
					public void onSuccess(String method, String serialNumber, JSONObject jo) {
						
					}
					@Override
					public void onError(VolleyError error, String errorMessage) {
					}
				}));
				
			}
		});
		
	}
}
