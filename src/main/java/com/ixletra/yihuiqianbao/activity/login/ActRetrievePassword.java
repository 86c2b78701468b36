/*
 * Resets a forgotten password using an SMS code. Tapping btn_obtian validates the phone, stores it
 * in phoneNumber and calls requestSecurityCode. On code "00" that call disables the button and
 * starts the same one-second countdown Timer as the registration screen. submitReset rereads all
 * three fields, validates them in order, and sends the code, new password and phone; "00" finishes
 * the screen. onDestroy cancels and clears the timer and task so no tick runs after the activity
 * is gone.
 */
package com.ixletra.yihuiqianbao.activity.login;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.ValidationUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 找回密码界面
 */
public class ActRetrievePassword extends BaseTopActivity {

    private EditText usernameEdit;
    private EditText securityCodeEdit;
    private EditText passwordEdit;
    private TextView obtainCodeButton;
    /**
     * Written by onClick and submitReset. requestSecurityCode builds its params from this field,
     * not from its argument.
     */
    private String phoneNumber;
    private String securityCode;

    @Override
    public String getTitleText() {
        return "找回密码";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_act_retrieve_password;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        findViewById(R.id.btn_next).setOnClickListener(this);
        // Views are bound here rather than in initView, so they exist only after initData has run.
        usernameEdit = (EditText) findViewById(R.id.edt_username);
        securityCodeEdit = (EditText) findViewById(R.id.edt_security_code);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        obtainCodeButton = (TextView) findViewById(R.id.btn_obtian);
        obtainCodeButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                submitReset();
                break;
            case R.id.btn_obtian:
                phoneNumber = usernameEdit.getText().toString().trim();
                if (!ValidationUtils.isMobileNumber(phoneNumber)) {
                    ToastUtils.showMessage(context, "请输入正确的手机号码");
                    return;
                }
                // Set before the request is sent, whether or not it later succeeds.
                codeRequested = true;
                requestSecurityCode(phoneNumber);
                break;
        }
    }

    int countdown = 120;
    private long lastSendTime = 0;
    Timer timer;
    TimerTask countdownTask;
    private boolean codeRequested = false;

    public void requestSecurityCode(String phoneNumber) {
        // onClick validates the number before calling, so this check passes on that path.
        if (!ValidationUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.showMessage(context, "请输入正确的手机号");
        }
        final Dialog dialog = new LoadingDialog(context);
        // Uses the phoneNumber field, which onClick has just set to the same value as the
        // argument.
        ApiRequest apiRequest = new ApiRequest(context, ApiUrls.checkCodeUrl(), RequestParams.buildTelParams(this.phoneNumber), new ResultCallback() {
            @Override
            public void onSuccess(String code, String msg, JSONObject value) {
                dialog.dismiss();
                // Success here is judged by the code argument, unlike registration, which reads
                // response_code from the body.
                if ("00".equals(code)) {
                    // Both clickable and enabled are turned off here; the final tick turns both
                    // back on.
                    obtainCodeButton.setClickable(false);
                    createCountdownTask();
                    timer = new Timer();
                    timer.schedule(countdownTask, 1000, 1000);
                    lastSendTime = System.currentTimeMillis();
                    obtainCodeButton.setEnabled(false);
                    ToastUtils.showTip(context, "发送成功");
                } else {
                    ToastUtils.showMessage(context, msg);
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                ToastUtils.showMessage(context, msg);
                dialog.dismiss();
                ToastUtils.showNetworkError(context);
            }
        });
        dialog.show();
        VolleyHelper.addRequest(apiRequest);
    }

    public void createCountdownTask() {
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread. With countdown at 120, the first label shows 119
                        // one second after the send.
                        countdown--;
                        obtainCodeButton.setText(countdown + "重新获取");
                        if (countdown <= 0) {
                            timer.cancel();
                            countdown = 120;
                            obtainCodeButton.setClickable(true);
                            obtainCodeButton.setText("重新获取");
                            obtainCodeButton.setEnabled(true);
                        }
                    }
                });
            }
        };
    }

    public void submitReset() {
        phoneNumber = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        securityCode = securityCodeEdit.getText().toString().trim();
        if (!ValidationUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.showMessage(context, "请输入正确的手机号");
        } else if (TextUtils.isEmpty(securityCode)) {
            ToastUtils.showMessage(context, "请输入验证码");
        } else if (password.length() < 6 || TextUtils.isEmpty(password)) {
            ToastUtils.showMessage(context, "请输入新的密码");
        } else {
            final Dialog dialog = new LoadingDialog(context);
            ApiRequest apiRequest = new ApiRequest(context, ApiUrls.editPasswordUrl(), RequestParams.buildResetPasswordParams(securityCode, password, phoneNumber), new ResultCallback() {//找回密码
                @Override
                public void onSuccess(String code, String msg, JSONObject value) {
                    dialog.dismiss();
                    if ("00".equals(code)) {
                        ToastUtils.showMessage(context, "密码找回成功");
                        // On success the screen only finishes, returning to whatever launched it;
                        // no login happens here.
                        finish();
                    } else {
                        ToastUtils.showMessage(context, msg);
                    }
                }

                @Override
                public void onError(VolleyError error, String msg) {
                    ToastUtils.showMessage(context, msg);
                    // Only msg is shown here, with no separate network-error toast as in
                    // requestSecurityCode.
                    dialog.dismiss();
                }
            });
            dialog.show();
            VolleyHelper.addRequest(apiRequest);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is created by the first send and nulled here, so the check covers a screen that
        // sent none and a second call.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The task is cancelled and dropped as well, so it no longer holds a reference that
        // reaches this activity through runOnUiThread.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

}
