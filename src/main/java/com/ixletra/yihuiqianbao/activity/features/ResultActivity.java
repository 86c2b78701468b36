/*
 * Shows the result of a payment that arrives as a JSON string in the intent extra "result", and
 * also reports its fields to the server. onCreate parses the string once and starts a background
 * form POST through postResult. Then, on the main thread and without waiting for that post, it
 * fills the ll_result_content layout with label/value rows built by createInfoRow. respCode picks
 * the rows: W101 closes the screen, any other code except 0000 shows the code and its description,
 * and 0000 or a missing respCode shows order number, amount, time and status when present.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.net.JsonUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_result);

		// getExtras() is used directly, so the activity must be started with extras that contain
		// "result". If the string does not parse, control jumps to the catch at the end: the
		// layout stays empty and nothing is sent, because the task below is never created.
		String resultString = getIntent().getExtras().getString("result");
		LinearLayout resultLayout = (LinearLayout) findViewById(R.id.ll_result_content);
		try {
			JSONObject json = new JSONObject(resultString);

			// The task captures json and reads the intent on the background thread. It starts
			// before the rows are built, and its outcome never reaches the screen, since
			// doInBackground returns null and there is no onPostExecute.
			new AsyncTask<Void, Void, String>() {

				protected String doInBackground(Void... params) {
					// Each form field is copied from the parsed result with JsonUtils.getString,
					// except MerchOrderId, which comes from a separate intent extra.
					ArrayList<NameValuePair> dataList = new ArrayList<NameValuePair>();
					dataList.add(new BasicNameValuePair("Amount", JsonUtils.getString(
							json,"Amount")));
					dataList.add(new BasicNameValuePair("Version", JsonUtils.getString(
							json,"Version")));
					dataList.add(new BasicNameValuePair("Sign", JsonUtils.getString(
							json,"Sign")));
					dataList.add(new BasicNameValuePair("ExData", JsonUtils.getString(
							json,"ExData")));

					dataList.add(new BasicNameValuePair("respCode", JsonUtils.getString(
							json,"respCode")));

					dataList.add(new BasicNameValuePair("PayTime", JsonUtils.getString(
							json,"PayTime")));

					dataList.add(new BasicNameValuePair("MerchOrderId", getIntent().getStringExtra("MerchOrderId")));

					dataList.add(new BasicNameValuePair("MerchantId", JsonUtils.getString(

							json,"MerchantId")));
					dataList.add(new BasicNameValuePair("Status", JsonUtils.getString(

							json,"Status")));
					dataList.add(new BasicNameValuePair("OrderId", JsonUtils.getString(

							json,"OrderId")));
					dataList.add(new BasicNameValuePair("respDesc", JsonUtils.getString(

							json,"respDesc")));
					dataList.add(new BasicNameValuePair("SettleDate", JsonUtils.getString(
							json,"SettleDate")));

					// ClientProtocolException and UnsupportedEncodingException are subclasses of
					// IOException, so every checked failure from postResult is printed here and
					// the task still ends normally.
					try {
						postResult(ApiUrls.quickPaymentFinishUrl(), dataList);
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
				}
			}.execute();

			Log.e("cxy", json.toString());
			// When respCode is absent, the else branch below renders the same rows as the 0000
			// case.
			if (json.has("respCode")) {
				String respCode = json.getString("respCode");
				if ("W101".equals(respCode)) {
					finish();
				} else if (!"0000".equals(respCode)) {
					// getString throws if respDesc is absent, which skips both error rows; by then
					// the background post has already been started.
					String errorMsg = json.getString("respDesc");
					resultLayout.addView(createInfoRow("错误码", respCode));
					resultLayout.addView(createInfoRow("错误消息", errorMsg));
				} else if (("0000".equals(respCode))) {
					if (json.has("OrderId")) {
						resultLayout.addView(createInfoRow("订单号",
								json.getString("OrderId")));
					}
					if (json.has("Amount")) {
						resultLayout.addView(createInfoRow("金额",
								json.getString("Amount") + "元"));
					}
					if (json.has("PayTime")) {
						resultLayout.addView(createInfoRow("交易时间",
								json.getString("PayTime")));
					}
					// Each known Status code from 01 to 12 overwrites status with its label. A
					// code outside that set leaves status empty, so the row still appears with a
					// blank value.
					if (json.has("Status")) {
						String status = "";
						if ("01".equals(json.getString("Status"))) {
							status = "未支付";
						}
						if ("02".equals(json.getString("Status"))) {
							status = "已支付";
						}
						if ("03".equals(json.getString("Status"))) {
							status = "已退款(全额撤销/冲正)";
						}
						if ("04".equals(json.getString("Status"))) {
							status = "已过期";
						}
						if ("05".equals(json.getString("Status"))) {
							status = "已作废";
						}
						if ("06".equals(json.getString("Status"))) {
							status = "支付中";
						}
						if ("07".equals(json.getString("Status"))) {
							status = "退款中";
						}
						if ("08".equals(json.getString("Status"))) {
							status = "已被商户撤销";
						}
						if ("09".equals(json.getString("Status"))) {
							status = "已被持卡人撤销";
						}
						if ("10".equals(json.getString("Status"))) {
							status = "调账-支付成功";
						}
						if ("11".equals(json.getString("Status"))) {
							status = "调账-退款成功";
						}
						if ("12".equals(json.getString("Status"))) {
							status = "已退货";
						}
						resultLayout.addView(createInfoRow("交易状态", status));

					}
				}
			} else {
				if (json.has("OrderId")) {
					resultLayout.addView(createInfoRow("订单号",
							json.getString("OrderId")));
				}
				if (json.has("Amount")) {
					resultLayout.addView(createInfoRow("金额",
							json.getString("Amount") + "元"));
				}
				if (json.has("PayTime")) {
					resultLayout.addView(createInfoRow("交易时间",
							json.getString("PayTime")));
				}
				if (json.has("Status")) {
					String status = "";
					if ("01".equals(json.getString("Status"))) {
						status = "未支付";
					}
					if ("02".equals(json.getString("Status"))) {
						status = "已支付";
					}
					if ("03".equals(json.getString("Status"))) {
						status = "已退款(全额撤销/冲正)";
					}
					if ("04".equals(json.getString("Status"))) {
						status = "已过期";
					}
					if ("05".equals(json.getString("Status"))) {
						status = "已作废";
					}
					if ("06".equals(json.getString("Status"))) {
						status = "支付中";
					}
					if ("07".equals(json.getString("Status"))) {
						status = "退款中";
					}
					if ("08".equals(json.getString("Status"))) {
						status = "已被商户撤销";
					}
					if ("09".equals(json.getString("Status"))) {
						status = "已被持卡人撤销";
					}
					if ("10".equals(json.getString("Status"))) {
						status = "调账-支付成功";
					}
					if ("11".equals(json.getString("Status"))) {
						status = "调账-退款成功";
					}
					if ("12".equals(json.getString("Status"))) {
						status = "已退货";
					}
					resultLayout.addView(createInfoRow("交易状态", status));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void back(View v) {
		this.finish();
	}

	/**
	 * Builds one horizontal row. Both views have zero width, with weight 1 for the key and 2 for
	 * the value, so the key takes a third of the row and the value two thirds, e.g. 120px and
	 * 240px of a 360px row. Text sizes 16 and 18 use TextView's default sp unit, and topMargin 25
	 * is in pixels.
	 */
	public View createInfoRow(String keyStr, String valueStr) {

		LinearLayout contentLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llParams.topMargin = 25;
		contentLayout.setLayoutParams(llParams);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1.0f);
		TextView key = new TextView(this);
		key.setText(keyStr + "：");
		key.setTextSize(16);
		key.setLayoutParams(params);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 2.0f);
		TextView value = new TextView(this);
		value.setLayoutParams(params2);
		value.setText(valueStr);
		value.setTextSize(18);
		value.setTextColor(Color.BLACK);

		contentLayout.addView(key);
		contentLayout.addView(value);

		return contentLayout;

	}

	/**
	 * Sends the pairs as a UTF-8 URL-encoded form through a new DefaultHttpClient and blocks until
	 * the reply arrives, so it must run off the main thread, as onCreate's task does. A non-200
	 * status is only logged; exceptions propagate to the caller.
	 */
	private void postResult(String url, ArrayList<NameValuePair> dataList)
			throws UnsupportedEncodingException, IOException,
			ClientProtocolException {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(dataList, "UTF-8"));

		HttpResponse response = new DefaultHttpClient().execute(httpPost);
		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode == 200) {
			EntityUtils.toString(response.getEntity());
		} else {

			Log.e("test", "通讯发生异常，响应码[" + statusCode + "]");
		}
	}

}
