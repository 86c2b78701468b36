/*
 * Registration screen where the user enters a phone number, an SMS code and a password. The code
 * button validates the phone number, asks the server to send a code, and on success locks itself
 * behind a 120-second countdown. The next button posts the three fields to the register endpoint.
 * The countdown runs on a Timer thread, but each tick moves to the UI thread. There it decrements
 * countdownSeconds and relabels the button, and at zero it cancels the timer, resets the counter
 * and re-enables the button. onDestroy cancels any running timer so that no tick touches a
 * finished activity.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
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
 * 填写手机号、验证码和密码直接注册
 */
public class DirectOpeningActivity extends BaseTopActivity {
    EditText phoneEdit;
    EditText smsEdit;
    EditText passwordEdit;
    Button nextButton;
    Button obtainCodeButton;
    Dialog loadingDialog;
    /**
     * Seconds left before another code can be requested. Only UI-thread code changes it, and it
     * goes back to 120 after reaching zero.
     */
    int countdownSeconds = 120;
    /**
     * Rebuilt by createCountdownTask before each schedule, because a TimerTask can be scheduled
     * only once.
     */
    TimerTask countdownTask;
    /**
     * A cancelled Timer cannot schedule again, so each successful send creates a new one; none
     * runs before the first send.
     */
    Timer timer;
    /**
     * Wall-clock milliseconds of the most recent successful code send.
     */
    private long lastSendTime = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_direct_opening;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        obtainCodeButton = (Button) findViewById(R.id.btn_obtian);
        obtainCodeButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.phone);
        smsEdit = (EditText) findViewById(R.id.sms);
        passwordEdit = (EditText) findViewById(R.id.passord);
        loadingDialog = new LoadingDialog(context);


    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public String getTitleText() {
        return "填写真实信息";
    }

    /**
     * Checks the trimmed fields in order: phone, then code, then password. The first empty one
     * shows its own toast and returns, so no request is sent.
     */
    public void submitRegistration() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(context, "手机号不能为空");
            return;
        }
        String verificationCode = smsEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.show(context, "验证码不能为空");
            return;
        }
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(context, "密码不能为空");
            return;
        }
        loadingDialog.show();
        // The three trimmed values go to friendRegisterUrl through
        // RequestParams.buildPassChangeParams.
        ApiRequest request = new ApiRequest(context, ApiUrls.friendRegisterUrl(), RequestParams.buildPassChangeParams(phone, verificationCode, password), new ResultCallback() {
            @Override
            public void onSuccess(String code, String message, JSONObject response) {
                // "00" means registered and "83" means the phone is already registered. Any other
                // code falls through to onError with the server message, or "注册失败" when that
                // message is empty.
                if ("00".equals(code)) {
                    ToastUtils.show(context, "注册成功");
                } else if ("83".equals(code)) {
                    ToastUtils.show(context, "手机号已注册");
                } else {
                    if (TextUtils.isEmpty(message)) {
                        message = "注册失败";
                    }
                    // Reuses onError to show the toast; its dismiss call also runs before the one
                    // below.
                    onError(null, message);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error, String message) {
                ToastUtils.show(context, message);
                loadingDialog.dismiss();
            }
        });
        VolleyHelper.addRequest(request);

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, then the click is routed by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_obtian:
                requestSmsCode();
                break;
            case R.id.next:
                submitRegistration();
                break;
            default:
                break;
        }
    }

    public void requestSmsCode() {
        String phone = phoneEdit.getText().toString().trim();
        // An invalid number shows a toast and makes the button unclickable for 1500 ms, so
        // repeated taps in that window do nothing.
        if (!ValidationUtils.isPhoneNumber(phone)) {
            ToastUtils.showText(context, "请输入正确的手机号");

            obtainCodeButton.setClickable(false);
            obtainCodeButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    obtainCodeButton.setClickable(true);

                }
            }, 1500);

            return;
        }
        // Each request gets its own local dialog, and only that request's callbacks dismiss it.
        final Dialog dialog = new LoadingDialog(context);
        ApiRequest request = new ApiRequest(context, ApiUrls.checkCodeUrl(), RequestParams.buildTelParams(phone), new ResultCallback() {
            @Override
            public void onSuccess(String code, String message, JSONObject response) {
                dialog.dismiss();
                // Success is judged by "response_code" inside the body, not by the code argument
                // passed to the callback.
                final String response_code = JsonUtils.getString(response, "response_code");
                if ("00".equals(response_code)) {
                    ToastUtils.showText(context, "发送成功");
                    // The task must exist before it is scheduled. The first tick comes after 1 s
                    // and then one per second, so 120 ticks take about two minutes.
                    createCountdownTask();
                    timer = new Timer();
                    timer.schedule(countdownTask, 1000, 1000);
                    lastSendTime = System.currentTimeMillis();
                    // A disabled button cannot start another send until the countdown re-enables
                    // it.
                    obtainCodeButton.setEnabled(false);
                } else {
                    ToastUtils.showText(context, "发送失败");
                }
            }

            @Override
            public void onError(VolleyError error, String message) {
                ToastUtils.showText(context, message);

                dialog.dismiss();

                ToastUtils.showErrorHint(context);
            }
        });
        // The dialog is shown before the request is queued, so it is visible while the request is
        // in flight.
        dialog.show();
        VolleyHelper.addRequest(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null until the first successful send, hence the check.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void createCountdownTask() {
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starting from 120, the first tick shows "119重新获取". The 120th tick
                        // reaches 0, stops the timer and restores the plain label and the enabled
                        // state.
                        countdownSeconds--;
                        obtainCodeButton.setText(countdownSeconds + "重新获取");
                        if (countdownSeconds <= 0) {
                            // A cancelled Timer runs no more ticks. The next send therefore
                            // creates a fresh one.
                            timer.cancel();
                            countdownSeconds = 120;
                            obtainCodeButton.setClickable(true);
                            obtainCodeButton.setText("重新获取");
                            obtainCodeButton.setEnabled(true);
                        }
                    }
                });
            }
        };
    }


}
