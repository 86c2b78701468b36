/*
 * Drives the level-upgrade, agent-count, level-list and recommendation screens as Robolectric
 * activities, using the backend, sign-in and wait helpers of AppTestBase. Each test signs in
 * first, seeds backend answers or User fields, builds an activity, then taps views or sends touch
 * events and checks the text, started intents and toasts. The pull helper produces finger drags
 * long enough to trigger the pull-to-refresh container's refresh from either end.
 */
package com.ixletra.yihuiqianbao.activity.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.AppTestBase;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.models.AccountLevels;
import com.ixletra.yihuiqianbao.models.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Upgrading the account level, the agents of each level and the recommendation circle. */
public class AgentLevelsTest extends AppTestBase {

    @Test
    public void upgradePageAndLevelPopupLeadToPaymentOrFreeUpgrade() throws Exception {
        signedIn();
        ActLevelsUp act = Robolectric.buildActivity(ActLevelsUp.class).setup().get();
        WebView web = act.findViewById(R.id.sj_webview);
        assertEquals(ApiUrls.upgradeViewUrl(), shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(ApiUrls.upgradeViewUrl())
                .contains("JSESSIONID=" + User.getInstance().getJsessionid()));
        ProgressBar bar = act.findViewById(R.id.sjProgressBar);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        // The button is tapped only after the screen's asynchronous load has put three entries
        // into ports.
        waitFor(() -> act.ports.size() == 3);

        click(act, R.id.btn_up_level);
        waitFor(() -> act.levelsPopup != null && act.levelsPopup.isShowing());
        View popup = act.levelsPopup.getContentView();
        ListView levels = popup.findViewById(R.id.lv_levels);
        // Position 1 is the second level in the popup's list, the one the payment path below also
        // selects.
        View row = levels.getAdapter().getView(1, null, levels);
        assertEquals("黄金会员", text(row, R.id.tv_level_name));
        assertEquals("升级费用：99.0元", text(row, R.id.tv_level_fee));

        // the free way: UpgrateMethod with the three levels
        popup.findViewById(R.id.tv_upgrade_method).performClick();
        Intent method = shadowOf(act).getNextStartedActivity();
        assertEquals("黄金会员", ((AccountLevels) method.getSerializableExtra("lv2")).getName());
        UpgrateMethod upgrate = Robolectric.buildActivity(UpgrateMethod.class, method).setup().get();
        assertEquals("10", ((TextView) upgrate.findViewById(R.id.tv_lv2)).getText().toString());

        // paying: the level's fee through the QR code channel
        click(act, R.id.btn_up_level);
        // Each tap builds a new popup content view, so waiting for a view other than the first
        // keeps the checks off the earlier, stale popup.
        waitFor(() -> act.levelsPopup.isShowing() && act.levelsPopup.getContentView() != popup);
        View popup2 = act.levelsPopup.getContentView();
        ListView levels2 = popup2.findViewById(R.id.lv_levels);
        // Selecting position 1 turns the title into the upgrade-and-pay line with that level's
        // 99.0 fee.
        levels2.performItemClick(null, 1, 1);
        assertEquals("升级到黄金会员，支付99.0元", text(popup2, R.id.tv_popup_title));
        ListView channels = popup2.findViewById(R.id.lv_channels);
        // The click goes to the row's inner ll_t0poplv view, which carries the handler, not to the
        // list item.
        channels.getAdapter().getView(0, null, channels).findViewById(R.id.ll_t0poplv).performClick();
        Intent pay = shadowOf(act).getNextStartedActivity();
        assertEquals(ActCheckoutCounter.class.getName(), pay.getComponent().getClassName());
        assertEquals("99.0", pay.getStringExtra("money"));

        // a native order that fails closes its loading dialog
        ApiUrls.API_ROOT = "http://127.0.0.1:1/app/";
        channels.getAdapter().getView(2, null, channels).findViewById(R.id.ll_t0poplv).performClick();
        waitForToast("请求失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // once the popup is closed, the plugin's next answer (to another screen) opens no result from here
        popup2.findViewById(R.id.tv_popup_cancel).performClick();
        Robolectric.buildActivity(BrinetecPluginLoadingActivity.class, new Intent().putExtra("Broadcast", "com.merchant.demo.broadcast")).setup();
        // Idling the main looper delivers that broadcast before the test checks that nothing was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void topLevelGetsToastInsteadOfPopup() {
        String phone = signedIn();
        // An empty agent_list for this phone puts the user at the top level.
        backend.putList("agent_list:" + phone, new JSONArray());
        ActLevelsUp act = Robolectric.buildActivity(ActLevelsUp.class).setup().get();
        click(act, R.id.btn_up_level);
        waitForToast("您已经是最高等级了！");
        // levelsPopup is already non-null here, so the check shows that the popup exists but stays
        // hidden.
        assertTrue(!act.levelsPopup.isShowing());
    }

    @Test
    @Config(qualifiers = "h2400dp") // all rows on screen, so the list is at its bottom
    public void agentCountsOpenLevelListThatPages() throws Exception {
        String phone = signedIn();
        JSONArray agents = new JSONArray();
        String[] names = {"会员", "渠道", "总代", "合伙人"};
        // Counts run 5 to 8, so index 1 is 渠道 with count 6, the value checked in qddirect.
        for (int i = 0; i < 4; i++) agents.put(new JSONObject().put("count", i + 5).put("name", names[i]));
        backend.putList("mlm_getMyAgentList:" + phone, agents);
        JSONArray customers = new JSONArray();
        for (int i = 0; i < 12; i++)
            customers.put(new JSONObject().put("customer_tel", "1390000" + (1000 + i)).put("create_time", "2024-01-0" + (i % 9 + 1)));
        // Twelve customers under level 3: a first page of 10 and a second page of 2.
        backend.putList("mlm_getMyAgentListByLevel:3", customers);

        MyBusiness business = Robolectric.buildActivity(MyBusiness.class).setup().get();
        waitFor(() -> "渠道".equals(text(business, R.id.qd_tv)));
        assertEquals("6", text(business, R.id.qddirect));
        click(business, R.id.qdlevel);
        Intent open = shadowOf(business).getNextStartedActivity();
        assertEquals("3", open.getStringExtra("level"));

        LevelActivity level = Robolectric.buildActivity(LevelActivity.class, open).setup().get();
        assertEquals("渠道", text(level, R.id.text_top));
        PullToRefreshListView pull = level.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // The first page shows 10 of the 12 customers.
        waitFor(() -> level.adapter.getCount() == 10);
        View row = level.adapter.getView(0, null, list);
        assertEquals("注册时间：2024-01-01", text(row, R.id.time));

        // Pulling up from the bottom loads the next page, giving 12 rows.
        pull(pull, false);
        waitFor(() -> level.adapter.getCount() == 12);
        // Clearing toasts keeps waitForToast from matching an older toast.
        ShadowToast.reset();
        // A third page has nothing left, so the toast appears and the count stays at 12.
        pull(pull, false);
        waitForToast("没有更多信息。。。");
        assertEquals(12, level.adapter.getCount());
        // Pulling down from the top reloads from page 1, back to 10 rows, and the last request
        // form shows page "1".
        pull(pull, true);
        waitFor(() -> level.adapter.getCount() == 10);
        assertEquals("1", backend.lastForm("mlm_getMyAgentListByLevel").get("page"));
    }

    @Test
    public void shortAgentListAndNullLevelPageSaySo() throws Exception {
        String phone = signedIn();
        // A single agent entry, instead of the four the previous test seeds, ends in the 网络异常
        // toast with the loading dialog closed.
        backend.putList("mlm_getMyAgentList:" + phone, new JSONArray().put(new JSONObject().put("count", 1).put("name", "会员")));
        Robolectric.buildActivity(MyBusiness.class).setup();
        waitForToast("网络异常");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A success code with a JSON null list must still reach the no-more-data toast rather than
        // fail.
        backend.answers.put("mlm_getMyAgentListByLevel", new JSONObject().put("response_code", "000").put("message", "").put("list", JSONObject.NULL));
        Robolectric.buildActivity(LevelActivity.class, new Intent().putExtra("name", "会员").putExtra("level", "0")).setup();
        waitForToast("没有更多信息。。。");
    }

    @Test
    public void recommendationCircleShowsRecommenderAndRecommended() throws Exception {
        signedIn();
        User.getInstance().setRecommended_person("13900001111");
        User.getInstance().setRecpersonsJsonarray(new JSONArray()
                .put(new JSONObject().put("account", "13900002222")).put(new JSONObject().put("account", "13900003333")));
        ActRecommendedRelations act = Robolectric.buildActivity(ActRecommendedRelations.class).setup().get();
        assertEquals("您的推荐人为：13900001111", text(act, R.id.tv_rcommended));
        ListView list = act.findViewById(R.id.lv_phone);
        assertEquals(2, list.getCount());
        // Position 1 is the second recommended account.
        assertEquals("恭喜您推荐了：13900003333", text(list.getAdapter().getView(1, null, list), R.id.tv_text));

        // With an empty recommender and an empty array, the screen shows its no-recommender text
        // and a single placeholder row at position 0.
        User.getInstance().setRecommended_person("");
        User.getInstance().setRecpersonsJsonarray(new JSONArray());
        act = Robolectric.buildActivity(ActRecommendedRelations.class).setup().get();
        assertEquals("您没有推荐人。", text(act, R.id.tv_rcommended));
        list = act.findViewById(R.id.lv_phone);
        assertEquals("你还未推荐其它人，请继努力", text(list.getAdapter().getView(0, null, list), R.id.tv_text));
    }

    /** Signed in, with the profile the main screen loads after sign-in (User.account). */
    private String signedIn() {
        String phone = signIn("pass1234");
        // The screens under test read User.account, so the phone is stored there after sign-in.
        User.getInstance().setAccount(phone);
        return phone;
    }

    private static String text(android.app.Activity activity, int id) {
        // Searching from the decor view covers every view in the activity's window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Drags the pull view down (from its top) or up (from its bottom) as a finger would. */
    private static void pull(PullToRefreshListView pull, boolean down) {
        // Running pending main-looper work first lets layout settle, so getHeight and the list's
        // edge checks see final positions.
        shadowOf(Looper.getMainLooper()).idle();
        // The drag must go past the container's 48dp-plus-touch-slop threshold; with density 1 and
        // a slop of 8 px, dist = 48 + 8 + 30 = 86 px.
        float dist = 48 * pull.getResources().getDisplayMetrics().density
                + ViewConfiguration.get(pull.getContext()).getScaledTouchSlop() + 30;
        // Starting 10 px inside the edge keeps the down event within the view's bounds.
        float from = down ? 10 : pull.getHeight() - 10, to = down ? from + dist : from - dist;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, from, 0));
        // Four moves of a quarter each; the first already exceeds the slop (86 / 4 = 21.5 px in
        // the example), so the drag starts early.
        for (int i = 1; i <= 4; i++)
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20, from + (to - from) * i / 4, 0));
        // The up event at the full distance is what triggers the refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, to, 0));
    }
}
