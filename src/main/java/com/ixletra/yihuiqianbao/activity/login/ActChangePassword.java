/*
 * Lets a logged-in user change their password. initView binds three password fields and two
 * buttons, and initData makes this activity their click listener and builds one loading dialog.
 * onClick checks the new password locally and then calls submitChange, which takes the user name
 * from the User singleton and queues a Volley ApiRequest. Its callback either finishes every
 * tracked activity and opens LoginActivity on response code "00", or shows the server's message.
 * The single loadingDialog field is shared by every submit: it is shown before queuing and
 * dismissed in each callback.
 */
package com.ixletra.yihuiqianbao.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.AppManager;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.UiUtils;
import com.ixletra.yihuiqianbao.utils.common.LogUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ActChangePassword extends BaseTopActivity {

    private EditText originalPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    private Button textingButton;
    private Button changeButton;
    /**
     * Created once in initData, so onClick must not run before initData; every submit reuses this
     * instance.
     */
    private LoadingDialog loadingDialog;

    @Override
    public String getTitleText() {
        return "修改密码";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        originalPassword = (EditText) findViewById(R.id.edt_original);
        newPassword = (EditText) findViewById(R.id.edt_chgone);
        confirmPassword = (EditText) findViewById(R.id.edt_chgtwo);
        textingButton = (Button) findViewById(R.id.bt_texting);
        changeButton = (Button) findViewById(R.id.bt_change);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Only bt_change has a case in onClick, so a click on bt_texting reaches super.onClick and
        // then matches no case.
        textingButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setLoadingMessage("请稍等。。。");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_change:
                // Inputs are trimmed, so "  abc123 " counts as six characters and leading or
                // trailing spaces never reach the server.
                String originalPwd = originalPassword.getText().toString().trim();
                String chgPwdOne = newPassword.getText().toString().trim();
                String chgPwdTwo = confirmPassword.getText().toString().trim();
                // The length rule applies to the new password only; an empty original password
                // passes through to the server.
                if (chgPwdOne.length() < 6) {
                    ToastUtils.showTip(context, "密码不能少于6位");
                    return;
                }
                if (!chgPwdOne.equals(chgPwdTwo)) {
                    ToastUtils.showTip(context, "两次密码不一致,请重新输入");
                    return;
                }
                // validatePasswords tests the same equality as the check above, so by this point
                // it returns true and submitChange runs.
                if (validatePasswords(originalPwd, chgPwdOne, chgPwdTwo)) {
                    submitChange(originalPwd, chgPwdOne);
                }
                break;
        }
    }

    private void submitChange(String originalPwd, final String chgPwdOne) {
        final String userName = User.getInstance().getUserName();
        ApiRequest modifyPwdRequest = new ApiRequest(context,
                ApiUrls.modifyPasswordUrl(),
                RequestParams.buildChangePasswordParams(userName, originalPwd, chgPwdOne),
                new ResultCallback() {
                    @Override
                    public void onSuccess(String code, String msg, JSONObject value) {
                        try {
                            LogUtils.log(code + "修改密码");
                            UiUtils.dismissDialog(loadingDialog);
                            // A null JSON body is reported to the user as a timeout, and no
                            // success path runs.
                            if (value == null) {
                                ToastUtils.showMessage(context, "连接超时，密码修改失败");
                            } else {
                                // "00" is the success code. Every tracked activity, this one
                                // included, is finished, and the login screen is started so the
                                // user signs in with the new password.
                                if ("00".equals(code)) {
                                    ToastUtils.showMessage(context, "修改成功,请重新登录");
                                    AppManager.getInstance().finishAllActivity();
                                    startActivity(new Intent(context, LoginActivity.class));
                                } else {
                                    // For any other code two toasts appear in turn: the server's
                                    // "message" field, then a fixed wrong-original-password text.
                                    // If "message" is absent, getString throws a JSONException,
                                    // which is caught below after the dialog has already been
                                    // dismissed.
                                    ToastUtils.showMessage(context, new String(value.getString("message").getBytes(), "utf-8"));
                                    ToastUtils.showMessage(context, "原始密码错误");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String msg) {
                        // The dialog is dismissed on failure too, so it does not stay on screen
                        // after a network error.
                        UiUtils.dismissDialog(loadingDialog);
                        ToastUtils.showMessage(context, msg);
                    }
                });
        // The dialog is shown before the request is queued, so it is already visible when
        // onSuccess or onError dismisses it.
        UiUtils.showDialog(loadingDialog);
        VolleyHelper.addRequest(modifyPwdRequest);
    }

    /**
     * Returns false and shows a toast only when the two new passwords differ; the original
     * password is not examined here.
     */
    private boolean validatePasswords(String originalPwd, String chgPwdOne, String chgPwdTwo) {
        boolean isOk = true;
        if (!chgPwdOne.equals(chgPwdTwo)) {
            isOk = false;
            ToastUtils.show(this, "两次密码不一致");
            return isOk;
        }
        return isOk;
    }

}
