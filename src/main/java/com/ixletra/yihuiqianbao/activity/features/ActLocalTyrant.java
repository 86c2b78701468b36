/*
 * Displays a shareable web page and lets the user share its title, text and URL to two social
 * targets through a bottom sheet. The title, text and URL come from the intent extras "mTitle",
 * "mText" and "mUrl". The URL is loaded in a WebView with a timestamp parameter appended, and the
 * session cookie is injected only when the URL is on the same http(s) host as the upgrade page.
 * onClick handles both the title-bar share button and the sheet's items. The sharing SDK's
 * cancel/success/error callbacks are turned into Handler messages that show a toast.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.activity.yikunbaomain.WechatShare;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.util.HashMap;

public class ActLocalTyrant extends BaseTopActivity implements PlatformActionListener {

    /**
     * Filled from intent extras in initView, and any of them may be null if the extra is missing.
     */
    String title, shareText, url;

    @Override
    public String getTitleText() {
        return "我要分享";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_local_tyrant;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("mTitle");
        shareText = getIntent().getStringExtra("mText");
        url = getIntent().getStringExtra("mUrl");

        TextView saveButton = (TextView) findViewById(R.id.tt_save);
        // Hidden but still wired to onClick, which has no case for its id, so tapping it only
        // reaches super.onClick.
        saveButton.setVisibility(View.INVISIBLE);
        saveButton.setOnClickListener(this);
        TextView shareButton = (TextView) findViewById(R.id.tt_share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);

        initWebView();
    }

    private WebView webView;

    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv);
        WebSettings webSettings = webView.getSettings();

        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
        // 支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 不显示内置缩放控件
        webView.getSettings().setBuiltInZoomControls(false);
        // 支持缩放
        webView.getSettings().setSupportZoom(true);
        // File access and DOM storage are enabled so pages that use local files or localStorage
        // keep working.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //encoding
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);

        // Replaced by the WebChromeClient set a few lines below, since a WebView uses only the
        // last client it is given.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 默认处理会取消加载
                super.onReceivedSslError(view, handler, error);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each page's document title replaces the activity title.
                setTitle(title);
            }

        });
        //同步cookie
        if (isServiceHost(url)) {
            syncCookie(this, url);
        }
        webView.loadUrl(url + "&time=" + System.currentTimeMillis());
        // Only a back key-down is handled. If the WebView has history, it steps back and consumes
        // the event; otherwise it returns false so the activity handles back as usual.
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean resule = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        resule = true;
                    } else {
                        resule = false;
                    }
                }
                return resule;
            }
        });

        // Downloads are not handled in the WebView but passed to whichever app opens the URL
        // through ACTION_VIEW.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });
    }

    private boolean isServiceHost(String target) {
        if (target == null) {
            return false;
        }
        Uri uri = Uri.parse(target);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String serviceHost = Uri.parse(ApiUrls.upgradeViewUrl()).getHost();
        return host != null && serviceHost != null
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host.equalsIgnoreCase(serviceHost);
    }

    /**
     * 为 WebView 的 Cookie 持久化进行设置，以保持 WebView 的 Session 与客户端的一致。
     */
    public void syncCookie(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);// 允许使用cookies
        cookieManager.setCookie(url, "JSESSIONID=" + User.getInstance().getJsessionid());
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onClick(View v) {
        // Runs first so the base activity can handle its own view ids before the share-specific
        // cases.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_cancel:
                // These sheet ids only get this listener inside showShareDialog, which assigns
                // shareDialog first, so it is never null here.
                shareDialog.dismiss();
                break;
            case R.id.share_wechat_layout://微信
                shareDialog.dismiss();
                // The SDK is initialised again before the first target's share. The second target
                // relies on the call already made when tt_share opened the sheet.
                ShareSDK.initSDK(this);
                // The app icon is decoded from resources on every share and used as the share
                // thumbnail.
                WechatShare.shareToWechat(title, shareText, url, BitmapFactory.decodeResource(getResources(), R.mipmap.appicon), context);
                break;
            case R.id.share_wxfriend_layout://微信朋友圈
                shareDialog.dismiss();
                WechatShare.shareToWechatMoments(title, shareText, url, BitmapFactory.decodeResource(getResources(), R.mipmap.appicon), context);
                break;
            case R.id.tt_share:
                ShareSDK.initSDK(this);
                showShareDialog();
                break;
            default:
                break;
        }
    }

    private void showShareDialog() {
        // Inflates a fresh sheet and builds a new Dialog on each tap, wiring its three items back
        // to onClick.
        shareView = LayoutInflater.from(context).inflate(R.layout.share, null);
        wechatLayout = (RelativeLayout) shareView.findViewById(R.id.share_wechat_layout);
        wxFriendLayout = (RelativeLayout) shareView.findViewById(R.id.share_wxfriend_layout);
        cancelText = (TextView) shareView.findViewById(R.id.txt_cancel);
        wechatLayout.setOnClickListener(this);
        wxFriendLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        shareDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        shareDialog.setContentView(shareView);
        Window window = shareDialog.getWindow();
        // Bottom gravity with full width and zero offsets makes the dialog sit as a sheet along
        // the bottom edge.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        shareDialog.show();
    }

    private Dialog shareDialog;
    private View shareView;
    private View wechatLayout, wxFriendLayout;
    private TextView cancelText;

    /**
     * Created along with the activity on the main thread, so messages sent from the sharing SDK
     * callbacks are handled there and can show toasts.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message codes are 0 for cancel, 1 for success and 2 for error. Every SDK error,
            // whatever its cause, shows the same not-installed message.
            if (msg.what == 0) {
                ToastUtils.showToast(context, "取消分享");
            } else if (msg.what == 1) {
                ToastUtils.showToast(context, "分享成功");
            } else if (msg.what == 2) {
                ToastUtils.showToast(context, "您的手机未安装微信，请安装……");
            }
        }
    };

    @Override
    public void onCancel(Platform platform, int action) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        handler.sendEmptyMessage(2);
    }


}
