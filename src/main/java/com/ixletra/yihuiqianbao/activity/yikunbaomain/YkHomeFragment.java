/*
 * Home tab of a wallet app: it inflates the main layout, routes every tile tap through onClick,
 * sizes the auto-scrolling banner and fills a three-row marquee from rows passed to setRolls.
 * Several taps first re-fetch the user record over Volley. They copy the returned fields into the
 * shared User singleton, then pick a screen from the binding flag and the valid_card code, and
 * showAuthDialog covers the unverified codes. On first launch a stored preference string triggers
 * a delayed guide mask. The mask's position is measured on a background thread and applied on the
 * UI thread. The host activity gets verification and guide-dismissal events through
 * OnHomeActionListener, captured in onAttach.
 */
package com.ixletra.yihuiqianbao.activity.yikunbaomain;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseFragment;
import com.ixletra.yihuiqianbao.activity.base.WebActivity;
import com.ixletra.yihuiqianbao.activity.features.ActAuthentication;
import com.ixletra.yihuiqianbao.activity.features.ActLevelsUp;
import com.ixletra.yihuiqianbao.activity.features.ActTransactionRecord;
import com.ixletra.yihuiqianbao.activity.features.Act_ShouKuan;
import com.ixletra.yihuiqianbao.activity.features.MyBusiness;
import com.ixletra.yihuiqianbao.activity.features.MyWalletActivity;
import com.ixletra.yihuiqianbao.activity.features.ShareProfitActivity;
import com.ixletra.yihuiqianbao.activity.features.WithdrawalsActivity;
import com.ixletra.yihuiqianbao.activity.features.changebankcard.ActAuthenticateChange;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.models.Balance4Rolls;
import com.ixletra.yihuiqianbao.models.Banner;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.utils.CountView;
import com.ixletra.yihuiqianbao.utils.Md5Utils;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.UPMarqueeView;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;
import com.ixletra.yihuiqianbao.utils.screen.ScreenUtils;
import com.ixletra.yihuiqianbao.utils.prefs.PreferenceUtils;
import com.ixletra.yihuiqianbao.view.iiv.ImageIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页
 */
public class YkHomeFragment extends BaseFragment {
    /** Host of the default banner images (addDefaultBanners); a setting, so a run can point it elsewhere. */
    public static String bannerHost = "http://wapi.walletapp.example/";
    /**
     * Animated counter for today's split amount; updateFeeSplit, refreshFeeSplit and onResume all
     * drive it.
     */
    private CountView feeSplitTodayView;
    private TextView feeSplitText;
    private UPMarqueeView marqueeView;
    private LinearLayout shoukuanLayout;
    private LinearLayout kjzfLayout;
    private RelativeLayout guideLayout3;
    private ImageIndicatorView bannerView;
    /**
     * Banner list handed to bannerView; setBanners replaces the reference while addDefaultBanners
     * appends to it, so the default entries join whatever list is current.
     */
    private List<Banner> banners = new ArrayList<>();
    /**
     * Marquee pages; created once in initData and only appended to by buildMarqueeViews, so each
     * rolls update adds pages after the earlier ones.
     */
    private List<View> marqueeViews;
    private int screenWidth;
    private LinearLayout kjzfMaskLayout;
    private RelativeLayout homeMaskLayout;
    Gson gson;
    Dialog loadingDialog;
    /**
     * Last parsed split-today value, kept so onResume can replay the counter animation without a
     * network call.
     */
    private float feeSplitToday;
    /**
     * Host callback set in onAttach; stays null when the host does not implement
     * OnHomeActionListener.
     */
    OnHomeActionListener homeActionListener;
    /**
     * Balance from the last successful openWithdrawal response, forwarded to the withdrawal
     * screen.
     */
    private String balanceAmount;
    /**
     * Kept as a string because the preference is written and read as the strings "true" and
     * "false".
     */
    String isFirstOpen = "false";


    /**
     * Bound to the looper of the thread that builds the fragment; what 0 appends the default
     * banners and what 1 rebuilds marquee pages from rolls, so setRolls can be called from another
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    addDefaultBanners();
                    break;
                case 1:
                    // Guard because setRolls may store a null list.
                    if (rolls != null) {
                        buildMarqueeViews(rolls);
                        marqueeView.setViews(marqueeViews);
                    }
                    break;
            }
        }
    };
    /**
     * initData posts what 0 here with a one-second delay, so the guide mask appears after the
     * first screen has drawn.
     */
    Handler maskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    homeMaskLayout.setVisibility(View.VISIBLE);
                    //开始设置为true之后的状态，每次启动都为false，不在显示
                    PreferenceUtils.put(activity, "isFirstOpen", "false");
                    break;

            }
        }
    };
    /**
     * Marquee source rows; replaced by setRolls and read when handler receives what 1.
     */
    ArrayList<Balance4Rolls> rolls = new ArrayList<>();

    @Override
    protected View createContentView() {
        return getInflater().inflate(R.layout.new_main, null);
    }

    /**
     * Left empty; all view lookup and wiring happen in initData.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initData(Bundle savedInstanceState) {
        gson = new Gson();
        // Width comes from the deprecated Display.getWidth, which is what the warning suppression
        // on this method covers.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        marqueeViews = new ArrayList<>();
        marqueeView = (UPMarqueeView) findViewById(R.id.my_viewflipper);
        homeMaskLayout = (RelativeLayout) findViewById(R.id.rl_home_mengban);
        kjzfMaskLayout = (LinearLayout) findViewById(R.id.ll_home_kjzf_mengban);
        // Each tile sends its clicks to onClick, which switches on the view id.
        findViewById(R.id.ll_home_dmf).setOnClickListener(this);
        shoukuanLayout = (LinearLayout) findViewById(R.id.ll_shoukuanfangshi);
        kjzfLayout = (LinearLayout) findViewById(R.id.ll_home_kjzf);
        kjzfLayout.setOnClickListener(this);
        findViewById(R.id.ll_home_nfc).setOnClickListener(this);
        findViewById(R.id.ll_home_ye).setOnClickListener(this);
        findViewById(R.id.ll_home_flmx).setOnClickListener(this);
        findViewById(R.id.ll_home_qqthb).setOnClickListener(this);
        findViewById(R.id.ll_home_wyxj).setOnClickListener(this);
        findViewById(R.id.ll_home_wycwth).setOnClickListener(this);
        findViewById(R.id.ll_home_frms).setOnClickListener(this);
        findViewById(R.id.ll_home_jyjl).setOnClickListener(this);
        findViewById(R.id.ll_home_wdsh).setOnClickListener(this);
        bannerView = (ImageIndicatorView) findViewById(R.id.iiv_banner);
        // The list is still empty here; setBanners or addDefaultBanners fill it later and refresh
        // the indicators.
        bannerView.setImageList(banners);
        // Auto-scroll period in milliseconds: 5 * 1000 gives five seconds per slide.
        bannerView.setAutoScroll(5 * 1000);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
        ScreenUtils.init(activity);
        // Banner height is 332/1080 of the screen height with integer division, e.g. a 1920-pixel
        // screen gives 332 * 1920 / 1080 = 590 pixels.
        params.height = 332 * ScreenUtils.getHeight(activity) / 1080;
        bannerView.setLayoutParams(params);
        // Looked up on the activity rather than this fragment's view, because the guide layer
        // belongs to the host layout.
        guideLayout3 = (RelativeLayout) activity.findViewById(R.id.rl_guide3);
        feeSplitTodayView = (CountView) findViewById(R.id.tv_fee_split_today);
        feeSplitTodayView.setOnClickListener(this);
        feeSplitText = (TextView) findViewById(R.id.fee_split);
        // Must run after shoukuanLayout, kjzfLayout and kjzfMaskLayout are found, since the
        // delayed measurement and margin step read them.
        setupStatusBarAndLocation();

        // Defaults to "true" when nothing is stored, so a fresh install shows the mask.
        isFirstOpen = (String) PreferenceUtils.get(activity, "isFirstOpen", "true");
        if ("true".equals(isFirstOpen)) {
            // After the delay maskHandler shows the mask and writes "false", so later launches
            // take the else branch and hide it.
            maskHandler.sendEmptyMessageDelayed(0, 1 * 1000);
        } else {
            homeMaskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns each full group of three rolls into one page with three rows of three columns; e.g. 7
     * rolls give 7 / 3 = 2 pages from indices 0-2 and 3-5, and the seventh roll is not shown. An
     * empty list makes no pages.
     */
    public void buildMarqueeViews(ArrayList<Balance4Rolls> rolls) {
        int size = rolls.size();
        // i counts pages and j is the index of the page's first row; inside the loop j + 2 stays
        // below size, so the % size wrap leaves every index unchanged.
        for (int i = 0, j = 0; i < rolls.size() / 3; i++, j += 3) {
            View view = getInflater().inflate(R.layout.view_advertisement03, null);

            TextView tv_col11 = (TextView) view.findViewById(R.id.tv_col11);
            TextView tv_col21 = (TextView) view.findViewById(R.id.tv_col21);
            TextView tv_col31 = (TextView) view.findViewById(R.id.tv_col31);
            TextView tv_col12 = (TextView) view.findViewById(R.id.tv_col12);
            TextView tv_col22 = (TextView) view.findViewById(R.id.tv_col22);
            TextView tv_col32 = (TextView) view.findViewById(R.id.tv_col32);
            TextView tv_col13 = (TextView) view.findViewById(R.id.tv_col13);
            TextView tv_col23 = (TextView) view.findViewById(R.id.tv_col23);
            TextView tv_col33 = (TextView) view.findViewById(R.id.tv_col33);

            // Row one takes its three columns from roll j, row two from j + 1 and row three from j
            // + 2.
            tv_col11.setText(rolls.get(j % size).getCol1());
            tv_col21.setText(rolls.get(j % size).getCol2());
            tv_col31.setText(rolls.get(j % size).getCol3());

            tv_col12.setText(rolls.get((j + 1) % size).getCol1());
            tv_col22.setText(rolls.get((j + 1) % size).getCol2());
            tv_col32.setText(rolls.get((j + 1) % size).getCol3());

            tv_col13.setText(rolls.get((j + 2) % size).getCol1());
            tv_col23.setText(rolls.get((j + 2) % size).getCol2());
            tv_col33.setText(rolls.get((j + 2) % size).getCol3());

            marqueeViews.add(view);
        }
    }

    /**
     * Reads the cached User fields, so it shows whatever the last user-info response stored; a
     * null field leaves its view as it was.
     */
    public void updateFeeSplit() {
        if (getLoggedInUser().getFee_split_today() != null) {
            feeSplitToday = Float.valueOf(getLoggedInUser().getFee_split_today());
            feeSplitTodayView.animateNumber(feeSplitToday);
        }

        if (getLoggedInUser().getFee_split() != null) {
            feeSplitText.setText(getLoggedInUser().getFee_split());
        }
    }

    /**
     * Stores the caller's list itself, then asks the indicator view to rebuild its dots for the
     * new count.
     */
    public void setBanners(List<Banner> banners) {
        this.banners = banners;
        bannerView.setImageList(this.banners);
        bannerView.refreshIndicators();
    }

    /**
     * Stores the rows and posts what 1, so the marquee is rebuilt on the handler's thread.
     */
    public void setRolls(ArrayList<Balance4Rolls> rolls) {
        this.rolls = rolls;
        handler.sendEmptyMessage(1);
    }

    /**
     * Appends three fixed banners built on bannerHost to the current list, then refreshes the
     * indicators; calling it twice gives six entries.
     */
    public void addDefaultBanners() {
        Banner banner = new Banner();
        banner.setId(1);
        banner.setTitle("2");
        banner.setImg(bannerHost + "upload/20161228/a02657b9-42c3-4e7c-a733-01005c0c8267.png");
        banners.add(banner);

        banner = new Banner();
        banner.setId(2);
        banner.setTitle("2");
        banner.setImg(bannerHost + "upload/20161230/cfebf9c9-5c5e-47b7-862b-5880153368bd.png");
        banners.add(banner);

        banner = new Banner();
        banner.setId(3);
        banner.setTitle("3");
        banner.setImg(bannerHost + "upload/20161230/3df8c61d-3a42-4bf2-b122-a5bf8dc29a6b.png");
        banners.add(banner);
        bannerView.refreshIndicators();
    }

    @Override
    public void onClick(View v) {
        // A new loading dialog is made on every click, but only the two user-info cases show and
        // dismiss it.
        final Dialog dialog = new LoadingDialog(activity);
        switch (v.getId()) {
            case R.id.ll_home_dmf:
                // Re-fetches user info before opening collection, so the bank-card and
                // verification codes checked below come from this response rather than the cache.
                final ApiRequest wechatUserInfoRequest = new ApiRequest(activity, ApiUrls.wechatUserInfoUrl(), RequestParams.buildAccountParams(User.getInstance().getUserName()), new ResultCallback() {
                    @Override
                    public void onSuccess(String retCode, String retMsg, JSONObject data) {
                        // Dismissed before any branch, so every response path leaves no spinner.
                        dialog.dismiss();
                        // Any code other than "00" shows the server message and stops without
                        // touching User.
                        if (!"00".equals(retCode)) {
                            ToastUtils.show(activity, retMsg);
                            return;
                        }
                        User user = getLoggedInUser();
                        // The empty-string prefix makes the stored today amount a String whatever
                        // getString returns.
                        user.setFee_split_today("" + JsonUtils.getString(data, "fee_split_today"));
                        user.setFee_split(JsonUtils.getString(data, "fee_split"));
                        user.setBank_card(JsonUtils.getString(data, "bank_card"));
                        user.setValid_card(JsonUtils.getString(data, "valid_card"));
                        user.setInvalid_msg(JsonUtils.getString(data, "invalid_msg"));
                        // Binding is recomputed from the fresh bank_card code and a non-empty id
                        // card; the branch chain below reads this flag first.
                        if ("7001".equals(User.getInstance().getBank_card()) && !"".equals(User.getInstance().getId_card())) {
                            User.getInstance().setBinding(true);
                        } else {
                            User.getInstance().setBinding(false);
                        }
                        // Checked in order: an unbound user goes to bank-card change, valid_card
                        // "7000" or "7001" opens the verification dialog, "7002" opens
                        // Act_ShouKuan, and any other code shows a failure toast.
                        if (!getLoggedInUser().isBinding()) {
                            Toast.makeText(activity, "请先绑定银行卡", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(activity, ActAuthenticateChange.class);
                            startActivity(intent);
                        } else if (getLoggedInUser().getValid_card().equals("7000")) {
                            Toast.makeText(activity, "身份未进行审核", Toast.LENGTH_LONG).show();
                            showAuthDialog();
                        } else if (getLoggedInUser().getValid_card().equals("7001")) {
                            showAuthDialog();

                        } else if (getLoggedInUser().getValid_card().equals("7002")) {
                            //权限通过
                            Intent intent = new Intent(activity, Act_ShouKuan.class).putExtra("settleType", "131");
                            // This tile passes settleType "131"; the ll_home_kjzf case passes
                            // "130" and is otherwise the same.
                            startActivity(intent);
                        } else {
                            Toast.makeText(activity, "获取认证信息失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String errorMessage) {
                        dialog.dismiss();
                        // A network failure leaves the User fields as they were.
                        ToastUtils.show(activity, "获取用户信息失败，请重新登录   ");
                    }
                });
                // Shown before the request is queued, so the spinner is up before any callback can
                // dismiss it.
                dialog.show();
                VolleyHelper.addRequest(wechatUserInfoRequest);
                break;
            case R.id.ll_home_kjzf:
                // Same flow as the ll_home_dmf case, differing only in the settleType extra sent
                // to Act_ShouKuan.
                final ApiRequest wechatUserInfoRequest1 = new ApiRequest(activity, ApiUrls.wechatUserInfoUrl(), RequestParams.buildAccountParams(User.getInstance().getUserName()), new ResultCallback() {
                    @Override
                    public void onSuccess(String retCode, String retMsg, JSONObject data) {
                        dialog.dismiss();
                        if (!"00".equals(retCode)) {
                            ToastUtils.show(activity, retMsg);
                            return;
                        }
                        User user = getLoggedInUser();
                        user.setFee_split_today("" + JsonUtils.getString(data, "fee_split_today"));
                        user.setFee_split(JsonUtils.getString(data, "fee_split"));
                        user.setBank_card(JsonUtils.getString(data, "bank_card"));
                        user.setValid_card(JsonUtils.getString(data, "valid_card"));
                        user.setInvalid_msg(JsonUtils.getString(data, "invalid_msg"));
                        if ("7001".equals(User.getInstance().getBank_card()) && !"".equals(User.getInstance().getId_card())) {
                            User.getInstance().setBinding(true);
                        } else {
                            User.getInstance().setBinding(false);
                        }
                        if (!getLoggedInUser().isBinding()) {
                            Toast.makeText(activity, "请先绑定银行卡", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(activity, ActAuthenticateChange.class);
                            startActivity(intent);
                        } else if (getLoggedInUser().getValid_card().equals("7000")) {
                            Toast.makeText(activity, "身份未进行审核", Toast.LENGTH_LONG).show();
                            showAuthDialog();
                        } else if (getLoggedInUser().getValid_card().equals("7001")) {
                            showAuthDialog();

                        } else if (getLoggedInUser().getValid_card().equals("7002")) {
                            //权限通过
                            Intent intent = new Intent(activity, Act_ShouKuan.class).putExtra("settleType", "130");
                            startActivity(intent);
                        } else {
                            Toast.makeText(activity, "获取认证信息失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String errorMessage) {
                        dialog.dismiss();
                        ToastUtils.show(activity, "获取用户信息失败，请重新登录   ");
                    }
                });
                dialog.show();
                VolleyHelper.addRequest(wechatUserInfoRequest1);

                break;
            case R.id.ll_home_nfc:
                ToastUtils.show(activity, "暂未开放..");
                break;
            case R.id.ll_home_frms:
                Intent intent = new Intent(activity, ActLevelsUp.class);
                startActivity(intent);
                break;
            case R.id.ll_home_flmx:
                // Unbound users are sent through listener to tab 4 instead of to the profit
                // screen.
                if (User.getInstance().isBinding()) {
                    startActivity(new Intent(activity, ShareProfitActivity.class));
                } else {
                    listener.switchTab(4);
                }
                break;
            case R.id.ll_home_jyjl:
                startActivity(new Intent(activity, ActTransactionRecord.class));
                break;
            case R.id.ll_home_wyxj:
                // Withdrawal needs the balance first, so openWithdrawal fetches it before starting
                // the screen; unbound users go to bank-card change instead.
                if (User.getInstance().isBinding()) {
                    openWithdrawal();
                } else {
                    startActivity(new Intent(activity, ActAuthenticateChange.class));
                }
                break;
            case R.id.ll_home_ye:
                if (User.getInstance().isBinding()) {
                    startActivity(new Intent(activity, MyWalletActivity.class));
                } else {
                    listener.switchTab(4);
                }
                break;
            case R.id.ll_home_wdsh:
                startActivity(new Intent(activity, MyBusiness.class));
                break;
            case R.id.ll_home_wycwth:
                if (User.getInstance().isBinding()) {
                    // Only a successful share-link call reports back to the host, through
                    // onVerified.
                    fetchShareLink();
                } else {
                    listener.switchTab(4);
                }
                break;
            case R.id.ll_home_qqthb:
                // The page URL carries the account plus an MD5 sign of the user name followed by a
                // fixed suffix.
                startActivity(new Intent(activity, WebActivity.class)
                        .putExtra("web_url", ApiUrls.API_ROOT + "mlm_bill_board.do?account="
                                + getLoggedInUser().getAccount() + "&sign="
                                + Md5Utils.md5(User.getInstance().getUserName()
                                + "SIGN_SALT_PLACEHOLDER"))
                        .putExtra("web_title", "全球土豪榜"));
                break;
            case R.id.tv_fee_split_today:
                // Tapping the counter re-fetches the amount instead of opening a screen.
                refreshFeeSplit();
                break;
            // This view only gets its click listener in applyGuideMargins, after the delayed
            // measurement has run.
            case R.id.ll_home_kjzf_mengban:
                homeMaskLayout.setVisibility(View.GONE);
                guideLayout3.setVisibility(View.GONE);
                homeActionListener.onGuideDismissed();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a non-cancelable spinner so the user cannot dismiss it before the request returns; a
     * "00" code notifies the host, and any other code goes through onError with a fixed network
     * message.
     */
    public void fetchShareLink() {
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        loadingDialog.setCancelable(false);
        ApiRequest request = new ApiRequest(activity, ApiUrls.shareLinkUrl(),
                RequestParams.buildAccountBaseParams(), new ResultCallback() {
            @Override
            public void onSuccess(String retCode, String retMsg, JSONObject data) {
                if ("00".equals(retCode)) {
                    homeActionListener.onVerified();
                } else {
                    // Calls this callback's own onError, which shows the toast and dismisses the
                    // dialog before the dismiss below runs.
                    onError(null, "网络异常");
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error, String errorMessage) {
                ToastUtils.show(activity, errorMessage);
                loadingDialog.dismiss();
            }
        });
        VolleyHelper.addRequest(request);
    }

    /**
     * Fetches the profit balance, then opens WithdrawalsActivity with it under the "blace" extra
     * key; unlike fetchShareLink, this spinner stays cancelable.
     */
    public void openWithdrawal() {
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        ApiRequest profitRequest = new ApiRequest(activity, ApiUrls.balanceProfitUrl(), RequestParams.buildUserSignParams(User.getInstance().getAccount()),new ResultCallback() {
            @Override
            public void onSuccess(String retCode, String retMsg, JSONObject data) {
                if ("00".equals(retCode)) {
                    try {
                       // A response without an amount field yields "0".
                       balanceAmount =  data.optString("amount", "0");

                        Intent intent = new Intent(activity, WithdrawalsActivity.class);
                        intent.putExtra("blace",balanceAmount);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    onError(null, "网络异常");
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error, String errorMessage) {
                ToastUtils.show(activity, errorMessage);
                loadingDialog.dismiss();
            }
        });
        VolleyHelper.addRequest(profitRequest);

    }

    /**
     * Builds the message and buttons from valid_card. "7000" offers cancel or the authentication
     * screen. "7001" with no invalid_msg shows a wait notice with one button, and with an
     * invalid_msg shows that text plus cancel and authenticate. Other codes get only the title.
     */
    public void showAuthDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        if (getLoggedInUser().getValid_card().equals("7000")) {
            builder.setMessage("您还没有进行身份认证！");
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("认证", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    Intent intent = new Intent(activity, ActAuthentication.class);
                    startActivity(intent);
                }
            });
        } else if (getLoggedInUser().getValid_card().equals("7001")) {
            // A null and an empty invalid_msg are treated alike.
            if (User.getInstance().getInvalid_msg() == null || "".equals(User.getInstance().getInvalid_msg())) {
                builder.setMessage("身份认证正在审核中，请耐心等待！");
                builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
            } else if (User.getInstance().getInvalid_msg() != null && !"".equals(User.getInstance().getInvalid_msg()) && getLoggedInUser().getValid_card().equals("7001")) {
                builder.setMessage(User.getInstance().getInvalid_msg());
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("认证", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        Intent intent = new Intent(activity, ActAuthentication.class);
                        startActivity(intent);
                    }
                });
            }
        }
        // The title is set on every path, including codes that add no message or buttons.
        builder.setTitle("提示");
        builder.create().show();
    }

    /**
     * Lighter refresh than the tile flow: it updates today's amount and the card and verification
     * fields, but not fee_split or the binding flag, then animates the counter to the new value.
     */
    private void refreshFeeSplit() {
        final Dialog dialog = new LoadingDialog(activity);
        final ApiRequest wechatUserInfoRequest = new ApiRequest(activity, ApiUrls.wechatUserInfoUrl(), RequestParams.buildAccountParams(User.getInstance().getUserName()), new ResultCallback() {
            @Override
            public void onSuccess(String retCode, String retMsg, JSONObject data) {
                dialog.dismiss();
                if (!"00".equals(retCode)) {
                    ToastUtils.show(activity, retMsg);
                    return;
                }
                User user = getLoggedInUser();
                user.setFee_split_today("" + JsonUtils.getString(data, "fee_split_today"));
                user.setBank_card(JsonUtils.getString(data, "bank_card"));
                user.setValid_card(JsonUtils.getString(data, "valid_card"));
                user.setInvalid_msg(JsonUtils.getString(data, "invalid_msg"));
                // Parses the string stored a few lines above, so the counter and User agree.
                feeSplitToday = Float.valueOf(getLoggedInUser().getFee_split_today());
                feeSplitTodayView.animateNumber(feeSplitToday);
            }

            @Override
            public void onError(VolleyError error, String errorMessage) {
                dialog.dismiss();
                ToastUtils.show(activity, "获取用户信息失败，请重新登录   ");
            }
        });
        dialog.show();
        VolleyHelper.addRequest(wechatUserInfoRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the animation with the cached value each time the fragment resumes; the value
        // stays 0 until an amount has been loaded.
        feeSplitTodayView.animateNumber(feeSplitToday);
    }

    /**
     * Filled by loadStatusBarHeight; stays 0 when the system resource is missing.
     */
    private int statusBarHeight;   //记录系统状态栏的高度

    //获取状态栏高度并计算引导页位置
    private void setupStatusBarAndLocation() {
        loadStatusBarHeight();//load出系统状态栏高度
        computeGuidePosition();
    }

    //获取系统状态栏高度
    public void loadStatusBarHeight() {
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // getIdentifier returns 0 for a missing resource, so only a positive id is read.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            Log.e("layout:", "statusBarHeight" + statusBarHeight);
        }
    }

    /**
     * Scratch values written by the measuring thread and read later by applyGuideMargins on the UI
     * thread.
     */
    private int[] location = new int[2];
    private Rect rect = new Rect();
    private float screenX;
    private float screenY;

    /**
     * Waits one second on a background thread so layout has run, reads the collection row's
     * on-screen position and the kjzf tile's bounds, then posts applyGuideMargins to the UI
     * thread. Of these only screenY is used afterwards; rect is only logged.
     */
    private void computeGuidePosition() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //延时后再读取按钮的位置
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // getLocationOnScreen counts from the top of the screen, status bar included,
                // which applyGuideMargins subtracts.
                shoukuanLayout.getLocationOnScreen(location);
                rect.left = kjzfLayout.getLeft();
                rect.top = kjzfLayout.getTop();
                rect.right = kjzfLayout.getRight();
                rect.bottom = kjzfLayout.getBottom();
                screenX = location[0];
                screenY = location[1];
                Log.e("xLocation:+yLocation:", screenY + "" + screenX);
                Log.e("layout:", "rect.left" + rect.left + "rect.top" + rect.top + "right" + rect.right + "bottom" + rect.bottom);
                //这里用UI线程去设置引导页位置
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyGuideMargins(); //设置引导页位置
                    }
                });
            }
        }).start();

    }

    /**
     * Aligns the guide mask's top with the collection row: top margin = screenY - statusBarHeight,
     * e.g. 600 - 72 = 528 pixels, so the offset leaves out the status bar.
     */
    private void applyGuideMargins() {
        RelativeLayout.LayoutParams guidekjzLp = (RelativeLayout.LayoutParams) kjzfMaskLayout.getLayoutParams();
        guidekjzLp.setMargins(0, (int) screenY - statusBarHeight, 0, 0);
        kjzfMaskLayout.setLayoutParams(guidekjzLp);
        // Registering the click here is what lets the ll_home_kjzf_mengban case in onClick hide
        // both guide layers.
        kjzfMaskLayout.setOnClickListener(this);

    }

    /**
     * Deprecated Activity overload; a host that does not implement OnHomeActionListener is
     * silently ignored and the field stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            homeActionListener = (OnHomeActionListener) activity;
        } catch (ClassCastException e) {
        }
    }

    /**
     * Callbacks to the host: onVerified after a successful share-link request, onGuideDismissed
     * when the guide mask is tapped.
     */
    public interface OnHomeActionListener {
        void onVerified();

        void onGuideDismissed();
    }
}
