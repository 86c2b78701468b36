/*
 * Shows the app's name and current version name in one text view. up_app opens DownWebView.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.utils.version.AppVersionUtils;

/**
 * 版本信息Act
 */
public class ActVersionInfo extends BaseTopActivity {
	private TextView versionText;

	public String getTitleText() {
		return "版本信息";
	}

	public int getLayoutId() {
		return R.layout.activity_version_info;
	}

	public void initView(Bundle bundle) {
		versionText = (TextView) findViewById(R.id.tv_version_info);
	}

	public void initData(Bundle bundle) {
		super.initData(bundle);
		// The text is built once on start and joins the app_name string with the version name
		// returned for this context.
		String versionInfo = "名称: " + getResources().getString(R.string.app_name)
				+ "\n\n当前版本" + AppVersionUtils.getVersionName(context);
		versionText.setText(versionInfo);
	}

	/**
	 * Opens DownWebView. The View argument is not read.
	 */
	public void up_app(View v){
		startActivity(new Intent(this, DownWebView.class));
	}
}
