/*
 * Exercises the main screen ActMoneyEnter and its tabs against the backend. It covers profile
 * loading and refresh, keeping tabs and pages in step, banners, the roll marquee, today's split,
 * the home and mine entries, binding and identity gates, avatar upload, sharing, first-use masks,
 * push alias retries, kept messages, receiver cleanup and the error return to login. Most tests
 * follow one pattern: change the backend's stored user, trigger a screen action, then poll with
 * waitFor for the intent, alert or toast that change should cause. The helpers bound() and main()
 * set up the profile and open the screen.
 */
package com.ixletra.yihuiqianbao.activity.yikunbaomain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.AppTestBase;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.StorageConstants;
import com.ixletra.yihuiqianbao.activity.base.WebActivity;
import com.ixletra.yihuiqianbao.activity.features.*;
import com.ixletra.yihuiqianbao.activity.features.changebankcard.ActAuthenticateChange;
import com.ixletra.yihuiqianbao.activity.login.ActChangePassword;
import com.ixletra.yihuiqianbao.activity.login.LoginActivity;
import com.ixletra.yihuiqianbao.models.AppInformation;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.reveiver.MyReceiver1;
import com.ixletra.yihuiqianbao.utils.prefs.PreferenceUtils;
import com.ixletra.yihuiqianbao.view.iiv.ImageIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

    @Before
    public void bannersFromStandIn() {
        // Banner images and page links are built from bannerHost, which is pointed at the backend
        // before each test so banner1.html is served by it.
        YkHomeFragment.bannerHost = backend.baseUrl();
    }

    /** Lets the requests still out answer (Volley holds a path's next request until the last one is delivered). */
    private String bound(String validCard) throws Exception {
        // The backend copy of the profile gets a card, an ID number, a name and the given
        // valid_card, so the screen's later profile loads see them.
        String phone = signIn("secret1");
        backend.user(phone).put("bank_card", "7001").put("id_card", "110101199001011234")
                .put("man_name", "张三").put("valid_card", validCard);
        return phone;
    }

    /** Opens the main screen as login does and waits for the profile. */
    private ActMoneyEnter main(String phone) {
        // Clearing the account first means the wait below ends only once the screen's own profile
        // request has answered and set it again.
        User.getInstance().setAccount(null);
        ActMoneyEnter a = Robolectric.setupActivity(ActMoneyEnter.class);
        waitFor(() -> phone.equals(User.getInstance().getAccount()));
        return a;
    }

    /** The banner page laid out at the pager's virtual position (0 and count + 1 repeat the ends). */
    private static View page(ViewGroup pages, int position) {
        // Pages are matched by their left edge. With page width w, virtual position p starts at
        // p*w; for example, position 3 of a two-banner pager starts at 3w and shows banner 1
        // again.
        for (int i = 0; i < pages.getChildCount(); i++)
            if (pages.getChildAt(i).getLeft() == pages.getWidth() * position) return pages.getChildAt(i);
        return null;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next activity the app starts (from a screen or its tabs), waiting for a request to answer first. */
    private static Intent next() {
        Intent[] i = new Intent[1];
        // The array cell keeps the intent once found, because getNextStartedActivity removes it
        // from Robolectric's queue and a second poll would miss it.
        waitFor(() -> i[0] != null || (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return i[0];
    }

    private static String nextName() {
        return next().getComponent().getClassName();
    }

    private static void ok(String message) {
        // Idling at zero time after the click runs whatever the button posted before the caller
        // checks the results.
        alert(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private static AlertDialog alert(String message) {
        // Matching on the message means an older alert still on record cannot end the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static int visibility(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void mainScreenLoadsTheProfileAndKeepsTabsAndPagesInStep() throws Exception {
        String phone = signIn("secret1");
        ActMoneyEnter a = main(phone);
        ViewPager pager = a.findViewById(R.id.vp_content);
        RadioGroup tabs = a.findViewById(R.id.tab_rg_parent);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.id.tab_rb_index, tabs.getCheckedRadioButtonId());
        assertTrue(a.findViewById(R.id.iiv_banner).isShown());

        backend.user(phone).put("nicename", "mine tab");
        a.findViewById(R.id.tab_rb_mine).performClick();
        // The mine tab is page 3. Opening it refreshes the profile, which shows when the nickname
        // changed on the backend reaches User.
        assertEquals(3, pager.getCurrentItem());
        waitFor(() -> "mine tab".equals(User.getInstance().getNicename()));
        int[] ids = {R.id.tab_rb_index, R.id.tab_rb_home, R.id.tab_rb_contact_us};
        backend.user(phone).put("nicename", "index tab");
        // Walking the pages from 2 down to 0 checks that the pager also drives the radio group;
        // landing on the index page refreshes the profile again.
        for (int page = 2; page >= 0; page--) {
            pager.setCurrentItem(page);
            assertEquals(ids[page], tabs.getCheckedRadioButtonId());
        }
        waitFor(() -> "index tab".equals(User.getInstance().getNicename()));
        a.findViewById(R.id.tab_rb_contact_us).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The contact tab loads ApiUrls.contactUrl() into its WebView.
        assertEquals(ApiUrls.contactUrl(), shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        a.findViewById(R.id.tab_rb_home).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aRefusedTabRefreshKeepsTheProfile() throws Exception {
        String phone = bound("7002");
        ActMoneyEnter a = main(phone);
        waitFor(() -> phone.equals(JPushInterface.alias)); // the profile load has answered
        // The getUserInfo reply is replaced with code 01 and a message. The refresh must toast
        // that message and keep the account and binding already loaded.
        backend.answers.put("wechat_Pay_getUserInfo", new JSONObject().put("response_code", "01").put("message", "系统繁忙"));
        a.findViewById(R.id.tab_rb_mine).performClick();
        waitForToast("系统繁忙");
        assertEquals(phone, User.getInstance().getAccount());
        assertTrue(User.getInstance().isBinding());
    }

    @Test
    public void homeShowsBannersRollsAndTodaysSplitAndOpensItsEntries() throws Exception {
        String phone = bound("7002");
        JSONArray rolls = new JSONArray();
        // Six rolls are stored, but the marquee below has two views and the second one starts with
        // the fourth phone number, so the rolls are grouped three to a view.
        for (int i = 1; i <= 6; i++)
            rolls.put(new JSONObject().put("col1", "1380000000" + i).put("col2", "收款").put("col3", i + ".00"));
        backend.user(phone).put("balance4Rolls", rolls.toString()).put("fee_split_today", "12.34").put("fee_split", "99.00");
        backend.wallet(phone).put("amount", "88.00");
        ActMoneyEnter a = main(phone);

        ImageIndicatorView<?> banners = a.findViewById(R.id.iiv_banner);
        assertEquals(2, banners.getTotalCount());
        ViewGroup pages = banners.findViewById(R.id.view_pager);
        idle(0);
        ImageView shown = (ImageView) page(pages, 1); // banner 1 shows and opens at once, not only after the pager moves on
        waitFor(() -> shown.getDrawable() != null);
        shown.performClick();
        assertEquals(backend.baseUrl() + "static/app/banner1.html", next().getStringExtra("url"));
        // Each 5000 ms step moves the automatic paging once: index 0 to 1, then back round to 0.
        idle(5000);
        assertEquals(1, banners.getCurrentIndex());
        idle(5000);
        assertEquals(0, banners.getCurrentIndex());
        page(pages, 3).performClick(); // the page after the last one is the first again
        Intent web = next();
        assertEquals(BannerClickWebView.class.getName(), web.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "static/app/banner1.html", web.getStringExtra("url"));
        ViewGroup holder = (ViewGroup) banners.getParent();
        int slot = holder.indexOfChild(banners), at = banners.getCurrentIndex();
        holder.removeView(banners); // off the window, as when its screen closes, it stops paging
        idle(5000);
        assertEquals(at, banners.getCurrentIndex());
        holder.addView(banners, slot); // and pages again once back
        idle(5000);
        // With two banners, one step from index at lands on 1 - at.
        assertEquals(1 - at, banners.getCurrentIndex());

        ViewFlipper marquee = a.findViewById(R.id.my_viewflipper);
        assertEquals(2, marquee.getChildCount());
        assertEquals("13800000004", ((TextView) marquee.getChildAt(1).findViewById(R.id.tv_col11)).getText().toString());
        assertTrue(marquee.isFlipping());

        TextView today = a.findViewById(R.id.tv_fee_split_today);
        // The figure for today is read only after 1100 ms of main-looper time.
        idle(1100);
        assertEquals("12.34", today.getText().toString());
        assertEquals("99.00", ((TextView) a.findViewById(R.id.fee_split)).getText().toString());
        backend.user(phone).put("fee_split_today", "20.50");
        click(a, R.id.tv_fee_split_today);
        // Tapping today's figure reloads it. Each poll advances the looper 50 ms so the new value
        // can settle.
        waitFor(() -> {
            idle(50);
            return "20.50".equals(today.getText().toString());
        });

        click(a, R.id.ll_home_dmf);
        Intent pay = next();
        assertEquals(Act_ShouKuan.class.getName(), pay.getComponent().getClassName());
        // The settleType extra depends on the entry: 131 for ll_home_dmf here, 130 for
        // ll_home_kjzf in the binding test.
        assertEquals("131", pay.getStringExtra("settleType"));
        click(a, R.id.ll_home_wyxj);
        Intent withdraw = next();
        assertEquals(WithdrawalsActivity.class.getName(), withdraw.getComponent().getClassName());
        // The withdraw screen receives the wallet amount in the extra named blace.
        assertEquals("88.00", withdraw.getStringExtra("blace"));

        click(a, R.id.ll_home_qqthb);
        Intent rich = next();
        String url = rich.getStringExtra("web_url");
        // After sign= there must be exactly 32 characters: 37 is the five characters of sign= plus
        // 32.
        assertTrue(url, url.startsWith(ApiUrls.API_ROOT + "mlm_bill_board.do?account=" + phone + "&sign=") && url.length() == url.indexOf("sign=") + 37);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, rich).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("全球土豪榜", ((TextView) page.findViewById(R.id.text_top)).getText().toString());

        int[] ids = {R.id.ll_home_frms, R.id.ll_home_jyjl, R.id.ll_home_wdsh, R.id.ll_home_ye, R.id.ll_home_flmx};
        Class<?>[] screens = {ActLevelsUp.class, ActTransactionRecord.class, MyBusiness.class, MyWalletActivity.class, ShareProfitActivity.class};
        // Each entry is clicked in turn and must start its paired screen. nextName consumes each
        // intent, so every check sees only its own screen.
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            assertEquals(screens[i].getName(), nextName());
        }
        click(a, R.id.ll_home_nfc);
        assertEquals("暂未开放..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiveEntriesCheckBindingThenIdentity() throws Exception {
        String phone = signIn("secret1");
        backend.user(phone).put("id_card", "110101199001011234");
        ActMoneyEnter a = main(phone);
        // With an ID number but no bank card, these entries lead to the card-binding screen:
        // ll_home_dmf with a toast, ll_home_ye after an alert is confirmed.
        click(a, R.id.ll_home_dmf);
        assertEquals(ActAuthenticateChange.class.getName(), nextName());
        assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
        click(a, R.id.ll_home_ye);
        ok("请先绑定银行卡!");
        assertEquals(ActAuthenticateChange.class.getName(), nextName());

        // Once a card is bound, valid_card decides the outcome. 7000 asks for identity
        // authentication and 7001 shows a pending-review alert. A set invalid_msg replaces that
        // alert and leads to authentication, and 7002 lets the payment screen open.
        backend.user(phone).put("bank_card", "7001").put("valid_card", "7000");
        click(a, R.id.ll_home_kjzf);
        ok("您还没有进行身份认证！");
        assertEquals(ActAuthentication.class.getName(), nextName());
        backend.user(phone).put("valid_card", "7001");
        click(a, R.id.ll_home_kjzf);
        alert("身份认证正在审核中，请耐心等待！");
        backend.user(phone).put("invalid_msg", "证件照片不清晰");
        click(a, R.id.ll_home_dmf);
        ok("证件照片不清晰");
        assertEquals(ActAuthentication.class.getName(), nextName());
        backend.user(phone).put("valid_card", "7002");
        click(a, R.id.ll_home_kjzf);
        Intent pay = next();
        assertEquals(Act_ShouKuan.class.getName(), pay.getComponent().getClassName());
        assertEquals("130", pay.getStringExtra("settleType"));

        // the receive code, reached through switchTab 3 only
        a.switchTab(3);
        Intent code = next();
        assertEquals(ActJSAPI.class.getName(), code.getComponent().getClassName());
        assertEquals(backend.user(phone).getString("qrcode"), code.getStringExtra("registercode"));
        // With qrcode emptied, switchTab(3) starts nothing and only toasts that there is no
        // receive code.
        backend.user(phone).put("qrcode", "");
        a.switchTab(3);
        waitForToast("您还没有商户收款码");
    }

    @Test
    public void mineTabShowsTheProfileAndOpensItsRows() throws Exception {
        String phone = bound("7002");
        backend.user(phone).put("agent_level", 1);
        ActMoneyEnter a = main(phone);
        a.findViewById(R.id.tab_rb_mine).performClick();
        // The name line joins man_name and the phone with a newline. agent_level 1 shows 总代 in
        // colour 0xffff6f42, and both verified icons use their _02 images.
        assertEquals("张三\n" + phone, ((TextView) a.findViewById(R.id.mTv_name)).getText().toString());
        TextView level = a.findViewById(R.id.tv_mine_level);
        assertEquals("总代", level.getText().toString());
        assertEquals(0xffff6f42, level.getCurrentTextColor());
        for (int[] icon : new int[][]{{R.id.im_shenfenzheng, R.mipmap.icon_04_shenfenzheng_02}, {R.id.im_yinghangka, R.mipmap.icon_04_yinhangka_02}})
            assertEquals(icon[1], shadowOf(((ImageView) a.findViewById(icon[0])).getDrawable()).getCreatedFromResId());

        // The two arrays pair up by index and must keep the same length and order.
        int[] ids = {R.id.mine_feilv, R.id.mine_tuijian, R.id.mine_qianbao, R.id.mine_bandcard, R.id.xiugaimima,
                R.id.banbenxinxi, R.id.bangzhuzhongxin, R.id.jiaoyimingxi, R.id.fenrunmingxi, R.id.tixianjilu};
        Class<?>[] screens = {ActLevelsUp.class, MyBusiness.class, MyWalletActivity.class, ActMyBankcard.class,
                ActChangePassword.class, ActVersionInfo.class, XinShouZhiNan.class, ActTransactionRecord.class,
                ShareProfitActivity.class, MyWithdrawalsListActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            assertEquals(screens[i].getName(), nextName());
        }
        click(a, R.id.guanyuwomen);
        assertEquals(ApiUrls.aboutUsUrl(), next().getStringExtra("web_url"));
        click(a, R.id.mine_daili);
        Intent agent = next();
        assertTrue(agent.getStringExtra("web_url").startsWith(ApiUrls.API_ROOT + "mlm_agent.do?account=" + phone + "&sign="));
        assertEquals("代理入口", agent.getStringExtra("web_title"));

        // the avatar: the camera's photo is scaled, uploaded and saved as the profile photo
        click(a, R.id.img_ModifyAvatar);
        Intent camera = next();
        // The camera result is read from StorageConstants.imagePath, so the test writes a
        // 1440x1080 JPEG there itself before delivering RESULT_OK.
        File shot = new File(StorageConstants.imagePath);
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(1440, 1080, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        waitForToast("头像修改成功");
        String photo = backend.user(phone).getString("photo");
        assertTrue(photo, photo.endsWith("images.jpg"));
        byte[] sent = backend.stored(photo.substring(backend.baseUrl().length()));
        // The uploaded image must be 720 pixels wide, half of the 1440 written.
        assertEquals(720, android.graphics.BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());

        // The support sheet lists numbers as text rows. The row matching the number set here is
        // clicked and must produce an ACTION_DIAL intent with a tel: URI.
        AppInformation.getInstance().setCompanyPhoneNumberTwo("010-00000000");
        click(a, R.id.lianxikefu);
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < sheet.getChildCount(); i++)
            if ("010-00000000".equals(((TextView) sheet.getChildAt(i)).getText().toString())) sheet.getChildAt(i).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-00000000", dial.getDataString());

        // logout forgets the password; AppManager closes every screen it holds
        PreferenceUtils.putString(a, "onePassWord", "secret1");
        WebActivity about = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("web_url", ApiUrls.aboutUsUrl())).setup().get();
        click(a, R.id.buexain);
        ok("是否退出");
        assertEquals("", PreferenceUtils.getString(a, "onePassWord", null));
        assertTrue(a.isFinishing() && about.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextName());
    }

    private Dialog openShare(ActMoneyEnter a) {
        // Clearing the field lets the wait notice a newly made dialog; the loading dialog must be
        // closed before the share dialog is used.
        a.shareDialog = null;
        click(a, R.id.ll_home_wycwth);
        waitFor(() -> a.shareDialog != null);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        return a.shareDialog;
    }

    @Test
    public void shareDialogHandsThePageToWechatAndOpensTheQrScreen() throws Exception {
        String phone = bound("7002");
        ActMoneyEnter a = main(phone);
        // reset clears the recorded platform and parameters, so the assertions see only this
        // test's shares.
        ShareSDK.reset();
        openShare(a).findViewById(R.id.share_wechat_layout).performClick();
        assertEquals(Wechat.NAME, ShareSDK.getLastPlatformName());
        assertEquals(backend.shareTitle, ShareSDK.getLastShareParams().getTitle());
        assertEquals(backend.shareDescription, ShareSDK.getLastShareParams().getText());
        // The shared link is the backend's register page with the phone as rp; the QR screen gets
        // it as sharelink, and the same link with &qr=1 appended as link.
        String page = backend.baseUrl() + "static/app/register.html?rp=" + phone;
        assertEquals(page, ShareSDK.getLastShareParams().getUrl());
        assertTrue(ShareSDK.getLastShareParams().getImageData() != null);
        openShare(a).findViewById(R.id.share_wxfriend_layout).performClick();
        assertEquals(WechatMoments.NAME, ShareSDK.getLastPlatformName());
        assertEquals(page, ShareSDK.getLastShareParams().getUrl());

        openShare(a).findViewById(R.id.share_erweima_layout).performClick();
        Intent qr = next();
        assertEquals(ShareQRActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(page, qr.getStringExtra("sharelink"));
        assertEquals(page + "&qr=1", qr.getStringExtra("link"));
    }

    @Test
    public void firstUseMasksShowUntilTheirTargetIsTapped() throws Exception {
        String phone = bound("7002");
        ActMoneyEnter a = main(phone);
        // The masks follow an order: guide3 shows at once and the home mask after 1000 ms. Tapping
        // the kjzf target hides both and shows rl_guide. Tapping the radio mask moves to page 2
        // and shows rl_guide2, which im_iSee closes.
        assertEquals(View.VISIBLE, visibility(a, R.id.rl_guide3));
        idle(1000);
        assertEquals(View.VISIBLE, visibility(a, R.id.rl_home_mengban));
        View target = a.findViewById(R.id.ll_home_kjzf_mengban);
        // The target becomes visible before it gets its listener, so the test waits for the
        // listener.
        waitFor(target::hasOnClickListeners);
        target.performClick();
        assertEquals(View.GONE, visibility(a, R.id.rl_home_mengban));
        assertEquals(View.GONE, visibility(a, R.id.rl_guide3));
        assertEquals(View.VISIBLE, visibility(a, R.id.rl_guide));
        waitFor(() -> visibility(a, R.id.radiobutton_mengban) == View.VISIBLE);
        click(a, R.id.radiobutton_mengban);
        idle(0);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals(View.GONE, visibility(a, R.id.rl_guide));
        assertEquals(View.VISIBLE, visibility(a, R.id.rl_guide2));
        click(a, R.id.im_iSee);
        assertEquals(View.GONE, visibility(a, R.id.rl_guide2));

        // The mine tab has its own mask; tapping its bank-card target hides the mask and opens the
        // bank card screen.
        a.findViewById(R.id.tab_rb_mine).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.rl_mine_mengban));
        waitFor(() -> visibility(a, R.id.mine_bandcard_mengban) == View.VISIBLE);
        click(a, R.id.mine_bandcard_mengban);
        assertEquals(View.GONE, visibility(a, R.id.rl_mine_mengban));
        assertEquals(ActMyBankcard.class.getName(), nextName());

        // A first back press only shows a toast with the app name; the second one finishes the
        // screen.
        a.onBackPressed();
        assertEquals("再按一次返回退出" + a.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void profileLoadSetsThePushAliasShowsTheNoticeAndOpensTheKeptMessage() throws Exception {
        String phone = signIn("secret1");
        backend.user(phone).put("locked_msg", "系统维护通知");
        // With answerCode 6002 the alias is set again later: once cleared, it stays null for 1000
        // ms and returns within the next 60000 ms. The finally block puts answerCode back to 0 for
        // the other tests.
        JPushInterface.alias = null;
        JPushInterface.answerCode = 6002;
        try {
            ActMoneyEnter a = main(phone);
            alert("系统维护通知");
            waitFor(() -> phone.equals(JPushInterface.alias));
            JPushInterface.alias = null;
            idle(1000);
            assertNull(JPushInterface.alias);
            idle(60000);
            assertEquals(phone, JPushInterface.alias);

            // The broadcast message is kept, and the next main screen opens JinBi with it. A
            // second JinBi built from the same intent shows empty text, so the message is shown
            // only once.
            a.sendBroadcast(new Intent("yihuiqianbao.haveMessage.HongBao.FenRun").putExtra("message", "分润到账 8.88 元"));
            idle(0);
            ActMoneyEnter again = main(phone);
            Intent reward = next();
            assertEquals(JinBi.class.getName(), reward.getComponent().getClassName());
            // The media info provider lets MediaPlayer calls made by JinBi succeed under
            // Robolectric.
            ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo());
            JinBi jinBi = Robolectric.buildActivity(JinBi.class, reward).setup().get();
            assertEquals("分润到账 8.88 元", ((TextView) jinBi.findViewById(R.id.tv_message)).getText().toString());
            JinBi second = Robolectric.buildActivity(JinBi.class, reward).setup().get();
            assertEquals("", ((TextView) second.findViewById(R.id.tv_message)).getText().toString());
        } finally {
            JPushInterface.answerCode = 0;
        }
    }

    @Test
    public void closingTheMainScreenUnregistersItsMessageReceiver() {
        String phone = signIn("secret1");
        ActivityController<ActMoneyEnter> main = Robolectric.buildActivity(ActMoneyEnter.class).setup();
        waitFor(() -> phone.equals(User.getInstance().getAccount()));
        main.destroy(); // as on rotation, before the screen is made again
        // After destroy, no registered receiver may still be a MyReceiver1.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            assertFalse(w.broadcastReceiver instanceof MyReceiver1);
    }

    @Test
    public void aProfileRequestErrorReturnsToLogin() {
        signIn("secret1");
        // An unreachable root makes the profile request fail, which must finish the main screen
        // and start login.
        ApiUrls.API_ROOT = "http://127.0.0.1:1/app/";
        ActMoneyEnter a = Robolectric.setupActivity(ActMoneyEnter.class);
        waitFor(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextName());
    }
}
