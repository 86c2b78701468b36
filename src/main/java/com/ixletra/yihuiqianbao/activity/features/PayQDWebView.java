/*
 * Shows a web page whose url and title both come from the starting intent's extras; the title goes
 * to the top bar through getTitleText. Pages run with JavaScript and DOM storage but without local
 * file access, and the back key steps back through the page history before it leaves the screen.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.utils.common.LogUtils;

/**
 * 支付渠道（H5）及新手指南网页，参数 url、title 由调用方传入
 */
public class PayQDWebView extends BaseTopActivity {

    private WebView webView;

    @Override
    public String getTitleText() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_payqd_webview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.payqd_wv);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);// 设置WebView能够相应JS代码
        setting.setDomStorageEnabled(true);// 启用DOM存储
        setting.setAllowFileAccess(false);// 不允许访问本地文件
        setting.setDefaultTextEncodingName("utf-8");// 设置编码
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // The url is logged and loaded as given; the plain WebViewClient keeps link navigation
        // inside this WebView instead of an external browser.
        String url = getIntent().getStringExtra("url");
        LogUtils.log("url : " + url);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 网页可后退时先后退网页
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // Once there is no page to go back to, the key falls through to the activity's normal
        // handling.
        return super.onKeyDown(keyCode, event);
    }
}
