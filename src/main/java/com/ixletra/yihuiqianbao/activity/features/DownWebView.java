/*
 * Opens AppLinks.appDownloadUrl in a JavaScript-enabled WebView and shows loading progress two
 * ways at once: a modal loading dialog and a progress bar. Both follow onProgressChanged. Back
 * presses step through the WebView history before leaving the activity.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ixletra.yihuiqianbao.AppLinks;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseActivity;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;

public class DownWebView extends BaseActivity {
    private WebView webView;
    /**
     * Shown while progress is below 100 and dismissed when it reaches 100.
     */
    private Dialog progressDialog;
    private ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_downwebview;
    }

    @SuppressLint("JavascriptInterface") @Override
    public void initView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.down_wv);
        progressDialog = new LoadingDialog(context);
        progressBar= (ProgressBar) findViewById(R.id.down_myProgressBar);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);// 设置WebView能够相应JS代码
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 means the page has finished loading, so both indicators go away. Any lower
                // value shows the dialog and sets the bar, making the bar visible again if an
                // earlier finished load hid it.
                if (newProgress == 100) {
                    progressDialog.dismiss();
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressDialog.show();
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(AppLinks.appDownloadUrl);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves to the previous page while history exists; otherwise the base class handles
        // the key and normally closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); //goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
