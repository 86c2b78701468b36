/*
 * The check-code button asks the server to send a code to the login phone shown on screen; on code
 * "00" the button is locked for a 120-second countdown. Next checks name, ID number, bank card
 * number and check code in that order and stops at the first failure with a message. If all pass,
 * it writes them and the phone into the VerifiedInfo singleton, opens ActAddCountsDetiledChange
 * and closes itself. onDestroy cancels the countdown so it stops updating the button.
 */
package com.ixletra.yihuiqianbao.activity.features.changebankcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.models.VerifiedInfo;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.ValidationUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import org.json.JSONObject;

/**
 * 绑定/更换银行卡第一步: holder name, ID number, card number and the check code sent to the login
 * phone go into VerifiedInfo, then ActAddCountsDetiledChange asks for the bank and branch and binds
 * the card.
 */
public class ActAuthenticateChange extends BaseTopActivity {

    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText bankCardEdit;
    private EditText codeEdit;
    private TextView phoneText;
    private Button obtainCodeButton;
    /**
     * Stays null until a code has been sent successfully.
     */
    private CountDownTimer countDownTimer;

    @Override
    public String getTitleText() {
        return "验证身份信息";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_authenticate_change;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        nameEdit = (EditText) findViewById(R.id.edt_name);
        idCardEdit = (EditText) findViewById(R.id.edt_idcard);
        bankCardEdit = (EditText) findViewById(R.id.edt_bankcard);
        codeEdit = (EditText) findViewById(R.id.edt_code);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        obtainCodeButton = (Button) findViewById(R.id.btn_obtain_code);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // 验证码发到登录手机号
        phoneText.setText(User.getInstance().getUserName());
        obtainCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_obtain_code:
                requestCheckCode();
                break;
            case R.id.btn_next:
                next();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void requestCheckCode() {
        final Dialog dialog = new LoadingDialog(context);
        // The phone number sent is the login user name, the same value shown in phoneText.
        ApiRequest request = new ApiRequest(context, ApiUrls.checkCodeUrl(), RequestParams.buildTelParams(User.getInstance().getUserName()), new ResultCallback() {
            @Override
            public void onSuccess(String code, String message, JSONObject rspObj) {
                dialog.dismiss();
                // Only code "00" starts the countdown; any other code leaves the button free for
                // another try.
                if ("00".equals(code)) {
                    ToastUtils.showText(context, "发送成功");
                    startCountdown();
                } else {
                    ToastUtils.showText(context, "发送失败");
                }
            }

            @Override
            public void onError(VolleyError error, String errorMsg) {
                dialog.dismiss();
                ToastUtils.showText(context, errorMsg);
            }
        });
        dialog.show();
        VolleyHelper.addRequest(request);
    }

    /**
     * The button stays disabled for 120 s after a code is sent.
     */
    private void startCountdown() {
        // The button is disabled before the timer starts, so another tap cannot send a second
        // request during the countdown.
        obtainCodeButton.setEnabled(false);
        // Runs for 120000 ms in 1000 ms ticks; whole seconds left are shown, so 119500 ms left
        // reads "119重新获取".
        countDownTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                obtainCodeButton.setText(millisUntilFinished / 1000 + "重新获取");
            }

            @Override
            public void onFinish() {
                obtainCodeButton.setText("重新获取");
                obtainCodeButton.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * 下一步: checks the inputs in order, stores them and opens the bank details screen.
     */
    private void next() {
        // Each input is trimmed, so a field with only spaces counts as empty.
        String name = nameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        String bankCard = bankCardEdit.getText().toString().trim();
        String checkCode = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showMessage(context, "姓名不能为空");
            return;
        }
        // ValidationUtils checks the ID and card formats; the check code is only tested for
        // presence here.
        if (!ValidationUtils.isValidIdCard(idCard)) {
            ToastUtils.showMessage(context, "请输入正确的身份证号");
            return;
        }
        if (!ValidationUtils.isValidBankCard(bankCard)) {
            ToastUtils.showMessage(context, "请输入正确的银行卡号");
            return;
        }
        if (TextUtils.isEmpty(checkCode)) {
            ToastUtils.showMessage(context, "验证码不能为空");
            return;
        }
        // The values are stored in the shared VerifiedInfo instance for the next screen to use.
        VerifiedInfo info = VerifiedInfo.getInance();
        info.setName(name);
        info.setIdcard(idCard);
        info.setBankcard(bankCard);
        info.setSms_code(checkCode);
        info.setPhone(User.getInstance().getUserName());
        startActivity(new Intent(context, ActAddCountsDetiledChange.class));
        // Because this screen closes here, going back from the next screen does not return to this
        // form.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from changing the button after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
