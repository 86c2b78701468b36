/*
 * Lists payment channels as tappable rows and sends the amount typed into a shared input field to
 * one of three payment flows, chosen by the channel's port type. A QRCODE row opens the checkout
 * screen. An H5 row asks the server for a URL and opens it in a web view. A NATIVE row requests
 * order data, posts it from a background task to two endpoints, and launches the payment plugin
 * activity with the first reply. The constructor creates and registers a broadcast receiver that
 * gets the plugin's result and opens the result screen with lastOrderId, which the quick-pay
 * request saved; the owner calls unregisterPayReceiver when finished with the adapter.
 */
package com.ixletra.yihuiqianbao.adapter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.features.ActCheckoutCounter;
import com.ixletra.yihuiqianbao.activity.features.PayQDWebView;
import com.ixletra.yihuiqianbao.activity.features.ResultActivity;
import com.ixletra.yihuiqianbao.models.T0_ZhiFuTongDao;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.Md5Utils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentChannelAdapter extends BaseAdapter {
	
	private Context context;
	private List<T0_ZhiFuTongDao> channels;
	/**
	 * Overwritten on every row tap with the trimmed text of amountInput, so it holds the last
	 * value read, not a per-row amount.
	 */
	private String  amount;     //所要输入的金额
	private String  settleType;
	/**
	 * Read at tap time rather than stored as text, so edits made after the adapter is built are
	 * picked up.
	 */
	private EditText  amountInput; 
	/**
	 * Built in the constructor and set back to null by unregisterPayReceiver, which makes repeat
	 * unregister calls do nothing.
	 */
	private BroadcastReceiver resultReceiver;
	/**
	 * Set when the quick-pay request succeeds, then read by the background order task and by the
	 * result receiver; it keeps the previous order's id until the next success replaces it.
	 */
	String lastOrderId;

	
	/**
	 * 构造器
	 * @param context
	 * @param amountInput 金额输入框
	 * @param channels
	 * @param settleType
	 */
	public PaymentChannelAdapter(Context context,final EditText amountInput,List<T0_ZhiFuTongDao> channels,String settleType){
		this.context = context;
		this.channels = channels;
		this.settleType = settleType;
		this.amountInput = amountInput;

		// registerPayReceiver passes the resultReceiver field, so the receiver must be created
		// before this call.
		createPayReceiver(); //创建广播
		registerPayReceiver(); //注册广播
	}
	

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// A recycled row is reused as is, and its child views are looked up again on every
			// call.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_lv_shoukuan, parent, false);
			
		}
			
		TextView  tv_qudao_name = (TextView) convertView.findViewById(R.id.tv_qudao_name);
		TextView tv_qudao_info = (TextView) convertView.findViewById(R.id.sub_title);
		ImageView im_shoukuan_qudao = (ImageView) convertView.findViewById(R.id.im_bankimage);
	
		LinearLayout  btnPay = (LinearLayout) convertView.findViewById(R.id.ll_lv_shoukuan_adapter);
		
		final T0_ZhiFuTongDao zhifutongdao = channels.get(position);
		//根据渠道的编码 显示不同图标
		if(channels.get(position).getCode().equals("120")){
			im_shoukuan_qudao.setImageResource(R.mipmap.weixinzhifu);
		}else if(channels.get(position).getCode().equals("121")){
			im_shoukuan_qudao.setImageResource(R.mipmap.zhifubao);
		}
		tv_qudao_name.setText(zhifutongdao.getTitle());
		tv_qudao_info.setText(zhifutongdao.getSub_title());

	
		btnPay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The amount is read when the button is tapped, so it reflects the field at that
				// moment.
				amount = amountInput.getText().toString().trim();
				// Each branch tests the port type before validateAmount, and && short-circuits, so
				// validation and its tips run only for the matching type; an unknown port type
				// does nothing, with no tip shown. The QRCODE intent passes the fixed settlement
				// type "130" rather than the constructor's settleType.
				if(channels.get(position).getPort_type().equals("QRCODE")&&validateAmount(amount)){
					//生成二维码
					context.startActivity(new Intent(context, ActCheckoutCounter.class)
					.putExtra("money",amount)
					.putExtra("settlementtype", "130")
					.putExtra("tradetype", "1000")
					.putExtra("pay_type", channels.get(position).getCode()));
					
				}else if(channels.get(position).getPort_type().equals("H5")&&validateAmount(amount)){
					/**
					 * H5 跳转到WebView 拿到URL
					 */
					startH5Payment(channels.get(position).getCode(),amount,position,settleType);
					
				}else if(channels.get(position).getPort_type().equals("NATIVE")&&validateAmount(amount)){
					/**
					 * 易联 走原生支付（快捷付款，支付类型 131）
					 */
					
					requestQuickPay(amount,"131");
				}
			
			
			}

		});
		return convertView;
	}
	

	/**
	 * 渠道H5支付
	 * @param paymentChannel 支付渠道编码
	 * @param money 金额
	 * @param position 列表位置
	 * @param settleType
	 */

	public void startH5Payment(String paymentChannel,String money,final int position,String settleType) {
		
    	// The dialog is shown just before the request is queued, and both callbacks dismiss it.
    	final Dialog  dialog  = new LoadingDialog(context);
    	ApiRequest rq = new ApiRequest(context, ApiUrls.quickPaymentViewUrl(), RequestParams.buildChannelSettleParams(User.getInstance().getAccount(),paymentChannel,money, settleType), new ResultCallback() {
			@Override
			public void onSuccess(String response_code,String msg, JSONObject response) {
				dialog.dismiss();
				// Only response code "000" opens the web view; any other code just closes the
				// dialog. If the reply has no "url" key, the JSONException is caught and nothing
				// opens.
				if ("000".equals(response_code)) {
					try {
						String url = response.getString("url");
						context.startActivity(new Intent(context, PayQDWebView.class).putExtra("url", url)
								.putExtra("title", channels.get(position).getTitle()));
					} catch (JSONException e) {
					}
				}
			}
	
			@Override
			public void onError(VolleyError error, String msg) {
				ToastUtils.showError(context, msg);
				dialog.dismiss();
			}
		});
		dialog.show();
		VolleyHelper.addRequest(rq);
	}

	
	/**
	 * 提交快捷支付
	 * @param amount 金额
	 * @param paytype 支付类型
	 */
	
	  private void requestQuickPay(String amount,String paytype){
          // This repeats the empty check on its own, so calls that skip validateAmount still need
          // a non-empty amount.
          if(amount !=null && !amount.equals("")){
		   final Dialog dialog = new LoadingDialog(context)
				.setLoadingMessage("正在连接...");
	       VolleyHelper.addRequest(new ApiRequest(context, ApiUrls.quickPaymentAddUrl(),
		   RequestParams.buildSettleParams(User.getInstance().getUserName(), amount,paytype),
		   			new ResultCallback() {
		   			@Override
		   			public void onSuccess(String code, String msg,
		   			JSONObject response) {
		   			if (response != null && !response.equals("")) {
		   			   //response_code 为 666 代表失败
		   			   if(JsonUtils.getString(response, "response_code").equals("666")){
		   				   Toast.makeText(context, JsonUtils.getString(response, "message"), Toast.LENGTH_LONG).show();
		   				   dialog.dismiss();
		   			   }else{
		   			   ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		   			   
		   			   //保存订单号，供支付结果页使用
		   			   lastOrderId = JsonUtils.getString(response, "MerchOrderId");
			   		   //orderDesc
			   		   params.add(new BasicNameValuePair("orderDesc", JsonUtils.getString(response, "orderDesc")));
			   		   //amount
			   		   params.add(new BasicNameValuePair("Amount", JsonUtils.getString(response, "amount")));
			   		   //merchantId1
			   		   params.add(new BasicNameValuePair("merchantId1",JsonUtils.getString(response, "merchantId1")));
			   		   //extData
			   		   params.add(new BasicNameValuePair("extData",JsonUtils.getString(response, "extData")));
			   		   //miscData
			   		   params.add(new BasicNameValuePair("miscData", JsonUtils.getString(response, "miscData")));
			   		   //订单id
			   		   params.add(new BasicNameValuePair("MerchOrderId",JsonUtils.getString(response, "MerchOrderId")));
			   		   submitOrder(params);
			   		   Log.e("快捷支付数据", response.toString());
			   		   // The dialog closes as soon as the background task is started, not when the
			   		   // order post finishes.
			   		   dialog.dismiss();
		   			   }
		   			} else {
		   			Toast.makeText(context,"获取数据失败", Toast.LENGTH_LONG).show();
		   			}
		   			}
		   			@Override
		   			public void onError(VolleyError error, String msg) {
		   				ToastUtils.showError(context, msg);
		   				dialog.dismiss();
		   			}
			}));
			dialog.show();
         }else{
        	 ToastUtils.showTip(context, "请输入金额！");
         }
	  } 
	/**
	 * Blocking form POST, encoded as UTF-8, so it must run off the main thread. It returns the
	 * body only for HTTP 200; any other status is logged and null is returned. Transport
	 * exceptions go to the caller.
	 */
	private String postForm(String url, ArrayList<NameValuePair> paramList)
			throws UnsupportedEncodingException, IOException,
			ClientProtocolException {
		String result = null;
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = httpClient.execute(httpPost);
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == 200) {
			result = EntityUtils.toString(response.getEntity());
		} else {
			Log.e("test", "通讯发生异常，响应码[" + statusCode + "]");
		}
		return result;
	}

	/**
	 * 提交订单
	 * @param params  Order Form Data
	 */
	public void submitOrder(final ArrayList<NameValuePair> params) {
		// The network posts run in doInBackground, and the toasts and the plugin launch run in
		// onPostExecute on the main thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... p) {
				ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
				// The caller's list is copied, so the background thread works on its own list.
				paramList.addAll(params);
				String miscData = paramList.get(paramList.size() - 1).getValue();
				Log.e("789", "miscData=======" + miscData);
				Log.e("789", paramList.toString());
				String result = null;
				try {
					// 向交易服务器发送交易信息，获取支付【交易订单】
					Log.i("test", "正在请求：" + ApiUrls.quickPaymentAddUrl());
					// A non-200 reply leaves result null, so the JSON parse below throws; the
					// catch handles it and null is returned.
					result = postForm(ApiUrls.testOrderUrl(), paramList);
					ArrayList<NameValuePair> upPayList = new ArrayList<NameValuePair>();
					JSONObject resultJson = new JSONObject(result);
					//响应码
					upPayList.add(new BasicNameValuePair("RetCode", JsonUtils.getString(resultJson, "RetCode")));
					//响应信息
					upPayList.add(new BasicNameValuePair("RetMsg", JsonUtils.getString(resultJson, "RetMsg")));
					//版本
					upPayList.add(new BasicNameValuePair("Version", JsonUtils.getString(resultJson, "Version")));
					//订单号
					upPayList.add(new BasicNameValuePair("MerchOrderId", lastOrderId));
					//商户号
					upPayList.add(new BasicNameValuePair("MerchantId", JsonUtils.getString(resultJson, "MerchantId")));
					//金额
					upPayList.add(new BasicNameValuePair("Amount", JsonUtils.getString(resultJson, "Amount")));
					//交易时间
					upPayList.add(new BasicNameValuePair("TradeTime", JsonUtils.getString(resultJson, "TradeTime")));
					//订单id
					upPayList.add(new BasicNameValuePair("OrderId", JsonUtils.getString(resultJson, "OrderId")));
					//Sign
					upPayList.add(new BasicNameValuePair("Sign", JsonUtils.getString(resultJson, "Sign")));
					// The lowercase "sign" is the MD5 of the user name joined to a constant. It is
					// sent along with the server's "Sign" value.
					String signSource= User.getInstance().getUserName()+"SIGN_SALT_PLACEHOLDER";
					String sign = Md5Utils.md5(signSource);
					upPayList.add(new BasicNameValuePair("sign",sign));
					// The reply to this second post is dropped. onPostExecute sees only the first
					// post's body, which is returned even if this call throws.
					postForm(ApiUrls.quickPaymentPreUrl(), upPayList);
					Log.e("测试", result);
				} catch (Exception e) {
					Log.e("test", "下单失败，通讯发生异常", e);
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				if (result == null) {
					Log.e("test", "下单失败！");
				} else {
					Log.i("test", "响应数据：" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Only RetCode "0000" goes on to the plugin. A missing RetCode counts as a
						// failure: RetMsg is shown if present, otherwise the raw body.
						if ((!jsonObject.has("RetCode"))
								|| (!"0000".equals(jsonObject.getString("RetCode")))) {						
							if (jsonObject.has("RetMsg")) {
								Toast.makeText(context, jsonObject.getString("RetMsg"), Toast.LENGTH_LONG).show();
								Log.e("test", jsonObject.getString("RetMsg"));
							} else {
								Toast.makeText(context, "返回数据有误:" + result, Toast.LENGTH_LONG).show();
								Log.e("test", "返回数据有误:" + result);
							}
						} else {
							// 删除多余参数
							jsonObject.remove("RetCode");
							// With RetCode and RetMsg removed, the remaining JSON fields are
							// passed to the plugin as "upPay.Req".
							jsonObject.remove("RetMsg");
							String jsonResult = jsonObject.toString();
							Log.i("test", "请求易联支付插件，参数：" + jsonResult);
							// 启动易联支付插件
							Intent brinetecIntent = new Intent(context,BrinetecPluginLoadingActivity.class);
							brinetecIntent.putExtra("upPay.Req", jsonResult);
							// This action name matches the one registerPayReceiver filters on, so
							// the plugin's result returns to resultReceiver.
							brinetecIntent.putExtra("Broadcast","com.merchant.demo.broadcast");
							brinetecIntent.putExtra("Environment", "01");
							context.startActivity(brinetecIntent);
						}
					} catch (JSONException e) {
						Log.e("test", "解析处理失败！", e);
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	/**
	 * <h1>注册接收器</h1> <br/>
	 * 
	 * <h2>Action: com.merchant.demo.broadcast</h2> <br/>
	 * <h2>Category: android.intent.category.DEFAULT</h2> <br/>
	 */
	private void registerPayReceiver() {
		// 注册一个接收的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.merchant.demo.broadcast");
		intentFilter.addCategory("android.intent.category.DEFAULT");
		// Senders must hold this permission to reach the receiver. A null handler means onReceive
		// runs on the main thread.
		context.registerReceiver(resultReceiver, intentFilter, "com.ixletra.yihuiqianbao.permission.PAY_RESULT", null);
	}

	/**
	 * Must be called by the owner before its context goes away; after this, plugin results no
	 * longer open the result screen.
	 */
	public void unregisterPayReceiver() {
		if (resultReceiver != null) {
			context.unregisterReceiver(resultReceiver);
			resultReceiver = null;
		}
	}
	/**
	 * <h1>创建自定义receiver接收通知</h1> <br/>
	 */
	private void createPayReceiver() {
		resultReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// 判断是否是com.merchant.demo.broadcast广播
				final String action = intent.getAction();
				// The filter already limits the action, but it is checked again here; any other
				// action is only logged.
				if ("com.merchant.demo.broadcast".equals(action)) {
					Bundle bd = intent.getExtras();
					// 获取支付结果，进行显示
					final String result = bd.getString("upPay.Rsp");
					Log.i("test", "接收到广播内容：" + result);
					new AsyncTask<Void, Void, String>() {
						protected String doInBackground(Void... p) {
							String notify = null;
							try {
								JSONObject jsonObject = new JSONObject(result);
								ArrayList<NameValuePair> notifyParams = new ArrayList<NameValuePair>();

								// 遍历JSON，参数传递
								Iterator<String> iterator = jsonObject.keys();
								while (iterator.hasNext()) {
									String key = iterator.next();
									String value = jsonObject.getString(key);
									notifyParams.add(new BasicNameValuePair(key, value));
								}

								Log.i("test", "正在请求：" + ApiUrls.quickPaymentAddUrl());
								
							} catch (JSONException e) {
								Log.e("test", "解析处理失败！", e);
								e.printStackTrace();
							} catch (Exception e) {
								Log.e("test", "通知失败，通讯发生异常", e);
								e.printStackTrace();
							}
							return notify;
						}

						protected void onPostExecute(String notify) {
							super.onPostExecute(notify);

							if (notify == null) {
								Log.e("test", "通知失败！");
							} else {
								Log.i("test", "响应数据：" + notify);
								try {
									JSONObject jsonObject = new JSONObject(notify);
									if (jsonObject.has("RetMsg")) {
										// The outer adapter's context is named explicitly because
										// onReceive's own context parameter hides the field.
										Toast.makeText(PaymentChannelAdapter.this.context, jsonObject.getString("RetMsg"),Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(PaymentChannelAdapter.this.context, "返回数据有误:" + notify,
												Toast.LENGTH_LONG).show();
										Log.e("test", "返回数据有误:" + notify);
									}
								} catch (JSONException e) {
									Log.e("test", "解析处理失败！", e);
									e.printStackTrace();
								}
							}
						}
					}.execute();
					// The result screen opens right away, without waiting for the background task.
					// It gets the raw plugin result and the order id saved earlier.
					Intent intent2 =new Intent(PaymentChannelAdapter.this.context,ResultActivity.class);
					intent2.putExtra("result", result);
					intent2.putExtra("MerchOrderId",lastOrderId);
					PaymentChannelAdapter.this.context.startActivity(intent2);
				} else {
					Log.e("test", "接收到广播，但与注册的名称不一致[" + action + "]");
				}
			}
		};
	}
	
	//验证数据
	private boolean validateAmount(String amount) {
		// Every check runs, and each failure shows its own tip, so an unbound user with an empty
		// amount sees two tips. The amount is not checked for being numeric.
		boolean flag=true;
		if(!User.getInstance().isBinding()){
			ToastUtils.showTip(context,"请先绑定收款账户");
			flag= false;
		}
		if (amount.equals("") || amount == null) {
			ToastUtils.showTip(context,"请输入金额");
			flag= false;
		} else {
			// Only the last character is checked: "12." fails and "12.5" passes.
			String str = amount.substring(amount.length() - 1,amount.length());
			if (str.equals(".")) {
				ToastUtils.showTip(context,"金额尾数不能为 .");
				flag= false;
			}
		}
		return flag;
	}
	

}
