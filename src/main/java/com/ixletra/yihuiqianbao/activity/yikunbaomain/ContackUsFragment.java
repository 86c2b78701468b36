/*
 * Contact-us tab: a WebView loads the ApiUrls.contactUrl page with JavaScript enabled, and the
 * plain WebViewClient keeps link clicks inside the view.
 */
package com.ixletra.yihuiqianbao.activity.yikunbaomain;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseFragment;

/**
 * 联系我们
 */
public class ContackUsFragment extends BaseFragment {

    private WebView webView;

    @Override
    protected View createContentView() {
        return getInflater().inflate(R.layout.fragment_contact_us, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // 加载联系方式页面
        webView.loadUrl(ApiUrls.contactUrl());
    }

    /**
     * Clicks are not handled in this fragment.
     */
    @Override
    public void onClick(View v) {
    }
}
