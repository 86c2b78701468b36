/*
 * Hosts the help-centre page in a WebView with JavaScript, DOM storage, zoom and file access
 * turned on. Links that contain "tel:" are turned into a direct phone call instead of being
 * loaded. The Back key walks back through the page history before it reaches the activity.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;

/**
 * 帮助中心
 */
public class Act_BZZX extends BaseTopActivity {
	WebView webView;

	@Override
	public String getTitleText() {
		return "帮助中心";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_act_bangzhuzhongxin;
	}

	@Override
	public void initView(Bundle bundle) {
		webView = (WebView) findViewById(R.id.bzzx_wv);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setBuiltInZoomControls(true);// 支持缩放
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setDomStorageEnabled(true);
		// This plain client is replaced by the one set further down, because a WebView keeps only
		// the last WebChromeClient set.
		webView.setWebChromeClient(new WebChromeClient());
		// 自定义WebViewClient必须继承自WebViewClient
		// WebViewClient主要帮助WebView处理各种通知、请求事件的作用
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("用户单击超连接", url);
				if (url.contains("tel:")) {
					Uri uri = Uri.parse(//
							"tel:" + url.substring(Math.max(url.lastIndexOf("/"), url.lastIndexOf(":")) + 1));
					Intent intent = new Intent(Intent.ACTION_CALL, uri);
					startActivity(intent);
					return true;
				}

				// Every other URL falls through to the default WebViewClient handling.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		// WebChromeClient用于辅助WebView处理页面进度、js提示框、favicon等，与UI相关，如标题等内容
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		// 加载帮助中心页面
		webView.loadUrl(ApiUrls.contactUrl());
		// 监听键盘
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 为了让Back键盘仍然实用，需要监听此键并且让WebView返回上一页
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK
						&& webView.canGoBack()) {
					webView.goBack();
					return true;
				}
				return false;
			}
		});
	}

}
