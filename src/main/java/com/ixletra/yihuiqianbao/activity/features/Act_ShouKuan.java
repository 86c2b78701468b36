/*
 * Payment-collection screen. It reads a settleType extra and fetches the payment channels for that
 * type. The channels are then shown in a list whose adapter also receives the amount field and the
 * settleType. A header button opens the fee-rate screen and another text opens the usage guide.
 * The adapter's pay receiver is unregistered when the activity is destroyed.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.adapter.PaymentChannelAdapter;
import com.ixletra.yihuiqianbao.models.T0_ZhiFuTongDao;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款Act（普通收款和快速收款由settleType区分）
 */
public class Act_ShouKuan extends BaseTopActivity implements View.OnClickListener {
	private TextView myFeeText, payRemarkText, portRemarkText;
	private EditText amountEdit;
	private ListView portList;
	private Gson gson;
	private PaymentChannelAdapter portAdapter;
	/**
	 * Created empty and shared with portAdapter, so loadPorts appends to it and then notifies the
	 * adapter.
	 */
	private List<T0_ZhiFuTongDao> ports = new ArrayList<T0_ZhiFuTongDao>();
	private String settleType; // 结算类型

	/**
	 * Maps settleType "130" to the quick-collection title and "131" to the normal one. A null or
	 * other value gives the generic title. The value is assigned in initView, so the result
	 * depends on whether the base class asks for the title before or after that.
	 */
	public String getTitleText() {
		if (settleType != null) {
			if (settleType.equals("130")) {
				return "快速收款";
			}
			if (settleType.equals("131")) {
				return "普通收款";
			}
		}
		return "收款";
	}

	@Override
	public void initView(Bundle bundle) {
		myFeeText = (TextView) findViewById(R.id.tt_save);
		myFeeText.setText("我的费率"); // 我的费率
		myFeeText.setVisibility(View.VISIBLE);
		myFeeText.setOnClickListener(this);
		gson = new Gson();
		// Must be read before the adapter is built and loadPorts is called, since both take this
		// value.
		settleType = getIntent().getStringExtra("settleType");
		amountEdit = (EditText) findViewById(R.id.et_shoukuan); // 金额
		payRemarkText = (TextView) findViewById(R.id.tv_tishi1);
		portRemarkText = (TextView) findViewById(R.id.tv_tishi2);
		findViewById(R.id.img_top_left).setOnClickListener(this);
		// Limits the keyboard to digits and a decimal point, which allows amounts such as 100.50.
		amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		portList = (ListView) findViewById(R.id.lv_shoukuan);
		portAdapter = new PaymentChannelAdapter(context, amountEdit, ports, settleType);
		findViewById(R.id.tv_sysm_shoukuan).setOnClickListener(this);
		portList.setAdapter(portAdapter);
		loadPorts(settleType); // 加载支付通道信息
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_sysm_shoukuan:
			// 跳转使用说明界面
			startActivity(new Intent(this, ActDZSM.class));
			break;
		case R.id.img_top_left:
			finish(); // 返回上一页
			break;
		case R.id.tt_save: // 我的费率
			startActivity(new Intent(this, ActLevelsUp.class));
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_shoukuan;
	}

	/*
	 * 加载支付通道信息
	 * 
	 * @param settleType
	 */
	public void loadPorts(String settleType) {
		final Dialog dialog = new LoadingDialog(context);
		ApiRequest request = new ApiRequest(context, //
				ApiUrls.quickPaymentPortsUrl(), RequestParams
						.buildSettleTypeParams(settleType),
				new ResultCallback() {
					public void onSuccess(String code, String message,
							JSONObject response) {
						dialog.dismiss();
						if ("000".equals(code)) {
							try {
								String portsString = response
										.getString("ports");
								Log.e("支付通道", portsString);
								ArrayList<T0_ZhiFuTongDao> list = gson.fromJson(//
										portsString, //
										new TypeToken<List<T0_ZhiFuTongDao>>() {
										}.getType());
								// addAll appends, so each successful call adds to the channels
								// already in the list.
								ports.addAll(list);
								payRemarkText.setText(JsonUtils.getString(
										response, "pay_remark"));
								portRemarkText.setText(JsonUtils.getString(
										response, "port_remark"));
								portAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								ToastUtils.showToast(context, "获取数据失败");
							}
						}
					}

					public void onError(VolleyError error,
							String message) {
						ToastUtils.showError(context, message);
						dialog.dismiss();
					}
				});
		dialog.show();
		VolleyHelper.addRequest(request);
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, so the adapter's pay receiver is released while the
		// activity is still valid.
		portAdapter.unregisterPayReceiver();
		super.onDestroy();
	}
}
