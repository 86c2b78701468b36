/*
 * Loads the URL from the intent extra "url" into a WebView with JavaScript, zoom and DOM storage
 * turned on and local file access turned off. Every link passes through shouldOverrideUrlLoading.
 * Any URL containing "tel:" becomes a direct call intent, and all other URLs get the default
 * handling. Back presses first step through the WebView's history, both in the view's key listener
 * and in the activity's onKeyDown. The activity closes only when there is no earlier page.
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

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseActivity;

/**
 * Banner点击后打开的网页
 *
 */
public class BannerClickWebView extends BaseActivity {
    /**
     * Assigned in initView and read by onKeyDown and the key listener, so both depend on initView
     * having run.
     */
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_downwebview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.down_wv);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);// 设置WebView能够相应JS代码
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);// 设置插件为ON
        webView.getSettings().setBuiltInZoomControls(true);// 设置支持缩放
        webView.getSettings().setSupportZoom(true);// 支持缩放
        // 不允许访问本地文件
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置排版
        webView.getSettings().setDefaultTextEncodingName("utf-8");// 设置编码
        webView.getSettings().setDomStorageEnabled(true);// 启用DOM存储
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 默认实现会取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("用户单击超连接", url);
                boolean result = false;
                if (url.contains("tel:")) {
                    // The number is whatever follows the last '/' or ':'. For "tel:12345",
                    // lastIndexOf("/") is -1 and lastIndexOf(":") is 3, so substring(4) yields
                    // "12345" and the URI is rebuilt as "tel:12345".
                    Uri uri = Uri.parse("tel:" + url.substring(Math.max(url.lastIndexOf("/"), url.lastIndexOf(":")) + 1));
                    // ACTION_CALL places the call at once rather than opening the dialer, and it
                    // needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    startActivity(intent);
                    // Returning true tells the WebView the app handled the URL, so the WebView
                    // does not try to load it.
                    result = true;
                } else {
                    // The default implementation returns false, which lets the WebView load the
                    // URL itself.
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }
        });
        // A WebView holds a single chrome client, so this one replaces the plain client set just
        // above.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // Consumes only a back key-down when history exists. Other keys, and a back press on the
        // first page, return false and fall through to the activity.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                        && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); //goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
