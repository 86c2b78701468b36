package com.ixletra.yihuiqianbao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;

import com.ixletra.yihuiqianbao.activity.splash.SplashActivity;
import com.ixletra.yihuiqianbao.models.AppInformation;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.VolleyHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Runs the app's screens under Robolectric against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Backend backend;
    private static int nextPhone = 1000;

    @Before
    public void pointAtBackend() {
        if (backend == null) {
            backend = Backend.start();
        }
        ApiUrls.BASE_URL = backend.baseUrl();
        ApiUrls.API_ROOT = ApiUrls.BASE_URL + "app/";
        ApiUrls.siteBaseUrl = ApiUrls.BASE_URL;
        ApiUrls.TEST_ORDER_URL = ApiUrls.BASE_URL + "app_posp/clientController/merchantOrderTest.action";
        backend.androidVersion = "1.0";
        backend.isUpdate = "false";
        backend.answers.clear();
        AppInformation.getInstance().setAndroidVersion("1.0");
        AppInformation.getInstance().setIsUpdate("false");
        User.getInstance().setJsessionid(null);
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
    }

    /**
     * The phone's media provider, as far as a camera request needs it: under target 22 Android hands
     * the camera a scanned content Uri in place of the app's file Uri (MediaStore.scanFile).
     */
    public static class MediaScanner extends TestProvider {
        private int scanned;

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + ++scanned));
            return out;
        }
    }

    /** A content provider that a test fills in: it holds nothing and answers each query empty. */
    public static class TestProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String selection, String[] a, String s) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Lets the replies still under way reach the main looper: Volley holds a path's next request
     * until the last one to it was delivered, and Robolectric drops what a test leaves queued.
     */
    @After
    public void drainVolley() throws Exception {
        for (String name : new String[] {"requestQueue", "imageRequestQueue"}) {
            Field queue = VolleyHelper.class.getDeclaredField(name);
            queue.setAccessible(true);
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(queue.get(null));
            for (int i = 0; i < 300 && !requests.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    /** A fresh phone number, so that each test has its own account. */
    protected static String newPhone() {
        return "1380000" + (nextPhone++);
    }

    /** Registers an account on the stand-in and signs the app in as it, as LoginActivity does. */
    protected String signIn(String password) {
        String phone = newPhone();
        backend.addAccount(phone, password);
        User.getInstance().setUserName(phone);
        User.getInstance().setJsessionid(backend.login(phone));
        return phone;
    }

    /** Idles the main looper until the condition holds (Volley answers on its own threads). */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting", done.getAsBoolean());
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** Starts the launcher screen and lets its delay pass; returns the screen it opened. */
    protected static String launch() {
        AppInformation.getInstance().setAndroidVersion(null);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> AppInformation.getInstance().getAndroidVersion() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.delayMillis));
        return started(splash);
    }

    /** The activity the screen started last, or null. */
    protected static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
