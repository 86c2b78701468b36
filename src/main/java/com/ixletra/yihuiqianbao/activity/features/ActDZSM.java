/*
 * Shows a help page in a WebView, loaded from ApiUrls.quickPaymentIntroUrl at the end of initView
 * setup. Links containing "tel:" are turned into direct call intents, and other links get the
 * WebView's default handling. The back key steps back through the page history before it leaves
 * the activity.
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

public class ActDZSM extends BaseTopActivity {

    WebView webView;

    @Override
    public String getTitleText() {
        return "使用说明";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_act_daozhangshuoming;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.dzsm_wv);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);

        webView.getSettings().setJavaScriptEnabled(true);                   // 是否允许执行javascript脚本
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);   // 加载及使用plugin
        webView.getSettings().setBuiltInZoomControls(true);                 // 设置显示缩放按钮
        webView.getSettings().setSupportZoom(true);                         // 支持缩放

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDefaultTextEncodingName("utf-8");          // 设置默认编码

        webView.getSettings().setDomStorageEnabled(true);                   // 开启 DOM 存储功能
        // This client is replaced by the one set further down; only the last setWebChromeClient
        // call takes effect.
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 用户单击电话链接时直接拨号
                Log.i("用户单击超连接", url);
                // Returning true tells the WebView the url was handled here and must not be
                // loaded; false lets it load the url normally.
                boolean isTel = false;
                // Any url containing "tel:" is taken over here; only the text after its last "/"
                // or ":" becomes the number, so both "tel:N" and "tel://N" dial N.
                if (url.contains("tel:")) {
                    isTel = true;
                    Uri uri = Uri.parse("tel:" + url.substring(Math.max(url.lastIndexOf("/"), url.lastIndexOf(":")) + 1));
                    // ACTION_CALL places the call without a confirmation screen and needs the
                    // CALL_PHONE permission; without it, startActivity throws a SecurityException.
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    startActivity(intent);
                } else {
                    // The default client returns false here, so ordinary links load inside this
                    // WebView.
                    isTel = super.shouldOverrideUrlLoading(view, url);
                }
                return isTel;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.loadUrl(ApiUrls.quickPaymentIntroUrl());
        // 监听返回键，网页可后退时先后退网页
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down of back is consumed, and only while there is history; otherwise
                // false lets the activity handle back and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack(); // goBack()表示返回WebView的上一页面
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
