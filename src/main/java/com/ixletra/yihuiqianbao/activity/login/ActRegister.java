/*
 * Registers a new account from a phone number, an SMS code, a password and an optional referrer
 * phone. requestSecurityCode validates the phone and asks the server to send a code. On response
 * code "00" it starts a Timer whose task, built by createCountdownTask, ticks once a second on the
 * UI thread and relabels the obtain-code button until countdown reaches zero. submitRegister
 * validates the inputs and calls register, which on "00" opens LoginActivity and finishes this
 * screen. The countdown, timer and task fields are shared by the send callback, the tick task and
 * onDestroy.
 */
package com.ixletra.yihuiqianbao.activity.login;

import android.app.Dialog;
import android.content.Intent;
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
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.ValidationUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 注册界面
 */
public class ActRegister extends BaseTopActivity {

    private EditText phoneEdit;
    private EditText securityCodeEdit;
    private EditText passwordEdit;
    /**
     * Optional; register reads it again itself rather than receiving it as a parameter.
     */
    private EditText referrerEdit;//推荐人
    private TextView obtainCodeButton;

    @Override
    public String getTitleText() {
        return "注册";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        phoneEdit = (EditText) findViewById(R.id.edt_username);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        securityCodeEdit = (EditText) findViewById(R.id.edt_security_code);
        obtainCodeButton = (TextView) findViewById(R.id.btn_obtian);
        referrerEdit = (EditText) findViewById(R.id.edt_tuijianren);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        findViewById(R.id.btn_next).setOnClickListener(this);
        // Only btn_next and btn_obtian have cases in onClick, so clicks on the edit fields reach
        // super.onClick only.
        phoneEdit.setOnClickListener(this);
        passwordEdit.setOnClickListener(this);
        securityCodeEdit.setOnClickListener(this);
        obtainCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                submitRegister();
                break;
            case R.id.btn_obtian:
                requestSecurityCode();
                break;
        }
    }

    /**
     * 提交注册信息
     */
    public void submitRegister() {

        String phoneNumber = phoneEdit.getText().toString().trim();
        String securityCode = securityCodeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String referrerPhone = referrerEdit.getText().toString().trim();
        // Checks run in order and stop at the first failure: phone format, then non-empty code,
        // then password length, then referrer.
        if (!ValidationUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.showMessage(context, "输入正确的手机号");
            return;
        } else if (securityCode.equals("")) {
            ToastUtils.showMessage(context, "请输入短信验证码");
            return;
        }
        // The range is inclusive: lengths 6 and 20 pass, while 5 and 21 are both rejected with the
        // same too-short message.
        if (password.length() < 6 || password.length() > 20) {
            ToastUtils.showMessage(context, "密码不能少于6位数");
            return;
        } else if (TextUtils.isEmpty(referrerPhone) || ValidationUtils.isMobileNumber(referrerPhone)) {
            register(phoneNumber, securityCode, password);
        }else {
            ToastUtils.showTip(context,"请输入正确的推荐人手机号");
        }

    }

    public void register(final String phoneNumber, String securityCode, String password) {
        // A new dialog is created for each call, shown before queuing and dismissed in both
        // callbacks.
        final Dialog dialog = new LoadingDialog(context);
        ApiRequest apiRequest = new ApiRequest(context, ApiUrls.registerUrl(), RequestParams.buildRegisterParams(phoneNumber, securityCode, password, referrerEdit.getText().toString().trim()), new ResultCallback() {
            @Override
            public void onSuccess(String code, String msg, JSONObject value) {
                dialog.dismiss();
                // Success is read from the response_code key inside the body, not from the code
                // argument; any other value shows msg.
                if ("00".equals(JsonUtils.getString(value, "response_code"))) {
                    ToastUtils.show(context, "注册成功");
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                } else {
                    ToastUtils.showMessage(context, msg);
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                ToastUtils.showMessage(context, msg);
                dialog.dismiss();
                // A failure produces two toasts: first the callback's msg, then a generic
                // network-error message.
                ToastUtils.showNetworkError(context);
            }
        });
        dialog.show();
        VolleyHelper.addRequest(apiRequest);
    }

    /**
     * Ticks left before the button is re-enabled. It is decremented on the UI thread and reset to
     * 120 when it reaches zero.
     */
    int countdown = 120;
    /**
     * Time in milliseconds of the last successful send.
     */
    private long lastSendTime = 0;
    Timer timer;
    TimerTask countdownTask;

    public void requestSecurityCode() {
        String phoneNumber = phoneEdit.getText().toString().trim();
        if (!ValidationUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.showMessage(context, "请输入正确的手机号");
            // After an invalid number the button ignores taps for 1500 ms; postDelayed restores it
            // on the UI thread.
            obtainCodeButton.setClickable(false);
            obtainCodeButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    obtainCodeButton.setClickable(true);
                }
            }, 1500);
            return;
        } else {
            final Dialog dialog = new LoadingDialog(context);
            ApiRequest apiRequest = new ApiRequest(context, ApiUrls.checkCodeUrl(), RequestParams.buildTelParams(phoneNumber), new ResultCallback() {
                @Override
                public void onSuccess(String code, String msg, JSONObject value) {
                    dialog.dismiss();
                    if ("00".equals(JsonUtils.getString(value, "response_code"))) {
                        ToastUtils.showMessage(context, "发送成功");
                        // A TimerTask cannot be scheduled twice, so a fresh task is built for each
                        // successful send before schedule is called.
                        createCountdownTask();
                        timer = new Timer();
                        // The first tick comes after 1000 ms and then every 1000 ms. With
                        // countdown at 120, the label reads 119 after one second, and the button
                        // returns after 120 ticks.
                        timer.schedule(countdownTask, 1000, 1000);
                        lastSendTime = System.currentTimeMillis();
                        // Stays disabled until the final tick re-enables it.
                        obtainCodeButton.setEnabled(false);
                    } else {
                        ToastUtils.showMessage(context, "发送失败");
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
    }

    public void createCountdownTask() {
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the countdown change and the view
                // updates are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdown--;
                        obtainCodeButton.setText(countdown + "重新获取");
                        // At zero the Timer is cancelled, countdown is reset for the next send,
                        // and the button is made clickable and enabled with its plain label.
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

    /**
     * Cancelling the timer stops the countdown from posting UI updates once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

}
