/*
 * Shows a splash image, fetches app information from the server and, after a fixed delay, routes
 * the user. The delayed message picks the guide on first launch, as recorded in the first_pref
 * file, and otherwise calls go2Main. go2Main opens LoginActivity unless checkAppVersion found the
 * installed version equal to the server's; in that case it tries a silent login with the
 * credentials LoginActivity saved. The network reply and the timer run independently: the values
 * isuploadAPP and isUpToDate hold when the message fires decide the route, and a forced update
 * blocks all navigation.
 */
package com.ixletra.yihuiqianbao.activity.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.VolleyError;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.login.LoginActivity;
import com.ixletra.yihuiqianbao.activity.yikunbaomain.ActMoneyEnter;
import com.ixletra.yihuiqianbao.models.AppInformation;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.common.LogUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;
import com.ixletra.yihuiqianbao.utils.prefs.PreferenceUtils;
import com.ixletra.yihuiqianbao.utils.version.AppVersionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用启动
 */
public class SplashActivity extends Activity {

	private LinearLayout rootLL;
	/**
	 * Public and static, so the splash image, the delay and the guide switch can be reassigned
	 * from other code before this activity starts.
	 */
	public static int splashPictureR = R.drawable.start_splsh;
	public static int delayMillis = 2000; // 2秒跳转到引导页面
	public static  boolean isGo2Index =true; // 如果不想进入到引导页，将这里改改false即可
	private String localVersion;
	private AlertDialog.Builder updateDialogBuilder;

	/**
	 * True means go to LoginActivity; it becomes false only when checkAppVersion sees matching
	 * versions, which lets go2Main try auto-login.
	 */
	private boolean isuploadAPP ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLL = new LinearLayout(this);
		setContentView(rootLL);
		rootLL.setBackgroundResource(splashPictureR);
		isuploadAPP = true;
		ShareSDK.initSDK(this, "");
		// The timer starts before the request, so the route is decided with the defaults if the
		// reply takes longer than delayMillis.
		initJumpHandler();
		fetchAppInformation();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending jump so it cannot start another screen after this one is gone.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 初始化延时任务
	 */
	private void initJumpHandler(){
		// Defaults to true when the key was never written;
		// SplashViewPagerAdapter.markFirstLaunchDone sets it to false.
		isFirstIn = getSharedPreferences("first_pref",
				Context.MODE_PRIVATE).getBoolean("isFirstIn", true);
		Message msg = new Message();
		if( isFirstIn ){
			msg.what = GO_GUIDE;
			if( false== isGo2Index )
				msg.what = GO_MAIN;
		}else{
			msg.what = GO_MAIN;
		}
		// Turning isGo2Index off forces GO_MAIN whatever isFirstIn says; the same rule is also
		// applied inside the first branch.
		if( false== isGo2Index )
			msg.what =GO_MAIN;
		mHandler.sendMessageDelayed(msg, delayMillis);
	}
	
	boolean isFirstIn = false;
	
	private static final int GO_MAIN= 1000;
	
	private static final int GO_GUIDE= 1001;

	/**       
	* 接收消息处理消息       
	*/        
	  
	private Handler mHandler = new Handler() {     
		// While a forced update is pending, the message is consumed without navigating, so the
		// update dialog stays on screen.
		@Override   
		public void handleMessage(Message msg) {   
			// 强制更新时停留在更新提示上
			if (!isUpToDate) return;
			switch (msg.what) { 
				case GO_MAIN:   
					// 跳到应用主页    
					go2Main();      
					break;
				case GO_GUIDE:   
					// 跳到引导页
					go2Index();      
					break;    
			} 
			super.handleMessage(msg);      
		} 
	};
	
	/**
	 * 进入应用主页
	 */
	private void go2Main() {   
		LogUtils.log("isuploadAPP=  "+isuploadAPP);
		if(isuploadAPP){
			Intent intent = new Intent(SplashActivity.this, LoginActivity.class);  
			SplashActivity.this.startActivity(intent);
			this.finish();
		}else{
			autoLogin();
		}
	}
	
	private void go2Index(){
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);  
		SplashActivity.this.startActivity(intent);
		this.finish();
	}
	
	/**
	 * Auto-login runs only when remember was on and both a user name and a password were saved.
	 * LoginActivity saves an empty password when the box is off, so that case goes straight to
	 * LoginActivity.
	 */
	private void autoLogin(){
		boolean isChecked = (Boolean) PreferenceUtils.get(this,"remember", false);
		final String oneUserName = (String) PreferenceUtils.get(this,"oneUserName", "");
		String onePassWord = (String) PreferenceUtils.get(this,"onePassWord", "");
		LogUtils.log(isChecked+oneUserName);
		if(isChecked && !(oneUserName.equals("")) && !(onePassWord.equals(""))){
			VolleyHelper.addRequest(new ApiRequest(this, 
					ApiUrls.loginUrl(), 
					RequestParams.buildLoginParams(
							oneUserName,onePassWord), 
					new ResultCallback() {						
						@Override
						public void onSuccess(String code,String message, JSONObject result) {			
							try {
								if (result == null) {
									ToastUtils.show(SplashActivity.this, "数据获取失败");
									Intent intent = new Intent(SplashActivity.this, LoginActivity.class);  
									SplashActivity.this.startActivity(intent);
									SplashActivity.this.finish();
								} else {
									// Any code other than "00" shows the server message and falls
									// back to the login screen. "00" stores the name and session
									// id on the User singleton and opens ActMoneyEnter, as
									// LoginActivity does.
									if (!"00".equals(result.getString("response_code"))) {
										ToastUtils.show(SplashActivity.this, result.getString("message"));
										Intent intent = new Intent(SplashActivity.this, LoginActivity.class);  
										SplashActivity.this.startActivity(intent);
										SplashActivity.this.finish();
									} else {
										result.getString("response_code");
										if ("00".equals(result.getString("response_code"))) {
											User user = User.getInstance();
											user.setUserName(oneUserName);
											user.setJsessionid(JsonUtils.getString(result,"jsessionid"));
											SplashActivity.this.startActivity(new Intent(SplashActivity.this,ActMoneyEnter.class));
											SplashActivity.this.finish();
										}  else {
											Intent intent = new Intent(SplashActivity.this, LoginActivity.class);  
											SplashActivity.this.startActivity(intent);
											SplashActivity.this.finish();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}		  				
		     			}
						
						@Override
						public void onError(VolleyError error,String exception) {
							// A network failure shows the error text and falls back to manual
							// login.
							ToastUtils.show(SplashActivity.this, exception);
							Intent intent = new Intent(SplashActivity.this, LoginActivity.class);  
							SplashActivity.this.startActivity(intent);
							SplashActivity.this.finish();
						}
					}));
			
			
		}else{
			Intent intent = new Intent(SplashActivity.this, LoginActivity.class);  
			SplashActivity.this.startActivity(intent);
			this.finish();
		}
	}
	/**
	 * 获取APP信息
	 */
	public void fetchAppInformation() {
		// Sends no parameters; the reply's android object fills AppInformation, which both this
		// class and LoginActivity.checkAppVersion read, and checkAppVersion runs right after.
		VolleyHelper.addRequest(new ApiRequest(this, 
				ApiUrls.appInfoUrl(), 
				null, 
				new ResultCallback() {						
					@Override
					public void onSuccess(String code,String message, JSONObject result) {
						Log.e("information",result.toString());
						// Fields are copied only for code "00"; otherwise AppInformation is left
						// as it was and isuploadAPP keeps its true default.
						if("00".equals(code)){
							JSONObject android = JsonUtils.getJSONObject(result, "android");
							AppInformation.getInstance().setDownloadAddress(JsonUtils.getString(android, "downloadAddress"));
							AppInformation.getInstance().setUpgrateInformation(JsonUtils.getString(android, "upgrateInformation"));
							AppInformation.getInstance().setCompanyPhoneNumberOne(JsonUtils.getString(android, "companyPhoneNumberOne"));
							AppInformation.getInstance().setCompanyPhoneNumberTwo(JsonUtils.getString(android, "companyPhoneNumberTwo"));
							AppInformation.getInstance().setIsUpdate(JsonUtils.getString(android, "isUpdate"));
							AppInformation.getInstance().setAndroidVersion(JsonUtils.getString(android, "androidVersion"));
							checkAppVersion();
						}
					}
					@Override
					public void onError(VolleyError error,String exception) {
						// Keeps the route on LoginActivity when the delayed message fires.
						isuploadAPP = true;
						ToastUtils.showError(SplashActivity.this, exception);
						
					}
				}));
	}
	/**
	 * 检验版本
	 */
	public void checkAppVersion(){
		// Resets to true first, so only an exact version match switches the route to auto-login. A
		// mismatch with isUpdate "true" also clears isUpToDate and shows a dialog that cannot be
		// cancelled.
		isuploadAPP = true;
		localVersion = AppVersionUtils.getVersionName(SplashActivity.this);
		if(localVersion.equals(AppInformation.getInstance().getAndroidVersion())){
			isuploadAPP = false;
		}else{
			if("true".equals(AppInformation.getInstance().getIsUpdate())){
				isUpToDate = false;
				updateDialogBuilder = new AlertDialog.Builder(SplashActivity.this)
				.setTitle("更新提示")
				.setMessage(AppInformation.getInstance().getUpgrateInformation())
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse(AppInformation.getInstance().getDownloadAddress());
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						startActivity(intent);
					}
				});
				updateDialogBuilder.setCancelable(false);
				// Skipped when the activity is already finishing, for example when the delayed
				// jump already ran before the reply arrived.
				if (!isFinishing()) updateDialogBuilder.show();
			}else if("false".equals(AppInformation.getInstance().getIsUpdate())){
				isUpToDate = true;
			}
			
		}
	}
	/**
	 * Read by mHandler; false only after a forced update was detected.
	 */
	private boolean isUpToDate = true;

}
