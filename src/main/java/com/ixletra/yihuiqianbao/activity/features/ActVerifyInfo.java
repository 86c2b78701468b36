/*
 * Collects the user's name, ID card number and bank card number and submits them to the real-name
 * verification endpoint. Each field is checked locally first, and the screen closes only when the
 * server answers "00".
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.ixletra.yihuiqianbao.utils.ValidationUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import org.json.JSONObject;

/**
 * 实名认证Act
 */
public class ActVerifyInfo extends BaseTopActivity {
	private EditText nameEdit, bankCardEdit, idCardEdit;
	private Button nextButton; // 下一步按钮

	public String getTitleText() {
		return "登记个人信息";
	}

	public int getLayoutId() {
		return R.layout.activity_text_card;
	}

	public void initView(Bundle bundle) {
		nameEdit = (EditText) findViewById(R.id.edt_name);
		idCardEdit = (EditText) findViewById(R.id.edt_idcard);
		bankCardEdit = (EditText) findViewById(R.id.edt_bankcard);
		nextButton = (Button) findViewById(R.id.btn_next);
	}

	public void initData(Bundle bundle) {
		super.initData(bundle);
		// Clicks are routed to onClick below, which calls the base handler first and then reacts
		// to the next button.
		nextButton.setOnClickListener(this);
	}

	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_next:
			submitInfo();
			break;
		}
	}

	private void submitInfo() {
		// Values are trimmed, so a name of only spaces counts as empty and fails the first check.
		String name = nameEdit.getText().toString().trim();
		String idCard = idCardEdit.getText().toString().trim();
		String bankCard = bankCardEdit.getText().toString().trim();
		// The checks run in order: name, then ID card, then bank card. Only the first failure is
		// reported, and no request is sent.
		if (name.equals("")) {
			ToastUtils.showToast(context, "姓名不能为空");
			return;
		}
		if (!ValidationUtils.isValidIdCard(idCard)) { // 验证身份证号码
			ToastUtils.showToast(context, "请输入正确的身份证");
			return;
		}
		if (!ValidationUtils.isValidBankCard(bankCard)) { // 验证银行卡号
			ToastUtils.showToast(context, "有请输入正确的银行卡号");
			return;
		}
		final Dialog dialog = new LoadingDialog(context);
		ApiRequest request = new ApiRequest(context,//
				ApiUrls.verifyInfoUrl(),//
				RequestParams.buildRealNameAuthParams(//
						User.getInstance().getUserName(), //
						name, //
						name, //
						bankCard, //
						idCard),new ResultCallback() {
					public void onSuccess(String code, String message,
							JSONObject jsonObject) {
						dialog.dismiss();
						// On "00" the server message is shown and the screen closes. Any other
						// code shows the message and keeps the form, so the user can correct it
						// and submit again.
						if (code.equals("00")) {
							ToastUtils.showToast(context, message);
							finish();
						} else {
							ToastUtils.showToast(context, message);
						}
					}

					public void onError(VolleyError error, String message) {
						dialog.dismiss();
						ToastUtils.showToast(context, message);
					}
				});
		dialog.show();
		VolleyHelper.addRequest(request);
	}
}
