/*
 * Checks how the app starts. The splash opens the guide on first run and login once the isFirstIn
 * flag in first_pref is false. A backend reporting a newer required version makes the splash show
 * its upgrade message and stay past its delay. The guide's three pages move the indicator dots,
 * and the button on the last page opens login and clears the first-run flag.
 */
package com.ixletra.yihuiqianbao.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixletra.yihuiqianbao.AppTestBase;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensGuideOnFirstRunThenLogin() {
        assertEquals(GuideActivity.class.getName(), launch());
        // A throwaway splash instance is used only to reach the app's shared preferences; the next
        // launch reads the flag written here.
        Robolectric.setupActivity(SplashActivity.class).getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", false).commit();
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void aNewerRequiredVersionShowsTheUpdateDialog() {
        backend.androidVersion = "9.9";
        backend.isUpdate = "true";
        backend.upgrateInformation = "请升级";
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The dialog appears only after the version reply arrives, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请升级", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
        // the required update keeps the app on the splash screen when its delay has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.delayMillis));
        assertNull(started(splash));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void guidePagesMoveTheIndicatorAndTheLastOpensLogin() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        // The guide's root view holds the pager as its first child and the dot row as its second,
        // so both are found by position.
        ViewGroup parent = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager pager = (ViewPager) parent.getChildAt(0);
        LinearLayout dots = (LinearLayout) parent.getChildAt(1);
        assertEquals(3, dots.getChildCount());

        pager.setCurrentItem(2);
        // Idling the main looper lets the page change settle before the dot backgrounds are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The current dot uses spl_xuan and every other dot uses spl_no_xuan.
        assertEquals(R.mipmap.spl_xuan, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.spl_no_xuan, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertNull(started(guide));

        // The start button sits on the last page, so it is found through the pager; performClick
        // returns true only when a listener is set.
        assertTrue(pager.findViewById(R.id.btn_start_activity).performClick());
        assertEquals(LoginActivity.class.getName(), started(guide));
        assertFalse(guide.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
    }
}
