/*
 * Shows the account upgrade page in a WebView and lets the user open a level-upgrade popup from
 * this screen. Before the page loads, the WebView is given the app's session cookie. Links
 * containing "tel:" start a phone call, and a loading dialog plus progress bar track page loading.
 * Startup also requests the payment port list, and the upgrade action requests agent levels. The
 * popup is built from both lists, so if the upgrade runs before the ports reply arrives, the popup
 * receives the initial empty ports list.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.models.AccountLevels;
import com.ixletra.yihuiqianbao.models.T0_ZhiFuTongDao;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.view.popup.AgentLevelPopup;
import com.ixletra.yihuiqianbao.view.popup.OptionPopupHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActLevelsUp extends BaseTopActivity {


    @Override
    public String getTitleText() {
        return "我要升级";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_levels_up;
    }

    private WebView webView;
    private ProgressBar progressBar;
    private String cookie;
    private Dialog progressDialog;

    @Override
    public void initView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.sj_webview);
        progressBar = (ProgressBar) findViewById(R.id.sjProgressBar);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // All link clicks pass through here, and only "tel:" URLs are handled by the app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书无效时不继续加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CookieManager cookieManager = CookieManager.getInstance();
                // Reads the cookie string currently stored for the clicked URL and keeps the
                // latest value in the field.
                cookie = cookieManager.getCookie(url);
                Log.i("用户单击超连接", url);
                boolean result;
                if (url.contains("tel:")) {
                    // Takes the digits after the last '/' or ':'. For "tel:10086",
                    // lastIndexOf("/") is -1 and lastIndexOf(":") is 3, so the substring starts at
                    // 4 and yields "tel:10086". ACTION_CALL dials straight away and needs the
                    // CALL_PHONE permission.
                    Uri uri = Uri.parse("tel:" + url.substring(Math.max(url.lastIndexOf("/"), url.lastIndexOf(":")) + 1));
                    Intent call = new Intent(Intent.ACTION_CALL, uri);
                    startActivity(call);
                    result = true;
                } else {
                    // The default returns false, so the WebView loads every non-tel URL itself.
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 both indicators are hidden. Any lower value shows the dialog again and
                // moves the bar, so each new load brings them back.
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
        // Created after the clients are set but before loadUrl, so it already exists when the
        // first progress callback arrives.
        progressDialog = new LoadingDialog(context);
        // Gson and both lists must exist before loadPaymentPorts, because its callback parses with
        // gson and upgradeLevel passes ports to the popup.
        gson = new Gson();
        ports = new ArrayList<>();
        accountLevels = new ArrayList<>();
        loadPaymentPorts();
        // The cookie has to be set before loadUrl so the first page request already carries the
        // session.
        syncCookie(ActLevelsUp.this, ApiUrls.upgradeViewUrl());
        webView.loadUrl(ApiUrls.upgradeViewUrl());
    }

    /**
     * 为 WebView 的 Cookie 持久化进行设置，以保持 WebView 的 Session 与客户端的一致。
     */
    public void syncCookie(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);// 允许使用cookies
        // Writes the JSESSIONID held by the User singleton for this URL, so the page runs in the
        // same server session as the app's own requests.
        cookieManager.setCookie(url, "JSESSIONID=" + User.getInstance().getJsessionid());
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Takes a View so it can serve as a click handler. The view argument is ignored.
     */
    public void up_level(View view) {
        upgradeLevel();
    }

    Gson gson;
    ArrayList<AccountLevels> accountLevels;
    ArrayList<T0_ZhiFuTongDao> ports;
    public AgentLevelPopup levelsPopup;

    /**
     * 升级
     */
    public void upgradeLevel() {
        // Shown just before the request is queued and dismissed in both callbacks, so it covers
        // the whole round trip.
        final Dialog dialog = new LoadingDialog(context);
        ApiRequest request = new ApiRequest(context, ApiUrls.agentsUrl(), RequestParams.buildAccountQueryParams(User.getInstance().getAccount()), new ResultCallback() {
            @Override
            public void onSuccess(String code, String msg, JSONObject response) {
                dialog.dismiss();
                // Only code "000" counts as success. Any other code just closes the dialog with no
                // message.
                boolean res = "000".equals(code);
                try {
                    if (res) {
                        String levelsJson = response.getString("levels");
                        // Parses the "levels" JSON array into a list. It may come back null if the
                        // value is JSON null, which the check below treats like an empty list.
                        accountLevels = gson.fromJson(levelsJson, new TypeToken<List<AccountLevels>>() {
                        }.getType());
                        // The popup is built even when the list is empty, but it is only shown
                        // when there is at least one level.
                        showLevelsPopup(accountLevels, ports);
                        if (accountLevels == null || accountLevels.size() == 0) {
                            ToastUtils.showToast(context, "您已经是最高等级了！");
                        } else {
                            showPopup();
                        }
                    }
                } catch (JSONException ignored) {
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                ToastUtils.showErrorToast(context, msg);
                dialog.dismiss();
            }
        });
        dialog.show();
        VolleyHelper.addRequest(request);
    }

    /**
     * 获取支付通道列表
     */
    public void loadPaymentPorts() {
        final Dialog dialog = new LoadingDialog(context);
        ApiRequest request = new ApiRequest(context, ApiUrls.rechargePortsUrl(), RequestParams.buildAccountDetailParams(User.getInstance().getAccount()), new ResultCallback() {
            @Override
            public void onSuccess(String code, String msg, JSONObject response) {
                dialog.dismiss();
                Log.e("支付通道列表", response.toString());
                boolean res = ("000".equals(code));
                if (res) {
                    try {
                        String portsJson = response.getString("ports");
                        // Replaces the ports list that upgradeLevel later passes to the popup. A
                        // failed request leaves the previous (initially empty) list in place.
                        ports = gson.fromJson(portsJson, new TypeToken<List<T0_ZhiFuTongDao>>() {
                        }.getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                ToastUtils.showErrorToast(context, msg);
                dialog.dismiss();
            }
        });
        dialog.show();
        VolleyHelper.addRequest(request);
    }

    /**
     * 升级功能弹出框处理
     */
    private void showLevelsPopup(ArrayList<AccountLevels> accountLevels, ArrayList<T0_ZhiFuTongDao> ports) {
        // Both selection callbacks are empty, so any choice made in the popup is handled entirely
        // inside AgentLevelPopup.
        levelsPopup = new AgentLevelPopup(context, accountLevels, ports, new OptionPopupHelper.AddressSelectListener() {

            @Override
            public void onValueSelected(String value) {
            }

            @Override
            public void onPositionSelected(int position) {
            }
        });

    }

    /**
     * 在底部显示升级等级的弹出框
     */
    private void showPopup() {
        // Relies on levelsPopup having just been built by showLevelsPopup. It is anchored to
        // ll_root, bottom-centred with zero offsets.
        levelsPopup.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
