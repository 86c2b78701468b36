/*
 * Hosts the main tabbed screen: a ViewPager of four fixed fragments kept in step with a RadioGroup
 * tab bar, where a tab change sets the page and a page change checks the tab. At start it loads
 * the user's profile into the User singleton and feeds parts of it (rolls, banners, fee split) to
 * ykHomeFragment, then registers the account as a JPush alias, retrying on timeout through
 * jpushHandler. Guide overlays (guideLayout1 to 3, mengbanButton, myGuideLayout) are shown
 * according to preference keys and currentTab, and mengbanButton is placed over the contact tab
 * after an off-thread measurement. Sharing has two sources: loadShareRecommend at start fills
 * shareModel for the QR row, while onVerified opens the share dialog and loadShareInfo fills the
 * text used by the WechatShare rows.
 */
package com.ixletra.yihuiqianbao.activity.yikunbaomain;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ixletra.yihuiqianbao.AppManager;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseFragment;
import com.ixletra.yihuiqianbao.activity.base.BaseFragmentActivity;
import com.ixletra.yihuiqianbao.activity.base.IndexListener;
import com.ixletra.yihuiqianbao.activity.features.ActEnterMoney;
import com.ixletra.yihuiqianbao.activity.features.ActJSAPI;
import com.ixletra.yihuiqianbao.activity.features.JinBi;
import com.ixletra.yihuiqianbao.activity.features.ShareQRActivity;
import com.ixletra.yihuiqianbao.activity.features.changebankcard.ActAuthenticateChange;
import com.ixletra.yihuiqianbao.activity.login.LoginActivity;
import com.ixletra.yihuiqianbao.models.Balance4Rolls;
import com.ixletra.yihuiqianbao.models.Banner;
import com.ixletra.yihuiqianbao.models.ShareModel;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.reveiver.MyReceiver1;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.NetworkUtils;
import com.ixletra.yihuiqianbao.utils.common.LogUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;
import com.ixletra.yihuiqianbao.utils.prefs.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActMoneyEnter extends BaseFragmentActivity implements android.widget.AdapterView.OnItemClickListener,
        PlatformActionListener, IndexListener, YkHomeFragment.OnHomeActionListener {

    // view
    private ViewPager viewPager;
    /**
     * Each checked radio id maps to one pager index in the listener set up in initViews.
     */
    private RadioGroup tabGroup;
    /**
     * Made visible when the mengban1 preference equals xianshi1 at start, and again by
     * onGuideDismissed; hidden by the mengbanButton click.
     */
    private RelativeLayout guideLayout1;
    /**
     * Shown only through tabHandler when currentTab is 2; hidden by tapping iSeeImage or by a
     * tabHandler message sent on any other tab.
     */
    private RelativeLayout guideLayout2;
    /**
     * Shown on tab 0 when isFirstOpen is "true", and on tab 3 when mengban2 equals xianshi2 or
     * isFirstOpen1 is "true".
     */
    private RelativeLayout guideLayout3;
    /**
     * Laid over contactUsTab by positionGuideView; clicking it moves the pager to page 2 and
     * starts the guideLayout2 step.
     */
    private RadioButton mengbanButton;
    private LinearLayout myGuideLayout;
    private RadioButton contactUsTab;
    /**
     * Stays 0 until readStatusBarHeight finds the platform dimension; subtracted from targetY so
     * the button's top margin lines up under the status bar.
     */
    private int statusBarHeight;
    /**
     * Screen coordinates of contactUsTab, written on the measuring thread and read on the UI
     * thread by positionGuideView.
     */
    private float targetX;
    private float targetY;
    private ImageView iSeeImage;

    /**
     * shareTitle, shareDescription and sharePage stay null until loadShareInfo gets code "00", and
     * are passed as they are to the WechatShare calls.
     */
    private String shareTitle;
    private String shareDescription;
    private String sharePage;
    /**
     * Set by loadShareRecommend; the QR share row needs both shareInfoLoaded true and a non-null
     * shareModel.
     */
    private ShareModel shareModel;
    private boolean shareInfoLoaded;

    // var
    Gson gson;
    /**
     * loadUserInfo appends the parsed balance4Rolls entries with addAll and passes this same list
     * to ykHomeFragment.setRolls.
     */
    ArrayList<Balance4Rolls> balanceRolls;
    FragmentPagerAdapter pagerAdapter;
    // dailog
    public View shareView;
    public View wechatLayout;
    public View wxFriendLayout;
    public View qrCodeLayout;
    public TextView cancelText;
    public Dialog shareDialog;
    Dialog loadingDialog;
    // models
    private User user;
    private String defaultMoneyText = "130";
    /**
     * Pager index (0 to 3) of the selected tab; tabHandler reads it to decide whether guideLayout2
     * appears.
     */
    private int currentTab = 0;

    /**
     * Created once with the activity; the adapter returns these instances, and the activity also
     * calls into them directly, e.g. setRolls, setBanners, updateFeeSplit and
     * mineFragment.refreshUserInfo.
     */
    MineFragment mineFragment = new MineFragment();
    ContackUsFragment contactUsFragment = new ContackUsFragment();
    JoinUsFragment joinUsFragment = new JoinUsFragment();
    YkHomeFragment ykHomeFragment = new YkHomeFragment();

    /**
     * Array order fixes pager positions: 0 ykHomeFragment, 1 joinUsFragment, 2 contactUsFragment,
     * 3 mineFragment; the radio ids in initViews and selectTab rely on this order.
     */
    private BaseFragment[] fragments = {ykHomeFragment, joinUsFragment, contactUsFragment, mineFragment};

    private List<Banner> banners = new ArrayList<Banner>();

    /**
     * Handles only what == 0, sent by the mengbanButton click after currentTab is set to 2, so
     * that click shows guideLayout2 with the guide status bar tint.
     */
    Handler tabHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (currentTab == 2) {
                        guideLayout2.setVisibility(View.VISIBLE);
                        applyGuideStatusBar();
                        // Hiding guideLayout3 here stops two guide layers from showing at once.
                        guideLayout3.setVisibility(View.GONE);
                    } else {
                        guideLayout2.setVisibility(View.GONE);
                        applyNormalStatusBar();
                    }

                    break;
            }
        }
    };
    /**
     * Milliseconds of the last back press that showed the exit toast; starting at 0 makes the
     * first press always show the toast.
     */
    private long lastBackPressTime = 0l;
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    /**
     * Message obj is the alias String for MSG_SET_ALIAS and a Set of tags for MSG_SET_TAGS; the
     * callbacks below post delayed copies here to retry.
     */
    private final Handler jpushHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("JPush", "Set alias in handler.");
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, aliasCallback);
                    break;

                case MSG_SET_TAGS:
                    Log.d("JPush", "Set tags in handler.");
                    // 调用 JPush 接口来设置标签。
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj,
                            tagCallback);
                    break;

                default:
                    Log.i("JPush", "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Code 0 is only logged; code 6002, which the log text treats as a timeout, posts
     * MSG_SET_ALIAS again with the same alias after 1000 * 60 = 60000 ms; any other code is logged
     * as an error.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i("JPush", "Set tag and alias success");
                    break;

                case 6002:
                    // 延迟 60 秒来调用 Handler 设置别名
                    Log.i("JPush", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // Retries are scheduled only while connected, and each further 6002 result
                    // schedules another one, with no limit on attempts.
                    if (NetworkUtils.isConnected(getApplicationContext())) {
                        jpushHandler.sendMessageDelayed(jpushHandler.obtainMessage(MSG_SET_ALIAS, alias),
                                1000 * 60);
                    } else {
                        Log.i("JPush", "No network");
                    }
                    break;

                default:
                    Log.e("JPush", "Failed with errorCode = " + code);
            }

        }

    };

    /**
     * Same rules as aliasCallback, but the retry re-posts the returned tag set under MSG_SET_TAGS.
     */
    private final TagAliasCallback tagCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i("JPush", "Set tag and alias success");
                    break;

                case 6002:
                    // 延迟 60 秒来调用 Handler 设置标签
                    Log.i("JPush", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (NetworkUtils.isConnected(getApplicationContext())) {
                        jpushHandler.sendMessageDelayed(jpushHandler.obtainMessage(MSG_SET_TAGS, tags),
                                1000 * 60);
                    } else {
                        Log.i("JPush", "No network");
                    }
                    break;

                default:
                    Log.e("JPush", "Failed with errorCode = " + code);
            }

        }

    };
    /**
     * Reused buffer that getLocationOnScreen fills with x at index 0 and y at index 1.
     */
    private int[] screenLocation = new int[2];

    /**
     * Holds contactUsTab's left, top, right and bottom relative to its parent, not the screen.
     */
    private Rect targetRect = new Rect();

    /**
     * Sets up the tab listener, adapter and page listener, then checks tab 0; guideLayout3 must
     * already be bound because the tab 0 branch of the listener may show it.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        tabGroup = (RadioGroup) findViewById(R.id.tab_rg_parent);
        // 监听每一项的单击事件
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_rb_index:
                        // Tabs 0 and 3 send a fresh profile request each time they are selected,
                        // and each request shows its own loading dialog.
                        refreshUserInfo();
                        viewPager.setCurrentItem(0, false);
                        currentTab = 0;
                        // A missing key reads as "true", so the guide shows until something stores
                        // a different value under isFirstOpen.
                        String isfirst = PreferenceUtils.getString(context, "isFirstOpen", "true");
                        if ("true".equals(isfirst)) {
                            guideLayout3.setVisibility(View.VISIBLE);
                            applyGuideStatusBar();
                        }
                        break;
                    case R.id.tab_rb_home:
                        viewPager.setCurrentItem(1, false);
                        currentTab = 1;
                        break;
                    case R.id.tab_rb_contact_us:
                        viewPager.setCurrentItem(2, false);
                        currentTab = 2;
                        break;
                    case R.id.tab_rb_mine:
                        refreshUserInfo();
                        viewPager.setCurrentItem(3, false);
                        currentTab = 3;
                        // Either the mengban2 value or the isFirstOpen1 value is enough to show
                        // guideLayout3; when both match it is simply set visible twice.
                        String isMengban = PreferenceUtils.getString(context, "mengban2", "");
                        if ("xianshi2".equals(isMengban)) {
                            guideLayout3.setVisibility(View.VISIBLE);
                            applyGuideStatusBar();
                        }
                        String isfirst1 = PreferenceUtils.getString(context, "isFirstOpen1", "true");
                        if ("true".equals(isfirst1)) {
                            guideLayout3.setVisibility(View.VISIBLE);
                            applyGuideStatusBar();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Returns the preset fragment for each position, and getCount is the array length, 4.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The position reported to onPageSelected is passed to selectTab, which checks the
        // matching radio button. That keeps the tab bar in step when the pager moves by swipe.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Checking the index button runs the listener's tab 0 branch when the checked id changes,
        // which selects page 0 and may show the first-open guide.
        selectTab(0);
        pagerAdapter.notifyDataSetChanged();

    }

    /**
     * Maps a pager position back to its radio id; the check then runs onCheckedChanged, which sets
     * the pager to the same position and updates currentTab. Positions outside 0 to 3 are ignored.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                tabGroup.check(R.id.tab_rb_index);
                break;
            case 1:
                tabGroup.check(R.id.tab_rb_home);
                break;
            case 2:
                tabGroup.check(R.id.tab_rb_contact_us);
                break;
            case 3:
                // Position 3 also refreshes mineFragment before the check, and the listener's tab
                // 3 branch sends its own refreshUserInfo request after it.
                mineFragment.refreshUserInfo();
                tabGroup.check(R.id.tab_rb_mine);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_act_money_enter_1;

    }

    @Override
    public void initView(Bundle savedInstanceState) {

        registerHaveMessageReceiver();
        mengbanButton = (RadioButton) findViewById(R.id.radiobutton_mengban);
        guideLayout1 = (RelativeLayout) findViewById(R.id.rl_guide);
        guideLayout2 = (RelativeLayout) findViewById(R.id.rl_guide2);
        myGuideLayout = (LinearLayout) findViewById(R.id.ll_MyGuide);
        // 蒙板tab
        mengbanButton.setOnClickListener(this);
        contactUsTab = (RadioButton) findViewById(R.id.tab_rb_contact_us);
        iSeeImage = (ImageView) findViewById(R.id.im_iSee);
        iSeeImage.setOnClickListener(this);
        guideLayout3 = (RelativeLayout) findViewById(R.id.rl_guide3);// 我的和首页

        // Resumes JPush delivery for the app context before the alias is set later in
        // loadUserInfo.
        JPushInterface.resumePush(getApplicationContext());

        initViews();
        gson = new Gson();
        balanceRolls = new ArrayList<>();
        loadUserInfo();

        user = User.getInstance();
        String tag = PreferenceUtils.getString(context, "mengban1", "");
        // One-shot flag: guideLayout1 shows once and the key is reset to "" so it does not show on
        // the next start.
        if ("xianshi1".equals(tag)) {

            guideLayout1.setVisibility(View.VISIBLE);
            PreferenceUtils.putString(context, "mengban1", "");

        }
        // Cleared before the prefetch so the QR row stays blocked until loadShareRecommend gets
        // code "00".
        shareInfoLoaded = false;
        loadShareRecommend();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radiobutton_mengban:
                // Moving the pager fires onPageSelected(2), which checks the contact radio button
                // through selectTab.
                viewPager.setCurrentItem(2, false);
                currentTab = 2;
                guideLayout1.setVisibility(View.GONE);

                // Sent through tabHandler instead of called directly, so the guide step runs after
                // this click finishes; with currentTab 2 it shows guideLayout2.
                tabHandler.sendEmptyMessage(0);
                break;
            case R.id.im_iSee:

                guideLayout2.setVisibility(View.GONE);
                applyNormalStatusBar();
                break;

            case R.id.txt_cancel:
                shareDialog.dismiss();

                break;

            // 选择微信分享
            case R.id.share_wechat_layout:
                // The dialog is closed first, then the shared text fields are used as they stand
                // at this moment, with the app icon decoded as the thumbnail.
                shareDialog.dismiss();
                WechatShare.shareToWechat(shareTitle, shareDescription, sharePage,
                        BitmapFactory.decodeResource(getResources(), R.mipmap.appicon), context);

                break;

            // 选择微信朋友圈分享
            case R.id.share_wxfriend_layout:
                shareDialog.dismiss();
                WechatShare.shareToWechatMoments(shareTitle, shareDescription, sharePage,
                        BitmapFactory.decodeResource(getResources(), R.mipmap.appicon), context);
                break;
            // 二维码分享
            case R.id.share_erweima_layout:
                // Blocks the QR share when the prefetch failed, returned a non-"00" code, or lost
                // a key and set shareModel to null.
                if (!shareInfoLoaded || shareModel == null) {
                    ToastUtils.show(context, "获取分享信息失败，请重新登录");
                    break;
                }

                // Passes the QR page under "link" and the plain page under "sharelink" to
                // ShareQRActivity.
                startActivity(new Intent(context, ShareQRActivity.class).putExtra("link", shareModel.getMsg_page_qr())
                        .putExtra("sharelink", shareModel.getMsg_page()));
                break;

            default:
                break;
        }

    }

    private MyReceiver1 receiver;

    /**
     * Each call registers a new MyReceiver1 for the push action below; onDestroy unregisters it.
     */
    public void registerHaveMessageReceiver() {
        IntentFilter filter = new IntentFilter();

        // push message
        filter.addAction("yihuiqianbao.haveMessage.HongBao.FenRun");
        receiver = new MyReceiver1();

        // The receiver field holds the latest registration, which is the one onDestroy passes to
        // unregisterReceiver.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Requires a bound account; otherwise it shows a toast and the bind-card dialog and sends no
     * request. On code "00" with a non-empty qrcode it opens ActJSAPI with the code as
     * "registercode"; every response path dismisses the loading dialog.
     */
    private void showReceiveQrCode() {

        // check binding
        if (!getLoggedInUser().isBinding()) {
            ToastUtils.show(context, "请先绑定收款账户");
            showBindCardDialog();
            return;
        }

        final Dialog dialog = new
                LoadingDialog(context).setLoadingMessage("获取二维码...");
        // 用户商户扫一扫码
        ApiRequest request = new ApiRequest(context, ApiUrls.myStaticQrUrl(),
                RequestParams.buildAccountSignParams(getLoggedInUser().getUserName()), new ResultCallback() {

            @Override
            public void onSuccess(String code, String msg, JSONObject jsonObject) {
                if (code.equals("00")) {
                    String qrCode = JsonUtils.getString(jsonObject, "qrcode");
                    // Both a missing (null) and an empty qrcode count as having no merchant code.
                    if (qrCode == null || qrCode.equals("")) {
                        ToastUtils.show(context, "您还没有商户收款码");
                        dialog.dismiss();
                        return;
                    }
                    startActivity(new Intent(context, ActJSAPI.class).putExtra("registercode", qrCode));
                } else {
                    ToastUtils.show(context, msg);
                }

                dialog.dismiss();
            }

            @Override
            public void onError(VolleyError volleyError, String message) {
                ToastUtils.show(context, message);
                dialog.dismiss();
            }
        });
        // The dialog is shown before the request is queued, so it is already up when either
        // callback dismisses it.
        dialog.show();
        VolleyHelper.addRequest(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gridview:
                switch (position) {
                    case 0:
                        ToastUtils.show(context, "功能开发中");
                        break;
                    case 1:
                        ToastUtils.show(context, "功能开发中");
                        break;
                    case 2:

                        ToastUtils.show(context, "功能开发中");
                        break;
                    case 3:
                        showReceiveQrCode();
                        break;

                    default:
                        break;
                }
                break;
            default:
        }
    }

    private void loadUserInfo() {

        Dialog dialog = new LoadingDialog(context);
        ApiRequest request = new ApiRequest(context, ApiUrls.wechatUserInfoUrl(),
                RequestParams.buildAccountParams(User.getInstance().getUserName()), new ResultCallback() {
            @Override
            public void onSuccess(String code, String msg, JSONObject jsonObject) {
                dialog.dismiss();
                if (!"00".equals(code)) {
                    ToastUtils.show(context, msg);
                    return;
                }
                // 分润数据
                try {
                    // getString throws JSONException when balance4Rolls is missing; the empty
                    // catch lets the profile fields below still be copied.
                    String result = jsonObject.getString("balance4Rolls");
                    ArrayList<Balance4Rolls> list = gson.fromJson(result,
                            new TypeToken<List<Balance4Rolls>>() {
                            }
                                    .getType());
                    balanceRolls.addAll(list);
                    ykHomeFragment.setRolls(balanceRolls);
                } catch (JSONException e) {
                }

                user.setAccount(JsonUtils.getString(jsonObject, "account"));
                user.setUser_leve(JsonUtils.getString(jsonObject, "user_level"));
                user.setRecommended_person(JsonUtils.getString(jsonObject, "recommended_person"));
                user.setBank_unionpay_code(JsonUtils.getString(jsonObject, "bank_unionpay_code"));
                user.setMan_name(JsonUtils.getString(jsonObject, "man_name"));
                user.setId_card(JsonUtils.getString(jsonObject, "id_card"));
                user.setCard_no(JsonUtils.getString(jsonObject, "card_no"));
                user.setPhoto(JsonUtils.getString(jsonObject, "photo"));
                user.setT1_amount(JsonUtils.getString(jsonObject, "t1_amount"));
                user.setBank_name(JsonUtils.getString(jsonObject, "bank_name"));
                user.setLocked_msg(JsonUtils.getString(jsonObject, "locked_msg"));
                // Concatenating with "" turns a null result into the text "null", so the value
                // handed to the setter is never null.
                user.setFee_split_today("" + JsonUtils.getString(jsonObject, "fee_split_today"));
                user.setNicename(JsonUtils.getString(jsonObject, "nicename"));
                LogUtils.debug(user.getFee_split_today().toString());
                user.setBank_card(JsonUtils.getString(jsonObject, "bank_card"));
                user.setRp_number(JsonUtils.getString(jsonObject, "rp_number"));
                user.setCreate_time(JsonUtils.getString(jsonObject, "create_time"));
                user.setRecpersonsJsonarray(JsonUtils.getJSONArray(jsonObject, "recpersons"));
                user.setUser_fl(JsonUtils.getString(jsonObject, "user_fl"));
                user.setValid_card(JsonUtils.getString(jsonObject, "valid_card"));
                user.setFee_split(JsonUtils.getString(jsonObject, "fee_split"));
                user.setInvalid_msg(JsonUtils.getString(jsonObject, "invalid_msg"));
                user.setAgent_level(JsonUtils.getInteger(jsonObject, "agent_level"));
                ykHomeFragment.updateFeeSplit();

                // Binding is true only when bank_card equals "7001" and id_card is not the empty
                // string; e.g. bank_card "7001" with id_card "" gives false. A null id_card passes
                // the second test.
                if ("7001".equals(user.getBank_card()) && !"".equals(user.getId_card())) {
                    user.setBinding(true);
                } else {
                    user.setBinding(false);
                }

                JSONArray bannersJson = JsonUtils.getJSONArray(jsonObject, "banners");
                // The list is cleared and refilled in place, so ykHomeFragment gets the same
                // object holding only this response's banners.
                banners.clear();
                Banner banner = null;
                JSONObject json = null;
                for (int i = 0; i < bannersJson.length(); i++) {
                    json = JsonUtils.getJSONObjectAt(bannersJson, i);
                    banner = new Banner();
                    // Id and title are the array index; with two entries the banners get ids 0 and
                    // 1 and titles "0" and "1".
                    banner.setId(i);
                    banner.setTitle(i + "");
                    banner.setImg(JsonUtils.getString(json, "cover"));
                    banner.setUrl(JsonUtils.getString(json, "url"));
                    banners.add(banner);
                }
                ykHomeFragment.setBanners(banners);

                loadImage(user.getPhoto());
                // A non-empty value under "haveMessage" in the haveMessage preferences file opens
                // JinBi, and in that case the locked notice is not shown.
                SharedPreferences haveMoney = getSharedPreferences("haveMessage", Context.MODE_PRIVATE);
                String money = haveMoney.getString("haveMessage", "");
                if (!"".equals(money)) {
                    startActivity(new Intent(context, JinBi.class));
                } else {
                    showLockedMessage();
                }
                // Runs after setAccount above, so the alias is the account just returned by the
                // server.
                jpushHandler.sendMessage(jpushHandler.obtainMessage(MSG_SET_ALIAS,
                        User.getInstance().getAccount()));
            }

            @Override
            public void onError(VolleyError volleyError, String message) {
                dialog.dismiss();
                startActivity(new Intent(context, LoginActivity.class));
                finish();
                ToastUtils.show(context, "获取用户信息失败，请重新登录   ");
            }
        });
        dialog.show();
        VolleyHelper.addRequest(request);
    }

    // 刷新用户信息
    private void refreshUserInfo() {
        Dialog dialog = new LoadingDialog(context);
        ApiRequest request = new ApiRequest(context, ApiUrls.wechatUserInfoUrl(),
                RequestParams.buildAccountParams(User.getInstance().getUserName()), new ResultCallback() {
            @Override
            public void onSuccess(String code, String msg, JSONObject jsonObject) {
                dialog.dismiss();
                if (!"00".equals(code)) {
                    ToastUtils.show(context, msg);
                    return;
                }

                user.setAccount(JsonUtils.getString(jsonObject, "account"));
                user.setUser_leve(JsonUtils.getString(jsonObject, "user_level"));
                user.setRecommended_person(JsonUtils.getString(jsonObject, "recommended_person"));
                user.setBank_unionpay_code(JsonUtils.getString(jsonObject, "bank_unionpay_code"));
                user.setMan_name(JsonUtils.getString(jsonObject, "man_name"));
                user.setId_card(JsonUtils.getString(jsonObject, "id_card"));
                user.setCard_no(JsonUtils.getString(jsonObject, "card_no"));
                user.setPhoto(JsonUtils.getString(jsonObject, "photo"));
                user.setT1_amount(JsonUtils.getString(jsonObject, "t1_amount"));
                user.setBank_name(JsonUtils.getString(jsonObject, "bank_name"));
                user.setLocked_msg(JsonUtils.getString(jsonObject, "locked_msg"));
                user.setFee_split_today("" + JsonUtils.getString(jsonObject, "fee_split_today"));
                user.setNicename(JsonUtils.getString(jsonObject, "nicename"));
                LogUtils.debug(user.getFee_split_today().toString());
                user.setBank_card(JsonUtils.getString(jsonObject, "bank_card"));
                user.setRp_number(JsonUtils.getString(jsonObject, "rp_number"));
                user.setCreate_time(JsonUtils.getString(jsonObject, "create_time"));
                user.setRecpersonsJsonarray(JsonUtils.getJSONArray(jsonObject, "recpersons"));
                user.setUser_fl(JsonUtils.getString(jsonObject, "user_fl"));
                user.setValid_card(JsonUtils.getString(jsonObject, "valid_card"));
                user.setFee_split(JsonUtils.getString(jsonObject, "fee_split"));
                user.setInvalid_msg(JsonUtils.getString(jsonObject, "invalid_msg"));
                user.setAgent_level(JsonUtils.getInteger(jsonObject, "agent_level"));

                if ("7001".equals(user.getBank_card()) && !"".equals(user.getId_card())) {
                    user.setBinding(true);
                } else {
                    user.setBinding(false);
                }
            }

            @Override
            public void onError(VolleyError volleyError, String message) {
                dialog.dismiss();
                startActivity(new Intent(context, LoginActivity.class));
                finish();
                ToastUtils.show(context, "获取用户信息失败，请重新登录   ");
            }
        });
        dialog.show();
        VolleyHelper.addRequest(request);
    }

    /**
     * Shows the notice only for a non-null, non-empty locked_msg; its one button just dismisses
     * the dialog.
     */
    private void showLockedMessage() {
        if (user.getLocked_msg() != null && !user.getLocked_msg().equals("")) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                    context, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(user.getLocked_msg());
            builder.setTitle("公告");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                }
            });
            builder.create().show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("         onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 10007) {
            if (data != null) {
                LogUtils.debug("扫描数据 : " + data.getStringExtra("result"));
            }
        }

    }

    public void loadImage(String url) {

        // TextUtils.isEmpty covers both null and "", so a user without a photo URL makes no image
        // request.
        if (!TextUtils.isEmpty(url)) {

            // Requests the image through the shared ImageLoader; the listener reads the bitmap but
            // does not put it in a view, and errors are ignored.
            VolleyHelper.getImageLoader().get(url, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {

                    imageContainer.getBitmap();
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime > 1000) {
            ToastUtils.showShort(context, "再按一次返回退出"
                    + getResources().getString(R.string.app_name));
            lastBackPressTime = now;
            return;
        }
        // AppManager.exitApp runs before super.onBackPressed, which then finishes this activity.
        AppManager.getInstance().exitApp(context);
        super.onBackPressed();
    }

    @Override
    public void switchTab(int position) {
        switch (position) {
            case 2:
                if (User.getInstance().isBinding()) {
                    startActivity(new Intent(context, ActEnterMoney.class));
                } else {
                    showReceiveQrCode();
                }
                break;
            case 3:
                showReceiveQrCode();
                break;
            case 4:
                showBindCardDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Confirm opens ActAuthenticateChange; cancel only dismisses the dialog.
     */
    public void showBindCardDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog
                .Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("提示");
        builder.setMessage("请先绑定银行卡!");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(context, ActAuthenticateChange.class));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    // 开始测量位置
    private void startPositionMeasure() {

        measureTargetView();

    }

    public void readStatusBarHeight() {
        // If the platform dimension is not found, getIdentifier returns 0 and statusBarHeight
        // keeps its earlier value, initially 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            Log.e("guide:", "statusBarHeight" + statusBarHeight);
        }

    }

    // 测量点击目标在屏幕坐标 & 控件左上角右下角坐标
    private void measureTargetView() {
        // Reads contactUsTab's position on a worker thread after a 100 ms sleep, then posts
        // positionGuideView to the UI thread, since layout parameters are applied there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Screen coordinates include the status bar; e.g. a tab at y = 1800 with a
                // 75-pixel status bar gets a top margin of 1725 in positionGuideView.
                contactUsTab.getLocationOnScreen(screenLocation); // 获取组件当前位置的坐标
                targetRect.left = contactUsTab.getLeft();
                targetRect.top = contactUsTab.getTop();
                targetRect.right = contactUsTab.getRight();
                targetRect.bottom = contactUsTab.getBottom();
                targetX = screenLocation[0];
                targetY = screenLocation[1];
                Log.e("xLocation:+yLocation:", "" + targetY + targetX);
                Log.e("guide:", "rect.left" + targetRect.left + "rect.top" + targetRect.top + "right"
                        + targetRect.right + "bottom" + targetRect.bottom);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        positionGuideView();
                    }
                });
            }
        }).start();
    }

    private void positionGuideView() {
        // Sets the button's margins to the tab's screen position and matches its width and height
        // to the tab; padding on all four sides uses the tab's top within its parent.
        // myGuideLayout gets a bottom margin of one tab height so it sits above the tab bar.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mengbanButton.getLayoutParams();
        lp.setMargins((int) targetX, (int) targetY - statusBarHeight, 0, 0);
        mengbanButton.setLayoutParams(lp);
        mengbanButton.setPadding(targetRect.top, targetRect.top, targetRect.top, targetRect.top);
        mengbanButton.setWidth(contactUsTab.getWidth());
        mengbanButton.setHeight(contactUsTab.getHeight());
        mengbanButton.setVisibility(View.VISIBLE);

        myGuideLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) myGuideLayout.getLayoutParams();
        lp1.setMargins(0, 0, 0, contactUsTab.getHeight());
        myGuideLayout.setLayoutParams(lp1);

    }

    public void applyGuideStatusBar() {
        // Build.VERSION.SDK is a string and is parsed before comparing with KITKAT; on older
        // releases the status bar is left untouched.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mengban);
        }
    }

    public void applyNormalStatusBar() {
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.KITKAT) {
            // Same steps as applyGuideStatusBar with the appBG color; both methods only add the
            // translucent flag, so switching between them changes the tint alone.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.appBG);
        }
    }

    public void showShareDialog() {
        // Inflates a new view and builds a new Dialog on each call; the four rows send clicks to
        // onClick, and the window is pinned to the bottom left at full width with x and y set to
        // 0.
        shareView = LayoutInflater.from(context).inflate(R.layout.share, null);
        wechatLayout = (RelativeLayout) shareView.findViewById(R.id.share_wechat_layout);
        wxFriendLayout = (RelativeLayout) shareView.findViewById(R.id.share_wxfriend_layout);
        qrCodeLayout = (RelativeLayout) shareView.findViewById(R.id.share_erweima_layout);
        qrCodeLayout.setVisibility(View.VISIBLE);
        cancelText = (TextView) shareView.findViewById(R.id.txt_cancel);


        wechatLayout.setOnClickListener(this);
        wxFriendLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);


        shareDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        shareDialog.setContentView(shareView);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        shareDialog.show();
    }

    @Override
    public void onVerified() {
        ShareSDK.initSDK(this);
        showShareDialog();

        loadShareInfo();

    }

    @Override
    public void onGuideDismissed() {
        // The status bar height is read before measuring because positionGuideView subtracts it;
        // guideLayout1 becomes visible at once, while the button is placed after the 100 ms
        // measurement.
        readStatusBarHeight();
        startPositionMeasure();

        guideLayout1.setVisibility(View.VISIBLE);
    }

    public void loadShareInfo() {
        // loadingDialog is a single field shared with loadShareRecommend; each call replaces it,
        // and each callback dismisses whatever the field holds when it runs. The dialog cannot be
        // cancelled by the user.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        VolleyHelper.addRequest(new ApiRequest(context, ApiUrls.shareLinkUrl(), RequestParams.buildAccountBaseParams(),
                new ResultCallback() {
                    @Override
                    public void onSuccess(String code, String msg, JSONObject jsonObject) {
                        if ("00".equals(code)) {
                            shareTitle = JsonUtils.getString(jsonObject, "msg_title");
                            shareDescription = JsonUtils.getString(jsonObject, "msg_description");
                            sharePage = JsonUtils.getString(jsonObject, "msg_page");
                        } else {
                            // A non-"00" code goes through this callback's own onError with a
                            // fixed message, then the line below dismisses the dialog again.
                            onError(null, "网络异常");
                        }
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(VolleyError volleyError, String message) {
                        ToastUtils.show(context, message);
                        loadingDialog.dismiss();
                    }
                }));
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    public void loadShareRecommend() {
        // Uses the same endpoint as loadShareInfo but stores the result in shareModel, including
        // msg_page_qr for the QR row.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        VolleyHelper.addRequest(new ApiRequest(context, ApiUrls.shareLinkUrl(), RequestParams.buildAccountBaseParams(),
                new ResultCallback() {
                    @Override
                    public void onSuccess(String code, String msg, JSONObject jsonObject) {
                        Log.e("分享推荐", jsonObject.toString());
                        if ("00".equals(code)) {
                            // The flag is set before parsing, so when a key is missing
                            // shareInfoLoaded stays true while shareModel becomes null, and the QR
                            // guard in onClick still blocks that row.
                            shareInfoLoaded = true;
                            shareModel = new ShareModel();
                            try {
                                shareModel.setMsg_description(jsonObject.getString("msg_description"));
                                shareModel.setMsg_page(jsonObject.getString("msg_page"));
                                shareModel.setMsg_page_qr(jsonObject.getString("msg_page_qr"));
                                shareModel.setMsg_title(jsonObject.getString("msg_title"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                shareModel = null;
                            }
                        } else {
                            // On a non-"00" code shareInfoLoaded stays false and only a toast is
                            // shown.
                            onError(null, "网络异常");
                        }
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(VolleyError volleyError, String message) {
                        ToastUtils.show(context, message);
                        loadingDialog.dismiss();
                    }
                }));
    }

}
