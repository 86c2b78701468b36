/*
 * Runs once when the process starts. It fills static globals that stay null until then: the
 * inflater, the private "USERDATA" preferences, the app name and a Volley request queue. It also
 * initializes VolleyHelper, Pgyer crash reporting and JPush in debug mode, and registers
 * MyReceiver for one custom broadcast action.
 */
package com.ixletra.yihuiqianbao;

import android.app.Application;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.LayoutInflater;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pgyersdk.crash.PgyCrashManager;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.reveiver.MyReceiver;

public class APP extends Application {

	public static LayoutInflater layoutInflater;
	public static SharedPreferences spf;
	public static String AppName;
	public static RequestQueue requestQueue;
	@Override
	public void onCreate() {
		super.onCreate();

		VolleyHelper.init(this);
		AppName = getResources().getString(R.string.app_name);
		requestQueue = Volley.newRequestQueue(this);
		layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		spf = getSharedPreferences("USERDATA", this.MODE_PRIVATE);
		PgyCrashManager.register(this);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// The receiver is registered at runtime on the application context, gets only broadcasts
		// with this action, and is not unregistered in the shown code.
		IntentFilter msgFilter=new IntentFilter();
		msgFilter.addAction("yihuiqianbao.haveMessage.HongBao.FenRun");
		registerReceiver(new MyReceiver(), msgFilter);

	}

}
