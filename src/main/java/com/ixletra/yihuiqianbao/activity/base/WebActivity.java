/*
 * Shows a web page inside the shared top-bar screen. The URL and the top-bar title come from the
 * web_url and web_title intent extras. The WebView is set up with JavaScript, DOM storage and zoom
 * on and file access off before the page loads.
 */
package com.ixletra.yihuiqianbao.activity.base;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.utils.common.LogUtils;

public class WebActivity extends BaseTopActivity implements View.OnClickListener {


	private WebView webView;

	@Override
	public String getTitleText() {
		return "页面";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_web;
	}
	@Override
	public void initView(Bundle savedInstanceState) {
		// initView runs before initData, so webView is bound before it is configured below.
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Must run first, because it binds titleText, which is set from the web_title extra
		// further down.
		super.initData(savedInstanceState);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAllowFileAccess(false);
	    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view,url);

			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Delegating to the default handler cancels the load on any certificate error.
				super.onReceivedSslError(view, handler, error);
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// setTitle changes the activity title, not the top-bar titleText, which keeps the
				// web_title extra.
				WebActivity.this.setTitle(title);
			}
		});
		//取得外部传入的参数
		titleText.setText(getIntent().getStringExtra("web_title"));
		final String url = getIntent().getStringExtra("web_url");
		LogUtils.print("url : " + url);
		webView.loadUrl(url);

	}

}
