/*
 * Shows the phone-and-password sign-in screen, checks both fields locally, posts them to the login
 * endpoint and, on response code "00", stores the user name and session id in the User singleton
 * before opening ActMoneyEnter. Saved credentials under the keys oneUserName, onePassWord and
 * remember are restored into the fields on start and rewritten after each successful login;
 * SplashActivity.autoLogin reads the same keys. initData also compares the installed version with
 * AppInformation, and when the server demands an update it clears isUpToDate, so the login button
 * shows an upgrade prompt instead of logging in.
 */
package com.ixletra.yihuiqianbao.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.AppLinks;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseActivity;
import com.ixletra.yihuiqianbao.activity.yikunbaomain.ActMoneyEnter;
import com.ixletra.yihuiqianbao.models.AppInformation;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.ListDialogBuilder;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.ValidationUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;
import com.ixletra.yihuiqianbao.utils.prefs.PreferenceUtils;
import com.ixletra.yihuiqianbao.utils.version.AppVersionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private EditText passwordInput, userNameInput;
	/**
	 * Stays true unless checkAppVersion finds a different server version with isUpdate "true";
	 * onClick reads it to choose between login() and showUpgradeDialog().
	 */
	private boolean isUpToDate = true;
	private TextView titleView;
	private Dialog loadingDialog;
	private  boolean isLoginPending = false;
	private AlertDialog.Builder updateDialogBuilder;
	private CheckBox rememberCheckBox;
	
	private String localVersion;
	RelativeLayout titleBar;
	@Override
	public int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		JPushInterface.stopPush(getApplicationContext());// 停止极光推送
		passwordInput = (EditText) findViewById(R.id.edt_passWord);
		userNameInput = (EditText) findViewById(R.id.edt_userName);
		rememberCheckBox = (CheckBox) findViewById(R.id.cb_remenber_password);
		isLoginPending = false;
		titleBar = (RelativeLayout)findViewById(R.id.rl_top_biaotilan) ;
		titleBar.setVisibility(View.GONE);
		// The translucent status bar with a white tint is applied only above KITKAT (API 19), that
		// is from API 20 on.
		if(Integer.parseInt(Build.VERSION.SDK)>Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true) ;
			tintManager.setStatusBarTintResource(R.color.white);
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		findViewById(R.id.img_clear_phone).setOnClickListener(this);
		findViewById(R.id.text_forgetPWD).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.img_clear_phone).setOnClickListener(this);
		findViewById(R.id.tv_zhuce).setOnClickListener(this);
		findViewById(R.id.text_forgetPWD).setOnClickListener(this);
		loadingDialog = new LoadingDialog(context).setLoadingMessage("登录中...");
		titleView = (TextView) findViewById(R.id.text_top);
		titleView.setText("登 录");
		findViewById(R.id.img_top_left).setOnClickListener(this);
		// Credentials are restored before the version check, so the fields are filled even when a
		// forced-update dialog then covers the screen.
		restoreCredentials();
		checkAppVersion();
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 != null) {
			switch (arg0.getId()) {
			case R.id.img_clear_phone:
				userNameInput.setText("");
				break;
			case R.id.text_forgetPWD:
				startActivity(new Intent(context,ActRetrievePassword.class));
				break;
			case R.id.btn_login:
				if (isUpToDate) {
					login();
				} else {
					showUpgradeDialog();
				}
				break;
			case R.id.tv_zhuce:
				startActivity(new Intent(LoginActivity.this,ActRegister.class));
				break;
			case R.id.img_top_left:
				LoginActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Fills both fields only when a user name was saved; the password may be empty when the last
	 * login ran with the remember box off. The cursor is moved to the end of the password text.
	 * The checkbox state is restored separately, even when no name was saved.
	 */
	private void restoreCredentials() {
		String oneUserName = (String) PreferenceUtils.get(context,
				"oneUserName", "");
		String onePassWord = (String) PreferenceUtils.get(context,
				"onePassWord", "");
		if (!TextUtils.isEmpty(oneUserName)) {
			userNameInput.setText(oneUserName);
			passwordInput.setText(onePassWord);
			passwordInput.setFocusable(true);
			passwordInput.requestFocus();
			passwordInput.setSelection(passwordInput.getText().toString()
					.length());
		}
		boolean isChecked = (Boolean) PreferenceUtils.get(context,
				"remember", false);
		rememberCheckBox.setChecked(isChecked);
	}

	/**
	 * Blocking upgrade notice used when the login button is pressed while isUpToDate is false; its
	 * button opens AppLinks.appDownloadUrl in a viewer, while checkAppVersion's own dialog uses
	 * the download address sent by the server.
	 */
	private AlertDialog showUpgradeDialog() {
		List<String> data = new ArrayList<String>();
		data.add("您使用的不是最新版本，请务必将应用升级到最新版本，否则无法正常使用");
		ListDialogBuilder dialogBuilder = new ListDialogBuilder(context, "更新提示",
				true, data, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Uri uri = Uri.parse(AppLinks.appDownloadUrl);
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveText("前往升级");
		dialogBuilder.buildDialog().show();
		return dialogBuilder.buildDialog();
	}

	/**
	 * Both inputs are trimmed, so leading or trailing spaces in the password are dropped before
	 * validation and sending. Validation stops at the first failing field with a toast and queues
	 * no request. The loading dialog is shown only after the request is queued, and both callbacks
	 * dismiss it.
	 */
	private void login() {
		final String userName = userNameInput.getText().toString().trim();
		final String passWord = passwordInput.getText().toString().trim();
		final Dialog dialog = new LoadingDialog(LoginActivity.this.context).setLoadingMessage("正在登录");
		if (!ValidationUtils.isPhoneNumber(userName)) {
			ToastUtils.show(LoginActivity.this.context, "帐号必须是11位纯数字手机号!");
		} else if (!ValidationUtils.isValidPassword(passWord)) {
			ToastUtils.show(LoginActivity.this.context, "密码由6-20位任何字符或数字组成!");
		} else {
			VolleyHelper.addRequest(new ApiRequest(context, 
					ApiUrls.loginUrl(), 
					RequestParams.buildLoginParams(userName,passWord), 
					new ResultCallback() {						
						@Override
						public void onSuccess(String code,String message, JSONObject result) {	
							dialog.dismiss();
							try {
								if (result == null) {
									ToastUtils.show(context, "数据获取失败");
								} else {
									// A parsed result whose code is anything other than "00" is
									// treated as a rejected login, and the server's message is
									// shown.
									if (!"00".equals(result.getString("response_code"))) {
										ToastUtils.show(context, result.getString("message"));
									} else {
										ToastUtils.show(context, "登录成功");
										// Only a checked box keeps the password; otherwise the
										// user name is still saved with an empty password, which
										// makes SplashActivity.autoLogin skip its request.
										if (rememberCheckBox.isChecked()) {
											saveCredentials(userName, passWord);
										} else
											saveCredentials(userName, "");
										result.getString("response_code");
										if ("00".equals(result.getString("response_code"))) {
											User user = User.getInstance();
											user.setUserName(userName);
											// The session id from the response is stored on the
											// User singleton before ActMoneyEnter opens; finishing
											// here removes the login screen from the back stack.
											user.setJsessionid(JsonUtils.getString(result,"jsessionid"));
											startActivity(new Intent(context,ActMoneyEnter.class));
											LoginActivity.this.finish();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}		  				
		     			}
						
						@Override
						public void onError(VolleyError error,String exception) {
							ToastUtils.show(context, exception);
							ToastUtils.show(context, "登录失败,请检查网络");
							dialog.dismiss();			
						}
					}));
			dialog.show();
		}
		
	}
	
	/**
	 * Also stores the current checkbox state, so remember matches the box as it was at this
	 * successful login.
	 */
	public void saveCredentials(String userName, String passWord) {
		PreferenceUtils.put(context, "oneUserName", userName);
		PreferenceUtils.put(context, "onePassWord", passWord);
		PreferenceUtils.put(context, "remember",
				rememberCheckBox.isChecked());
	}
	/**
	 * 检验版本
	 */
	public void checkAppVersion() {
		// Reads AppInformation, which SplashActivity.fetchAppInformation fills from the server. If
		// the versions match, nothing changes, and an isUpdate value other than "true" or "false"
		// also leaves isUpToDate as it was.
		localVersion = AppVersionUtils.getVersionName(LoginActivity.this.context);
		if (!localVersion
				.equals(AppInformation.getInstance().getAndroidVersion())) {
			if ("true".equals(AppInformation.getInstance().getIsUpdate())) {
				isUpToDate = false;
				updateDialogBuilder = new AlertDialog.Builder(
						LoginActivity.this)
						.setTitle("更新提示")
						.setMessage(
								AppInformation.getInstance()
										.getUpgrateInformation())
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Uri uri = Uri.parse(AppInformation
												.getInstance()
												.getDownloadAddress());
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}
								});
				// Not cancelable, so only the button closes it; isUpToDate stays false, so later
				// login presses open showUpgradeDialog instead.
				updateDialogBuilder.setCancelable(false);
				updateDialogBuilder.show();
			} else if ("false".equals(AppInformation.getInstance()
					.getIsUpdate())) {
				isUpToDate = true;
			}
		}
	}

}
