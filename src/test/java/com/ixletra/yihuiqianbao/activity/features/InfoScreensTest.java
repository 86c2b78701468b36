/*
 * Robolectric tests for the message centre, info and web screens, prepaid recharge, login banner
 * and test screen, each driving a real activity against the inherited fake backend and checking
 * views, started intents, toasts and posted forms. The message list test first stores pages of
 * JSON messages on the backend keyed by method and flag, then pulls the list with synthetic touch
 * gestures and counts adapter rows, which include a header and a footer. The tests share no state
 * of their own, but several set static URL fields before starting an activity, so that the
 * activity reads the backend address.
 */
package com.ixletra.yihuiqianbao.activity.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.NetworkDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletra.yihuiqianbao.AppLinks;
import com.ixletra.yihuiqianbao.AppTestBase;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.TestACtivity;
import com.ixletra.yihuiqianbao.activity.login.ActLoginBinner;
import com.ixletra.yihuiqianbao.activity.login.ActRegister;
import com.ixletra.yihuiqianbao.activity.login.LoginActivity;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.utils.screen.ScreenUtils;
import com.ixletra.yihuiqianbao.view.iiv.ImageIndicatorView;

import java.time.Duration;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@Config(qualifiers = "h2000dp")
public class InfoScreensTest extends AppTestBase {

    /**
     * Builds n message objects whose content is the prefix followed by 1 to n, all with the same
     * create_time, so "系统消息", 3 gives contents ending 1, 2 and 3.
     */
    private static JSONArray messages(String prefix, int n, String time) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 1; i <= n; i++) list.put(new JSONObject().put("content", prefix + i).put("create_time", time));
        return list;
    }

    /**
     * Unwraps the pull-to-refresh wrapper, since row counts and item clicks go to the inner
     * ListView.
     */
    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /**
     * Inflates the row afresh with no recycled view and reads one TextView, so the check does not
     * depend on which rows are on screen.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Volley's network threads now running: each request queue starts four, which run until it is stopped. */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Drags the pull-to-refresh list past its trigger distance: down at the top, or up at the bottom. */
    private static void pull(Activity a, int id, boolean down) {
        View view = a.findViewById(id);
        // The drag must exceed 48 dp plus the touch slop, with 20 px of margin; at density 1 and a
        // slop of 8 px that is 48 + 8 + 20 = 76 px.
        float dy = 48 * view.getResources().getDisplayMetrics().density
                + ViewConfiguration.get(a).getScaledTouchSlop() + 20;
        // Pulling down drags from 10 to 86 in that example, and pulling up drags from 86 to 10.
        float y0 = down ? 10 : 10 + dy, y1 = down ? y0 + dy : 10;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // One down, two moves (halfway, then the end) and an up at the end, at x 50 and one
        // millisecond apart, so the view sees a continuous drag rather than a jump.
        float[] ys = {y0, (y0 + y1) / 2, y1, y1};
        for (int i = 0; i < 4; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 50, ys[i], 0));
    }

    @Test
    public void messageCentreShowsBothTabsPagesAndOpensDetails() throws Exception {
        signIn("secret1");
        String noon = "1704110400000"; // 2024-01-01 12:00 UTC
        // The first tab asks for twelve messages, more than fit on the first page of ten, so a
        // second page exists.
        backend.putList("handbrush_Pay_lookMessageList:100330000", messages("系统消息", 12, noon));
        // An unparseable time checks that the date cell comes out empty instead of failing.
        backend.putList("handbrush_Pay_lookMessageList:100330001", messages("个人消息", 1, "not a time"));

        MessageListActivity activity = Robolectric.setupActivity(MessageListActivity.class);
        ListView system = list(activity, R.id.pull_refresh_list), personal = list(activity, R.id.pull_refresh_list2);
        waitFor(() -> system.getAdapter().getCount() == 12); // header + 10 + footer
        assertEquals("100330000", backend.lastForm("handbrush_Pay_lookMessageList").get("message_flag"));
        assertEquals("系统", row(system, 1, R.id.is));
        assertEquals("2024年01月01日", row(system, 1, R.id.date));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Pulling up at the bottom loads page two, adding the remaining two messages: header + 12
        // + footer = 14.
        pull(activity, R.id.pull_refresh_list, false);
        waitFor(() -> system.getAdapter().getCount() == 14);
        assertEquals("系统消息12", row(system, 12, R.id.tv_message));
        // A third page is empty, so the only effect is the toast.
        pull(activity, R.id.pull_refresh_list, false);
        waitForToast("没有更多信息。。。");
        // Pulling down refreshes from page one, dropping the second page and returning to 12 rows.
        pull(activity, R.id.pull_refresh_list, true);
        waitFor(() -> system.getAdapter().getCount() == 12);
        assertEquals("1", backend.lastForm("handbrush_Pay_lookMessageList").get("page"));
        // A null list in an otherwise successful answer must be treated like an empty page.
        backend.answers.put("handbrush_Pay_lookMessageList", new JSONObject().put("response_code", "00").put("message", "")
                .put("lookMessageList", JSONObject.NULL));
        // Clears the earlier identical toast so that the wait below only passes on a new one.
        ShadowToast.reset();
        pull(activity, R.id.pull_refresh_list, false);
        waitForToast("没有更多信息。。。");
        assertEquals(12, system.getAdapter().getCount());
        // Restores the backend's normal answers for the rest of the test.
        backend.answers.clear();

        // Position 2 is the second message, because position 0 is the header.
        system.performItemClick(null, 2, 2);
        Intent details = shadowOf(activity).getNextStartedActivity();
        // The intent from the click carries the message, and the details screen shows its content
        // and formatted date.
        AnnouncementdetailsActivity shown = Robolectric.buildActivity(AnnouncementdetailsActivity.class, details).setup().get();
        assertEquals("系统消息2", ((TextView) shown.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("2024年01月01日", ((TextView) shown.findViewById(R.id.date)).getText().toString());

        assertEquals(2, personal.getAdapter().getCount()); // not loaded before its tab is tapped
        click(activity, R.id.personal);
        // Tapping the tab triggers the first load of the personal list, giving header + 1 +
        // footer.
        waitFor(() -> personal.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pull_refresh_list2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pull_refresh_list).getVisibility());
        assertEquals("个人", row(personal, 1, R.id.is));
        assertEquals("", row(personal, 1, R.id.date));
        assertEquals("100330001", backend.lastForm("handbrush_Pay_lookMessageList").get("message_flag"));
    }

    @Test
    public void pushAlertAndStaticPagesShow() {
        Intent push = new Intent().putExtra(JPushInterface.EXTRA_ALERT, "您有一笔收款到账");
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, push).setup().get();
        assertEquals("您有一笔收款到账", ((TextView) message.findViewById(R.id.tv_message)).getText().toString());

        InstructionsActivity instructions = Robolectric.setupActivity(InstructionsActivity.class);
        assertEquals("使用说明", ((TextView) instructions.findViewById(R.id.text_top)).getText().toString());

        ActAboutUs about = Robolectric.setupActivity(ActAboutUs.class);
        // The about page scales its images from the screen width; at 320 px the top image is 320
        // by 160, and the other two sizes are (int) 58.18 = 58 and (int) 47.05 = 47.
        int width = ScreenUtils.getScreenWidth(about);
        assertEquals(width, about.findViewById(R.id.iv_about_us_top).getLayoutParams().width);
        assertEquals(width / 2, about.findViewById(R.id.iv_about_us_top).getLayoutParams().height);
        assertEquals((int) (width / 5.5f), about.findViewById(R.id.iv_qywh_4).getLayoutParams().height);
        assertEquals((int) (width / 6.8f), about.findViewById(R.id.iv_qyzs_5).getLayoutParams().width);
    }

    @Test
    public void guideTileOpensItsPage() {
        long threads = volleyThreads();
        XinShouZhiNan activity = Robolectric.setupActivity(XinShouZhiNan.class);
        GridView grid = activity.findViewById(R.id.gv_xinshouzhinan);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(threads, volleyThreads()); // images load through the app's queue
        // Tile 1 is the second guide entry, which maps to guide2.html.
        View tile = grid.getAdapter().getView(1, null, grid);
        assertEquals("如何绑卡", ((TextView) tile.findViewById(R.id.tv_title)).getText().toString());
        // The click listener sits on the inner layout of the tile, so clicking the tile view
        // itself would not start the page.
        tile.findViewById(R.id.ll_xszn).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayQDWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "static/app/guide2.html", page.getStringExtra("url"));
        assertEquals("如何绑卡", page.getStringExtra("title"));
    }

    @Test
    public void webPagesLoadCallAndGoBack() {
        Act_BZZX help = Robolectric.setupActivity(Act_BZZX.class);
        WebView web = help.findViewById(R.id.bzzx_wv);
        assertEquals(backend.baseUrl() + "static/app/contact.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel://4000000000"));
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        // A number already in tel: form is passed on unchanged.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:021-5555-1234"));
        assertEquals("tel:021-5555-1234", shadowOf(help).getNextStartedActivity().getDataString());
        // Ordinary page links return false, so the WebView loads them itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.baseUrl() + "a.html"));
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl()); // the page, then the link followed
        shadowOf(web).pushEntryToHistory(backend.baseUrl() + "a.html");
        // Robolectric's WebView does not pass keys on to its OnKeyListener, as Chromium's does
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history present, back navigates the WebView and consumes the key.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertEquals(backend.baseUrl() + "static/app/contact.html", web.getUrl());
        // At the first page nothing is left to go back to, so the listener returns false and the
        // back key goes on to the activity.
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));

        String bannerUrl = backend.baseUrl() + "static/app/banner1.html";
        BannerClickWebView banner = Robolectric.buildActivity(BannerClickWebView.class,
                new Intent().putExtra("url", bannerUrl)).setup().get();
        WebView bannerWeb = banner.findViewById(R.id.down_wv);
        assertEquals(bannerUrl, shadowOf(bannerWeb).getLastLoadedUrl());
        assertTrue(shadowOf(bannerWeb).getWebViewClient().shouldOverrideUrlLoading(bannerWeb, "tel://95588"));
        assertEquals("tel:95588", shadowOf(banner).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(bannerWeb).getWebViewClient().shouldOverrideUrlLoading(bannerWeb, "tel:95588"));
        assertEquals("tel:95588", shadowOf(banner).getNextStartedActivity().getDataString());
        shadowOf(bannerWeb).pushEntryToHistory(bannerUrl);
        shadowOf(bannerWeb).pushEntryToHistory(backend.baseUrl() + "b.html");
        // The banner page handles back in the activity: first it goes back within the WebView and
        // stays open.
        assertTrue(banner.dispatchKeyEvent(back));
        assertEquals(bannerUrl, bannerWeb.getUrl());
        assertFalse(banner.isFinishing());
        // With no history left, a full down and up pair of back events reaches the default
        // handling and finishes the activity.
        banner.dispatchKeyEvent(back);
        banner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(banner.isFinishing());
    }

    @Test
    public void versionInfoOpensTheDownloadPage() {
        // Set before the activity starts, because the download page loads this address.
        AppLinks.appDownloadUrl = backend.baseUrl() + "download/app.html";
        ActVersionInfo info = Robolectric.setupActivity(ActVersionInfo.class);
        assertEquals("名称: 易汇钱包\n\n当前版本1.0",
                ((TextView) info.findViewById(R.id.tv_version_info)).getText().toString());
        click(info, R.id.btn_up_app);
        Intent down = shadowOf(info).getNextStartedActivity();
        assertEquals(DownWebView.class.getName(), down.getComponent().getClassName());

        DownWebView page = Robolectric.buildActivity(DownWebView.class, down).setup().get();
        WebView web = page.findViewById(R.id.down_wv);
        View bar = page.findViewById(R.id.down_myProgressBar);
        assertEquals(AppLinks.appDownloadUrl, shadowOf(web).getLastLoadedUrl());
        // While loading, the bar shows the reported progress and a dialog is displayed.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, ((android.widget.ProgressBar) bar).getProgress());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // At 100 the page counts as loaded, so the bar is hidden and the dialog is dismissed.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The contacts provider: contact 7 with two numbers. */
    public static class Contacts extends AppTestBase.TestProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String selection, String[] a, String s) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection)) {
                    phones.addRow(new Object[]{"13812345678"});
                    phones.addRow(new Object[]{"18612345678"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{"display_name", "has_phone_number", "_id"});
            contact.addRow(new Object[]{"张三", "1", "7"});
            return contact;
        }
    }

    @Test
    public void prepaidRechargeShowsTheCarrierOfTypedAndPickedNumbers() {
        // Points the carrier lookup at the fake backend before the activity reads it.
        ActPrepaidRecharge.telSegmentUrl = backend.baseUrl() + "cc/json/mobile_tel_segment.htm";
        // Registers the fake provider under the contacts authority, so that the picker result
        // below resolves through it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        ActPrepaidRecharge activity = Robolectric.setupActivity(ActPrepaidRecharge.class);
        TextView carrier = activity.findViewById(R.id.tv_attribution);

        type(activity, R.id.edt_phone, "13312345678");
        waitFor(() -> "中国电信".equals(carrier.getText().toString()));
        // A number of only seven digits clears the carrier instead of leaving the old one.
        type(activity, R.id.edt_phone, "1331234");
        assertEquals("", carrier.getText().toString());

        click(activity, R.id.iv_prepaid);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns contact 7 from the picker; because it has two numbers, the activity offers a
        // choice dialog.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // Item 1 is the second number, whose carrier then appears once the lookup answers.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> "中国联通".equals(carrier.getText().toString()));
        assertEquals("18612345678", ((TextView) activity.findViewById(R.id.edt_phone)).getText().toString());

        GridView amounts = activity.findViewById(R.id.gv_phone);
        assertEquals(7, amounts.getAdapter().getCount());
        // The last of the seven amount tiles is not enabled and only shows a toast.
        amounts.performItemClick(null, 6, 6);
        assertEquals("功能未开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginBannerOpensLoginAndRegister() {
        long threads = volleyThreads();
        ActLoginBinner activity = Robolectric.setupActivity(ActLoginBinner.class);
        assertEquals(threads, volleyThreads()); // the banner starts no request queue of its own
        // The banner shows no images here, so its indicator counts zero.
        assertEquals(0, ((ImageIndicatorView<?>) activity.findViewById(R.id.binner_login)).getTotalCount());
        click(activity, R.id.btn_login);
        assertEquals(LoginActivity.class.getName(), started(activity));
        click(activity, R.id.btn_regist);
        assertEquals(ActRegister.class.getName(), started(activity));
    }

    @Test
    public void testScreenPostsTheValidation() {
        String phone = signIn("secret1");
        User.getInstance().setAccount(phone);
        TestACtivity.validCardUrl = backend.baseUrl() + "webapp/app/WeChat_Pay_ValidCard.do";
        TestACtivity activity = Robolectric.setupActivity(TestACtivity.class);
        click(activity, R.id.bu);
        // The request is posted in the background, so the test waits until the backend has
        // recorded the form.
        waitFor(() -> backend.lastForm("WeChat_Pay_ValidCard") != null);
        Map<String, String> form = backend.lastForm("WeChat_Pay_ValidCard");
        assertEquals(phone, form.get("tel"));
        assertEquals("182416", form.get("orderId"));
        // Only the length of the sign is checked, since its value depends on the other fields.
        assertEquals(32, form.get("sign").length());
    }
}
