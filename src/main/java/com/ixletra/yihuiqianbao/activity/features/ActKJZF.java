/*
 * Runs a quick-payment screen: the user types an amount on an on-screen keypad, picks same-day or
 * next-day settlement, and the app launches an external payment plugin. Keypad taps go through
 * newClick, which rebuilds the amount string held in text_money. A settlement button runs
 * isInputValid, then startPayment, then requestOrder, a Volley call whose JSON fields feed
 * submitOrder. submitOrder posts two forms on a background thread and, on success, starts the
 * plugin activity. A broadcast receiver is created and registered in getLayoutId and unregistered
 * in onDestroy; it gets the plugin's result and opens ResultActivity with it and merchOrderId.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.Md5Utils;
import com.ixletra.yihuiqianbao.utils.common.LogUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;
import com.wepayplugin.nfcstd.WepayPlugin;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own keypad and settlement-button clicks through onClick, and reacts to settlement
 * radio changes through onCheckedChanged.
 */
public class ActKJZF extends BaseTopActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup rg_member;
	private ImageView openLeft, openRight;//快捷支付中左侧和右侧小箭头

	private ImageView img_left;
	private TextView text_top, tv_prompt, text_money;
	private RadioButton rb_t0, rb_t1;

	/**
	 * Starts as "130" to match rb_t0, which initListener checks. onCheckedChanged switches it.
	 * Only newClick reads it, for its limit checks; the type actually sent comes from whichever
	 * settlement button was tapped.
	 */
	private String settleType = "130";
	String mAmount;
	/**
	 * Written in the requestOrder success callback, then read both by submitOrder's background
	 * post and by the result receiver.
	 */
	String merchOrderId;
	/**
	 * newClick refuses a key once the displayed text already has 8 characters, counting the
	 * decimal point.
	 */
	private static final int MAX_INPUT_LENGTH = 8; //最多输入的长度
	/**
	 * Digits allowed after the decimal point, enforced in newClick.
	 */
	private static final int MAX_DECIMALS = 2; //最多小数个数
	private BroadcastReceiver receiver;
	private Intent intent;
	/**
	 * Read from the launching intent and 0.00 if absent. Any nonzero value locks the keypad,
	 * because newClick and the delete key only act when this is 0.00.
	 */
	private Double agent_fee;
	TextView tv_save;
	private static final String TAG = "test";

	@Override
	public String getTitleText() {
		return "快捷支付";
	}

	@Override
	public int getLayoutId() {
		// The receiver must be created before registration, because registerResultReceiver passes
		// the receiver field as it stands at that moment.
		createResultReceiver();
		registerResultReceiver();
		return R.layout.activity_kuaijiezhifu;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		initViews();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		tv_save = (TextView) findViewById(R.id.tt_save);
		tv_save.setTextColor(Color.WHITE);
		tv_save.setText("使用说明");
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setOnClickListener(this);
		initListener();
	}

	private void initViews() {
		View rl = findViewById(R.id.rl_top_root);
		rl.setBackgroundResource(R.color.appBG);
		text_top = (TextView) findViewById(R.id.text_top);
		text_top.setTextColor(Color.WHITE);
		img_left = (ImageView) findViewById(R.id.img_top_left);
		img_left.setImageResource(R.mipmap.top_back);//返回按钮

		text_money = (TextView) findViewById(R.id.text_money);
		openLeft = (ImageView) findViewById(R.id.openleft);
		openRight = (ImageView) findViewById(R.id.openright);
		rb_t1 = (RadioButton) findViewById(R.id.rb_t1);
		rb_t0 = (RadioButton) findViewById(R.id.rb_t0);
		rg_member = (RadioGroup) findViewById(R.id.rg_member);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
	}

	private void initListener() {
		intent = getIntent();
		// With no extra the display shows "0.0", which later parses as zero.
		agent_fee = intent.getDoubleExtra("agent_fee", 0.00);
		openLeft.setOnClickListener(this);
		openRight.setOnClickListener(this);
		text_money.setText(agent_fee + "");
		findViewById(R.id.btn_0).setOnClickListener(this);
		findViewById(R.id.btn_1).setOnClickListener(this);
		findViewById(R.id.btn_2).setOnClickListener(this);
		findViewById(R.id.btn_3).setOnClickListener(this);
		findViewById(R.id.btn_4).setOnClickListener(this);
		findViewById(R.id.btn_5).setOnClickListener(this);
		findViewById(R.id.btn_6).setOnClickListener(this);
		findViewById(R.id.btn_7).setOnClickListener(this);
		findViewById(R.id.btn_8).setOnClickListener(this);
		findViewById(R.id.btn_9).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_point).setOnClickListener(this);
		findViewById(R.id.tv_t0).setOnClickListener(this);
		findViewById(R.id.tv_t1).setOnClickListener(this);
		// Checked before the listener is attached, so onCheckedChanged does not fire for the
		// initial state and the amount text is not reset to "0".
		rb_t0.setChecked(true);
		rg_member.setOnCheckedChangeListener(this);
	}

	// 0：尚未输入，1：已开始输入
	private int inputState = 0;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

			case R.id.btn_1:
				newClick(_1);
				break;
			case R.id.btn_2:
				newClick(_2);
				break;
			case R.id.btn_3:
				newClick(_3);
				break;
			case R.id.btn_4:
				newClick(_4);
				break;
			case R.id.btn_5:
				newClick(_5);
				break;
			case R.id.btn_6:
				newClick(_6);
				break;
			case R.id.btn_7:
				newClick(_7);
				break;
			case R.id.btn_8:
				newClick(_8);
				break;
			case R.id.btn_9:
				newClick(_9);
				break;
			case R.id.btn_0:
				newClick(_0);
				break;
			case R.id.btn_point:
				newClick(_point);
				break;
			case R.id.btn_delete://删除键
				// Deletes one character. When the text had one character or none, it resets to
				// "0.0" and marks input as not started, so "5" becomes "0.0" rather than an empty
				// string.
				if (agent_fee == 0.00) {
					String moneyText = text_money.getText().toString().trim();
					if (moneyText.length() > 0) {
						text_money.setText(moneyText.substring(0, moneyText.length() - 1));//删除最后一位
					}
					if (moneyText.length() == 1) {
						text_money.setText("0.0");
						inputState = 0;
					}
					if (TextUtils.isEmpty(moneyText)) {
						text_money.setText("0.0");
						inputState = 0;
					}
				}
				break;
			case R.id.tv_t0://当日到账
				// Both settlement buttons validate first and then pass their own type, "130" for
				// same-day and "131" for next-day, regardless of the radio selection.
				if (isInputValid()) {
					startPayment("130");
				}
				break;
			case R.id.tv_t1://次日到账
				if (isInputValid()) {
					startPayment("131");
				}
				break;

			case R.id.tt_save://使用说明
				startActivity(new Intent(ActKJZF.this, ActDZSM.class));
				break;
		}
	}


	/**
	 * 判断交易金额是否合法
	 */
	private boolean isInputValid() {
		String moneyText = text_money.getText().toString().trim();
		float amount = Float.parseFloat(text_money.getText().toString().trim());
		// Needs at least 10. All three checks always run, so more than one notice can appear.
		boolean isValid = amount >= 10;
		String lastTail = moneyText.substring(moneyText.length() - 1, moneyText.length());
		// Float.parseFloat accepts "12." as 12.0, so a trailing point has to be rejected
		// separately here.
		if (lastTail.equals(".")) {
			ToastUtils.showNotice(context, "金额尾数不能为 .");
			isValid = false;
		}
		User user = getLoggedInUser();
		// The logged-in user must have a bound collection account.
		if (!user.isBinding()) {
			ToastUtils.showNotice(context, "请先绑定收款账户");
			isValid = false;
		}
		return isValid;
	}

	/**
	 * 输入点击事件
	 */
	public void newClick(String num) {
		if (agent_fee == 0.00) {
			String tmoney = text_money.getText().toString().trim();
			StringBuilder sb = new StringBuilder();
			// Length and decimal checks look at the text before the new key is added. Trace:
			// "0.53" has point index 1 and length 4, so 4 - 1 = 3 > 2 and a further digit is
			// refused.
			if (tmoney.length() >= MAX_INPUT_LENGTH) {
				ToastUtils.showMessage(context, "金额超过位数");
				return;
			}
			if (tmoney.contains(".")) {
				int index = tmoney.indexOf(".");
				if (tmoney.length() - index > MAX_DECIMALS) {
					ToastUtils.showMessage(context, "保留小数" + MAX_DECIMALS);
					return;
				}
			}
			if (inputState == 0) {

				// Typing "." first produces "0." rather than a bare point.
				if (".".equals(num)) {
					num = "0" + num;
				}
				sb.append(num);
				inputState = 1;
			} else if (inputState == 1) {
				// After a radio switch the text is "0". A digit then replaces it, so "0" followed
				// by "7" gives "7", not "07", while "." gives "0.".
				if ("0".equals(tmoney)) {
					if (!".".equals(num)) {
						tmoney = "";
					}
				}
				// A second point is dropped when the text already contains one.
				if (".".equals(num)) {
					if (tmoney.contains(".")) {
						num = "";
					}
				}
				sb.append(tmoney + num);
			}
			// The candidate value is checked before the display changes, so a rejected key leaves
			// the old amount on screen. In either settlement type, anything above 100000 is
			// refused.
			float money = Float.parseFloat(sb.toString());
			if (settleType.equals("130")) {
				if (money > 100000) {
					ToastUtils.showNotice(context, "交易金额超限,T+0单笔限额度2w");
					return;
				}
			}
			if (settleType.equals("131")) {
				if (money > 100000) {
					ToastUtils.showNotice(context, "交易金额超限,T+1单笔限额度5w");
					return;
				}
			}

			text_money.setText(sb.toString());
		}
	}


	/**
	 * 发起支付
	 */
	public void startPayment(String type) {
		mAmount = text_money.getText().toString().trim();

		// An amount equal to zero only shows a prompt. Any other value goes on to requestOrder
		// with the raw text and the chosen type.
		double amount = Double.valueOf(mAmount);
		if (amount == 0) {
			LogUtils.debug("mAmount" + mAmount);
			ToastUtils.showMessage(context, "请输入金额");
		} else {
			requestOrder(mAmount, type);

		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching settlement swaps the white and checked backgrounds, updates the prompt and
		// settleType, and resets the amount to "0". inputState is left as it is, and newClick's
		// "0" rule handles the replacement.
		switch (checkedId) {

			case R.id.rb_t1://切换次日到账
				rb_t1.setBackgroundResource(R.color.white);//切换按钮白
				rb_t0.setBackgroundResource(R.color.rb_checkbackground);
				tv_prompt.setText("次日到账");
				settleType = "131";
				text_money.setText("0");
				break;
			case R.id.rb_t0://切换当日到账
				rb_t1.setBackgroundResource(R.color.rb_checkbackground);
				rb_t0.setBackgroundResource(R.color.white);//切换按钮白
				tv_prompt.setText("当日到账");
				text_money.setText("0");
				settleType = "130";
				break;
		}
	}


	private static final String _0 = "0", _1 = "1", _2 = "2", _3 = "3", _4 = "4", _5 = "5", _6 = "6", _7 = "7", _8 = "8", _9 = "9", _point = ".";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 支付插件返回结果处理
		if (requestCode == WepayPlugin.reqCod) {
			if (data != null) {
				// 支付结果
				String result = data.getExtras().getString("result");
				if (result.equals("success")) {
					// 支付成功
					Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
				} else if (result.equals("cancel")) {
					// 用户取消
					Toast.makeText(context, "取消", Toast.LENGTH_SHORT).show();
				} else if (result.equals("fail")) {
					// 支付失败
					Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
				} else if (result.equals("error")) {
					// 数据异常
					Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "出错啦", Toast.LENGTH_SHORT).show();
			}
		}
	}


	private void requestOrder(String amount, String type) {
		// The dialog is shown after the request is queued, and every callback branch dismisses it.
		final Dialog dialog = new LoadingDialog(context).setLoadingMessage("正在连接...");

		ApiRequest request = new ApiRequest(context, ApiUrls.quickPaymentAddUrl(),
				RequestParams.buildSettleParams(User.getInstance().getUserName(), amount, type), new ResultCallback() {

			@Override
			public void onSuccess(String code, String msg, JSONObject result) {
				if (result == null || result.equals("")) {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
					dialog.dismiss();
				} else {
					// A response_code of "666" is treated as a refusal, and the server message is
					// shown instead of continuing.
					if ((JsonUtils.getString(result, "response_code").equals("666"))) {
						Toast.makeText(context, JsonUtils.getString(result, "message"), Toast.LENGTH_LONG).show();
						dialog.dismiss();
					} else {

						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

						// Stored for later use by submitOrder and the result receiver. The
						// response key "amount" is forwarded as "Amount".
						merchOrderId = JsonUtils.getString(result, "MerchOrderId");
						params.add(new BasicNameValuePair("orderDesc", JsonUtils.getString(result, "orderDesc")));
						params.add(new BasicNameValuePair("Amount", JsonUtils.getString(result, "amount")));
						params.add(new BasicNameValuePair("merchantId1", JsonUtils.getString(result, "merchantId1")));
						params.add(new BasicNameValuePair("extData", JsonUtils.getString(result, "extData")));
						params.add(new BasicNameValuePair("miscData", JsonUtils.getString(result, "miscData")));
						params.add(new BasicNameValuePair("MerchOrderId", JsonUtils.getString(result, "MerchOrderId")));
						// submitOrder returns at once after starting its AsyncTask, so the dialog
						// is dismissed before the forms are posted.
						submitOrder(params);
						Log.e("快捷支付数据", result.toString());
						dialog.dismiss();

					}
				}
			}

			@Override
			public void onError(VolleyError error, String msg) {
				ToastUtils.showMessage(context, msg);
				dialog.dismiss();
			}
		});

		VolleyHelper.addRequest(request);
		dialog.show();
	}

	/**
	 * 提交订单并调起易联支付插件
	 */
	public void submitOrder(final ArrayList<NameValuePair> params) {
		new AsyncTask<Void, Integer, String>() {

			@Override
			protected String doInBackground(Void... arg0) {
				ArrayList<NameValuePair> dataParams = new ArrayList<NameValuePair>();
				dataParams.addAll(params);
				String miscData = dataParams.get(dataParams.size() - 1).getValue();
				Log.e("789", "miscData=======" + miscData);
				Log.e("789", dataParams.toString());
				String rspData = null;
				try {
					Log.i(TAG, "正在请求：" + ApiUrls.quickPaymentAddUrl());
					// The first post's body is the value returned to onPostExecute. The second
					// post's response is not used.
					rspData = postForm(ApiUrls.testOrderUrl(), dataParams);
					ArrayList<NameValuePair> preParams = new ArrayList<NameValuePair>();

					JSONObject all = new JSONObject(rspData);
					preParams.add(new BasicNameValuePair("RetCode", JsonUtils.getString(all, "RetCode")));
					preParams.add(new BasicNameValuePair("RetMsg", JsonUtils.getString(all, "RetMsg")));
					preParams.add(new BasicNameValuePair("Version", JsonUtils.getString(all, "Version")));
					preParams.add(new BasicNameValuePair("MerchOrderId", merchOrderId));

					preParams.add(new BasicNameValuePair("MerchantId", JsonUtils.getString(all, "MerchantId")));
					preParams.add(new BasicNameValuePair("Amount", JsonUtils.getString(all, "Amount")));
					preParams.add(new BasicNameValuePair("TradeTime", JsonUtils.getString(all, "TradeTime")));
					preParams.add(new BasicNameValuePair("OrderId", JsonUtils.getString(all, "OrderId")));
					preParams.add(new BasicNameValuePair("Sign", JsonUtils.getString(all, "Sign")));
					// The signature is the MD5 of the user name joined to a fixed suffix, sent as
					// lowercase "sign" alongside the server's own "Sign".
					String signSource = User.getInstance().getUserName() + "handbrush";
					String sign = Md5Utils.md5(signSource);
					preParams.add(new BasicNameValuePair("sign", sign));
					postForm(ApiUrls.quickPaymentPreUrl(), preParams);
					Log.e("测试", rspData);

				} catch (Exception e) {
					Log.e(TAG, "下单失败，通讯发生异常", e);
					e.printStackTrace();
				}
				return rspData;
			}

			@Override
			protected void onPostExecute(String rspData) {
				super.onPostExecute(rspData);
				if (rspData == null) {
					Log.e(TAG, "下单失败！");
					return;
				}
				Log.i(TAG, "响应数据：" + rspData);
				try {
					JSONObject all = new JSONObject(rspData);
					// Only RetCode "0000" proceeds to the plugin. Otherwise RetMsg is shown if
					// present, and the raw body if not.
					if (all.has("RetCode") && "0000".equals(all.getString("RetCode"))) {

						// 下单成功，从数据当中删除返回码和返回信息，然后将数据传递给易联支付插件
						all.remove("RetCode");
						all.remove("RetMsg");

						String reqData = all.toString();
						Log.i(TAG, "请求易联支付插件，参数：" + reqData);

						Intent intent = new Intent(ActKJZF.this, BrinetecPluginLoadingActivity.class);
						intent.putExtra("upPay.Req", reqData);
						// This action name must match the one in registerResultReceiver, or the
						// plugin's result broadcast would not reach this activity's receiver.
						intent.putExtra("Broadcast", "com.merchant.demo.broadcast");
						intent.putExtra("Environment", "01");
						startActivity(intent);
					} else if (all.has("RetMsg")) {
						Toast.makeText(ActKJZF.this, all.getString("RetMsg"), Toast.LENGTH_LONG).show();
						Log.e(TAG, all.getString("RetMsg"));
					} else {
						Toast.makeText(ActKJZF.this, "返回数据有误:" + rspData, Toast.LENGTH_LONG).show();
						Log.e(TAG, "返回数据有误:" + rspData);
					}
				} catch (JSONException e) {
					Log.e(TAG, "解析处理失败！", e);
					e.printStackTrace();
					return;
				}
			}
		}.execute();
	}

	/**
	 * 注册支付结果接收器
	 */
	private void registerResultReceiver() {
		// 注册支付结果广播接收器
		IntentFilter filter = new IntentFilter();
		// 设置广播名称，该名称在下单时提供
		filter.addAction("com.merchant.demo.broadcast");
		// The permission argument means only senders holding that permission can deliver to this
		// receiver.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(receiver, filter, "com.ixletra.yihuiqianbao.permission.PAY_RESULT", null);
	}

	private void unregisterResultReceiver() {
		// The null check and the reset to null make a second call harmless.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 创建支付结果接收器
	 */
	private void createResultReceiver() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// The receiver ignores broadcasts whose action differs from the registered name,
				// apart from logging them.
				if (!"com.merchant.demo.broadcast".equals(action)) {
					Log.e(TAG, "接收到广播，但与注册的名称不一致[" + action + "]");
				} else {
					final String result = intent.getExtras().getString("upPay.Rsp");
					Log.i(TAG, "接收到广播内容：" + result);

					new AsyncTask<Void, Integer, String>() {

						@Override
						protected String doInBackground(Void... arg0) {
							try {
								// 解析接收到的异步通知参数
								JSONObject all = new JSONObject(result);
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								// Turns every key of the plugin response into a name-value pair,
								// reading each value as a string.
								Iterator<String> it = all.keys();
								while (it.hasNext()) {
									String key = it.next();
									String value = all.getString(key);
									params.add(new BasicNameValuePair(key, value));
								}
								Log.i(TAG, "正在请求：" + ApiUrls.quickPaymentAddUrl());

							} catch (JSONException e) {
								Log.e(TAG, "解析处理失败！", e);
								e.printStackTrace();
							} catch (Exception e) {
								Log.e(TAG, "通知失败，通讯发生异常", e);
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(String rspData) {
							super.onPostExecute(rspData);
							if (rspData == null) {
								Log.e(TAG, "通知失败！");
								return;
							}
							Log.i(TAG, "响应数据：" + rspData);
							try {
								JSONObject all = new JSONObject(rspData);
								if (all.has("RetMsg")) {
									Toast.makeText(ActKJZF.this, all.getString("RetMsg"), Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(ActKJZF.this, "返回数据有误:" + rspData, Toast.LENGTH_LONG).show();
									Log.e(TAG, "返回数据有误:" + rspData);
								}
							} catch (JSONException e) {
								Log.e(TAG, "解析处理失败！", e);
								e.printStackTrace();
								return;
							}
						}

					}.execute();

					// ResultActivity is started at once with the raw response and merchOrderId; it
					// does not wait for the background task.
					Intent i = new Intent(ActKJZF.this, ResultActivity.class);
					i.putExtra("result", result);
					i.putExtra("MerchOrderId", merchOrderId);
					startActivity(i);
				}
			}

		};
	}

	/**
	 * 表单提交
	 */
	private String postForm(String url, ArrayList<NameValuePair> params) throws UnsupportedEncodingException, IOException, ClientProtocolException {
		String rspData = null;
		int statusCode;
		HttpPost httpPost = new HttpPost(url);
		// The parameters are sent as a UTF-8 URL-encoded form body, and each call creates a new
		// DefaultHttpClient.
		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = httpClient.execute(httpPost);
		statusCode = response.getStatusLine().getStatusCode();
		// 判断请求是否成功
		if (statusCode == 200) {
			rspData = EntityUtils.toString(response.getEntity());
		} else {
			Log.e(TAG, "通讯发生异常，响应码[" + statusCode + "]");
		}
		return rspData;
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy releases the receiver while the activity is still
		// valid.
		unregisterResultReceiver();
		super.onDestroy();
	}
}
