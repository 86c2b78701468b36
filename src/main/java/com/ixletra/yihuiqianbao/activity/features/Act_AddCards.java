/*
 * A form for adding a credit card to the logged-in user. It shows the stored name and ID number
 * read-only, reads the card number, expiry date, CVV and mobile number, and posts them with the
 * user's account to the add-card endpoint. saveCardsInfo checks the inputs and then calls
 * submitCard.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import org.json.JSONObject;

/**
 * 添加信用卡
 * */
public class Act_AddCards extends BaseTopActivity {

	private EditText cardNumberEdit, expireDateEdit, cvvEdit, mobileEdit;
	private TextView nameText, idText; // 姓名、身份证号

	@Override
	public void initView(Bundle bundle) {

		cardNumberEdit = (EditText) findViewById(R.id.et_num_card); // 信用卡号
		nameText = (TextView) findViewById(R.id.tv_peoplename); // 姓名
		idText = (TextView) findViewById(R.id.tv_peopleid); // 身份证号
		expireDateEdit = (EditText) findViewById(R.id.et_expire_date); // 有效日期
		cvvEdit = (EditText) findViewById(R.id.et_card_cvv); // cvv
		mobileEdit = (EditText) findViewById(R.id.et_mobile); // 手机号

		// Name and ID come from the User singleton and are shown as text only; they are not part
		// of the submitted parameters.
		nameText.setText(User.getInstance().getMan_name());
		idText.setText(User.getInstance().getId_card());

	}

	@Override
	public String getTitleText() {
		return "添加信用卡";
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_addcards;
	}

	/**
	 * 向后台提交添加信用卡信息
	 * */
	public void submitCard(String account, String cardNumber, String cvv,
			String mobile, String expireDate) {
		final Dialog dialog = new LoadingDialog(context);
		ApiRequest request = new ApiRequest(context, ApiUrls.addPayCardUrl(),
				RequestParams.buildBankCardDetailParams(account, cardNumber,
						cvv, mobile, expireDate), new ResultCallback() {

					@Override
					public void onSuccess(String code, String message,
							JSONObject jsonObject) {
						Log.e("wqqwqwqw", jsonObject.toString());
						dialog.dismiss();
						ToastUtils.showToast(context, message);
						finish();
					}

					@Override
					public void onError(VolleyError error,
							String message) {
						dialog.dismiss();
						ToastUtils.showToast(context, message);
					}
				});
		dialog.show();
		VolleyHelper.addRequest(request);
	}

	/**
	 * Package-private fields that hold the values from the latest saveCardsInfo call; they are
	 * overwritten each time.
	 */
	String account, cardNumber, cvv, mobile, expireDate; // 信用卡信息

	/**
	 * 保存用户输入的信息
	 * */
	public void saveCardsInfo(View v) {
		// 获取信用卡信息
		account = User.getInstance().getAccount(); // 账号
		cardNumber = cardNumberEdit.getText().toString().trim();
		cvv = cvvEdit.getText().toString().trim();
		mobile = mobileEdit.getText().toString().trim();
		expireDate = expireDateEdit.getText().toString().trim();
		// 判断信息是否为空
		if (cardNumber == null || "".equals(cardNumber)) {
			ToastUtils.showToast(context, "请输入信用卡卡号！");
			return;
		}
		if (expireDate == null || "".equals(expireDate)) {
			ToastUtils.showToast(context, "请输入有效日期！");
			return;
		}
		if (cvv == null || "".equals(cvv)) {
			ToastUtils.showToast(context, "请输入cvv2卡背后3位！");
			return;
		}
		if (mobile == null || "".equals(mobile)) {
			ToastUtils.showToast(context, "请输入手机号！");
			return;
		}
		// 提交信用卡信息
		submitCard(account, cardNumber, cvv, mobile, expireDate);
	}

}
