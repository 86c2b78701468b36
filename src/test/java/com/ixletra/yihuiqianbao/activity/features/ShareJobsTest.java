/*
 * Exercises the sharing screens. These cover the register-link share through the platform dialog,
 * the web screen that shares its page URL, and QR codes built from a personal link or from a
 * downloaded material image. They also cover the poster with its download link, the material and
 * register-page tiles, and the reward screen with its sound and animation. Shares go through
 * ShareSDK, whose last platform and parameters the tests read back, while shareVia drives the
 * share dialog. tapFirst opens the tile grid and returns whatever intent a tap starts, hostImage
 * uploads a generated PNG to the backend, and waitLong polls in real time for screens with their
 * own delays.
 */
package com.ixletra.yihuiqianbao.activity.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.AppTestBase;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.utils.RotateTextView;
import com.ixletra.yihuiqianbao.utils.prefs.PreferenceUtils;
import com.ixletra.yihuiqianbao.utils.screen.ScreenUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Sharing the register link and QR codes, the share materials, and the reward screen. */
public class ShareJobsTest extends AppTestBase {

    @Test
    public void shareScreensHandLinkAndTitleToWechatAndMoments() {
        String phone = signIn("pass1234");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // The activity opens a dialog on start, and the link button is clicked only once that
        // dialog has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(share, R.id.linkshare);
        shareVia(R.id.share_wechat_layout);
        // The Wechat row sends the backend's share title and a register link that ends with the
        // signed-in phone as rp.
        Platform.ShareParams sent = ShareSDK.getLastShareParams();
        assertEquals(Wechat.NAME, ShareSDK.getLastPlatformName());
        assertEquals(backend.shareTitle, sent.getTitle());
        assertTrue(sent.getUrl().endsWith("register.html?rp=" + phone));
        waitForToast("分享成功");

        // The page URL already has a query string, so the screen appends its time parameter with
        // an ampersand and the loaded URL starts with the page plus "&time=".
        String page = backend.baseUrl() + "static/app/reg1.html?c=1";
        ActLocalTyrant tyrant = Robolectric.buildActivity(ActLocalTyrant.class, new Intent()
                .putExtra("mUrl", page).putExtra("mTitle", "开店有礼").putExtra("mText", "注册送好礼")).setup().get();
        WebView web = tyrant.findViewById(R.id.wv);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page + "&time="));
        // The signed-in user's session id is set as a JSESSIONID cookie for the page's URL.
        assertTrue(CookieManager.getInstance().getCookie(page).contains("JSESSIONID=" + User.getInstance().getJsessionid()));
        // Reset so that the second success toast cannot be matched by the first.
        ShadowToast.reset();
        click(tyrant, R.id.tt_share);
        // The moments row routes the share to WechatMoments with the page URL itself, without the
        // time parameter.
        shareVia(R.id.share_wxfriend_layout);
        assertEquals(WechatMoments.NAME, ShareSDK.getLastPlatformName());
        assertEquals(page, ShareSDK.getLastShareParams().getUrl());
        waitForToast("分享成功");
    }

    @Test
    public void sharesWithoutTheirInfoOrImageSaySoAndStay() throws Exception {
        signIn("pass1234");
        // The share-link answer carries only a title, so the QR button has no link to work with.
        backend.answers.put("mlm_getWxMyShareLink", new JSONObject().put("response_code", "00").put("message", "").put("msg_title", "t"));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(share, R.id.qrshare);
        assertEquals("获取分享信息失败，请重新登录", ShadowToast.getTextOfLatestToast());
        // No activity was started by the failed share.
        assertEquals(null, started(share));

        // A register tile whose url is "x" leads to the same failure toast, and the tap starts
        // nothing.
        backend.putList("getMerchantShare", new JSONArray().put(new JSONObject().put("name", "注册页")
                .put("nailPic", backend.baseUrl() + "images/n2.png").put("url", "x")));
        assertEquals(null, tapFirst(new Intent().putExtra("tuiguang", "ZhuCe"), "注册页"));
        assertEquals("获取分享信息失败，请重新登录", ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(ShareQRActivity.class, new Intent().putExtra("GridView", "GridView")
                .putExtra("sharelink", backend.baseUrl() + "r?rp=1")).setup(); // no material image url
        waitForToast("图片加载失败");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics and canvas transforms for the caption
    public void personalQrSavesSharesCaptureAndDownloadPosterShares() throws Exception {
        String phone = signIn("pass1234");
        User.getInstance().setMan_name("王小明");
        ShareQRActivity qr = Robolectric.buildActivity(ShareQRActivity.class, new Intent()
                .putExtra("link", "x").putExtra("sharelink", backend.baseUrl() + "r?rp=" + phone)).setup().get();
        // The caption includes the user's name set just above.
        assertTrue(text(qr, R.id.rotate_tv).contains("优秀创业导师：王小明"));
        RotateTextView caption = qr.findViewById(R.id.rotate_tv);
        assertEquals(-20f, caption.getRotation(), 0f); // slanted as a whole, so none of it is cut off
        // The bounds are the view's own rectangle grown by one pixel on each side, which absorbs
        // rounding in the mapped text boxes.
        RectF bounds = new RectF(-1, -1, caption.getWidth() + 1, caption.getHeight() + 1);
        List<RectF> lines = new ArrayList<>(); // each line of text, where the caption's own drawing puts it
        // The canvas records each line passed to this drawText overload, so the test sees where
        // the text lands after the caption's own rotation and translation. A line drawn through
        // another overload would not be recorded, and the count check would then fail.
        caption.draw(new Canvas(Bitmap.createBitmap(caption.getWidth(), caption.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                // The box runs from baseline plus ascent to baseline plus descent and is as wide
                // as measureText reports. It is then mapped through the canvas's current matrix
                // into view coordinates.
                RectF line = new RectF(x, y + paint.ascent(), x + paint.measureText(text, start, end), y + paint.descent());
                getMatrix().mapRect(line);
                lines.add(line);
            }
        });
        // The caption must draw exactly two lines, and each mapped line must fit inside the view.
        assertEquals(2, lines.size());
        for (RectF line : lines) assertTrue(line + " in " + bounds, bounds.contains(line));
        click(qr, R.id.tt_save);
        // The toast is a nine-character prefix followed by the saved file's path, so substring(9)
        // yields the path and the file must be non-empty.
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast.startsWith("保存成功，保存路径"));
        assertTrue(new File(toast.substring(9)).length() > 0);
        click(qr, R.id.tt_share);
        waitFor(() -> shadowOf(qr).peekNextStartedActivity() != null);
        // The started intent wraps an ACTION_SEND intent in EXTRA_INTENT, as a chooser does. Its
        // EXTRA_STREAM URI points to a file that exists.
        Intent send = shadowOf(qr).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());

        ActQRcodeShare poster = Robolectric.buildActivity(ActQRcodeShare.class).setup().get();
        // The width is divided before it is multiplied, so a 1050 px screen gives 10 * 45 = 450,
        // not 472.
        assertEquals(ScreenUtils.getScreenWidth(poster) / 100 * 45, poster.findViewById(R.id.iv_qrcode_left).getLayoutParams().width);
        click(poster, R.id.tv_share);
        // The poster shares the download address, with text naming the signed-in phone as
        // referrer.
        assertEquals("http://download.example/app", ShareSDK.getLastShareParams().getUrl());
        assertTrue(ShareSDK.getLastShareParams().getText().contains("推荐人号码：" + phone));
        waitForToast("分享成功");
        ImageView save = poster.findViewById(R.id.iv_right);
        // The save icon must be shown with an image before it is tapped.
        assertTrue(save.isShown() && save.getDrawable() != null);
        click(poster, R.id.iv_right);
        toast = ShadowToast.getTextOfLatestToast();
        // The path sits under DCIM/Camera. substring(9) assumes the same nine-character prefix as
        // the personal QR save.
        assertTrue(toast.endsWith("/DCIM/Camera/kaizb_share.png"));
        assertTrue(new File(toast.substring(9)).length() > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a material taller than the screen: text and button below it
    public void materialQrIsPlacedAtItsScaledPositionAndSize() throws Exception {
        signIn("pass1234");
        // Width, height and position are given in the material image's pixels (here 750 by 1200),
        // and the screen scales them by the container width over 750.
        ShareQRActivity qr = Robolectric.buildActivity(ShareQRActivity.class, new Intent()
                .putExtra("GridView", "GridView").putExtra("width", 200.0).putExtra("height", 180.0)
                .putExtra("position_x", 100.0).putExtra("position_y", 300.0)
                .putExtra("url", hostImage("materials/m1.png", 750, 1200))
                .putExtra("document", "开店就用它\\n扫码注册").putExtra("sharelink", backend.baseUrl() + "r?rp=1")).setup().get();
        ViewGroup material = qr.findViewById(R.id.rl_share);
        // The container is ready once it holds two children, the last of which is the QR code
        // view.
        waitFor(() -> material.getChildCount() == 2);
        // On localhost the image can land before the first layout; as on a device, where it lands
        // later, the handler then places the code over the laid-out container.
        qr.bitmapHandler.sendEmptyMessage(0);
        // Runs 100 ms of main-looper time so the handler's message is handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int w = qr.findViewById(R.id.ll_share).getWidth();
        // With integer arithmetic, a container 720 px wide gives a background height of 1200 * 720
        // / 750 = 1152, a code width of 192 and a position of (96, 288).
        assertEquals(1200 * w / 750, qr.findViewById(R.id.im_bg_rl).getLayoutParams().height);
        View code = material.getChildAt(material.getChildCount() - 1);
        assertEquals(200 * w / 750, code.getLayoutParams().width);
        assertEquals(100 * w / 750, (int) code.getX());
        assertEquals(300 * w / 750, (int) code.getY());
        // The text and copy button below the tall material still get laid out with a height.
        assertTrue(qr.findViewById(R.id.tv_document).getHeight() > 0 && qr.findViewById(R.id.btn_copy_txt).getHeight() > 0);

        click(qr, R.id.btn_copy_txt);
        // The document extra holds a backslash followed by n, not a newline, and the copied text
        // has a real line break in its place.
        assertEquals("开店就用它\n扫码注册", ((ClipboardManager) qr.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("文本复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreShareListsMaterialsAndRegisterLinks() throws Exception {
        signIn("pass1234");
        // The tile's android_width and android_position_x are passed on to the QR screen, and the
        // fractional x of 100.5 arrives as a double extra.
        backend.putList("getMerchantQrcode", new JSONArray().put(new JSONObject().put("name", "海报一")
                .put("nailPic", backend.baseUrl() + "images/n1.png").put("url", backend.baseUrl() + "images/m1.png")
                .put("android_width", 200).put("android_position_x", 100.5)));
        backend.putList("getMerchantShare", new JSONArray().put(new JSONObject().put("name", "注册页")
                .put("nailPic", backend.baseUrl() + "images/n2.png").put("url", backend.baseUrl() + "static/app/reg2.html?c=2")));

        Intent open = tapFirst(new Intent().putExtra("tuiguang", "QRCode"), "海报一");
        assertEquals(ShareQRActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(100.5, open.getDoubleExtra("position_x", 0), 0);
        // The share link handed to the QR screen is the register link with an rp parameter.
        assertTrue(open.getStringExtra("sharelink").contains("register.html?rp="));

        // A register-page tile opens the web screen with the tile's url and the backend's share
        // title.
        open = tapFirst(new Intent().putExtra("tuiguang", "ZhuCe"), "注册页");
        assertEquals(ActLocalTyrant.class.getName(), open.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "static/app/reg2.html?c=2", open.getStringExtra("mUrl"));
        assertEquals(backend.shareTitle, open.getStringExtra("mTitle"));
    }

    @Test
    public void rewardPlaysOnceWithSoundAndClosesAndAnalysisImageFitsScreen() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The reward message is read from the haveMessage preferences file.
        app.getSharedPreferences("haveMessage", Context.MODE_PRIVATE).edit().putString("haveMessage", "分润到账 12.50 元").commit();
        // Registering a 60-second duration for the raw sound lets ShadowMediaPlayer prepare and
        // start it. The create listener keeps the shadow of the player the screen creates.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ixletra.yihuiqianbao/" + R.raw.dropgold),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = shadow);

        // The controller runs only create here, so the child count is taken before the later
        // lifecycle steps.
        ActivityController<JinBi> shown = Robolectric.buildActivity(JinBi.class).create();
        JinBi reward = shown.get();
        ViewGroup animation = reward.findViewById(R.id.ll_donghua);
        assertEquals(1, animation.getChildCount()); // its removal waits on the main looper
        shown.start().postCreate(null).resume().visible();
        assertEquals("分润到账 12.50 元", text(reward, R.id.tv_message));
        // After resume, the message is shown and the sound is playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, sound[0].getState());
        // The animation child goes away only after the screen's own delay, so the test polls in
        // real time.
        waitLong(() -> animation.getChildCount() == 0);
        click(reward, R.id.im_close);
        assertTrue(reward.isFinishing());

        // Clearing the captured player shows whether the second screen creates one.
        sound[0] = null;
        JinBi again = Robolectric.buildActivity(JinBi.class).setup().get();
        // The second screen no longer shows the earlier message and creates no player.
        assertFalse(text(again, R.id.tv_message).contains("12.50"));
        assertEquals(null, sound[0]);
        // A volume-up key press also closes the screen and stores "true" under activityIsClosing.
        again.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(again.isFinishing());
        assertEquals("true", PreferenceUtils.getString(app, "activityIsClosing", ""));

        ActShareAnalysis analysis = Robolectric.buildActivity(ActShareAnalysis.class).setup().get();
        // The image is three halves of the screen width, halved first: 1081 px gives 540 * 3 =
        // 1620.
        assertEquals(ScreenUtils.getScreenWidth(analysis) / 2 * 3, analysis.findViewById(R.id.iv_share_analysis).getLayoutParams().height);
    }

    /** Opens MoreShareActivity and taps the first tile; returns the intent it started. */
    private Intent tapFirst(Intent intent, String name) {
        MoreShareActivity more = Robolectric.buildActivity(MoreShareActivity.class, intent).setup().get();
        GridView grid = more.findViewById(R.id.select_gv);
        // Waits until the grid holds exactly one tile and the latest dialog has closed.
        waitFor(() -> grid.getAdapter().getCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals(name, ((TextView) tile.findViewById(R.id.tv_name_gv)).getText().toString());
        // The click goes to the tile's rl_gv layout. The next started intent is returned, or null
        // when the tap started nothing.
        tile.findViewById(R.id.rl_gv).performClick();
        return shadowOf(more).getNextStartedActivity();
    }

    private static void shareVia(int id) {
        // The share dialog must be the latest dialog and be showing, and tapping a platform row
        // must dismiss it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A PNG of that size PUT to the stand-in's storage; returns its address. */
    private static String hostImage(String path, int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An all-black RGB image of the requested size is encoded as a PNG in memory.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpURLConnection put = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(png.toByteArray());
        // The upload must answer 200 before the address is handed out.
        assertEquals(200, put.getResponseCode());
        return backend.baseUrl() + path;
    }

    /** Like waitFor, for a screen whose own thread sleeps (JinBi's 2 s animation); up to 10 s. */
    private static void waitLong(BooleanSupplier done) {
        // Polls until done holds or 10 s of wall-clock time pass. Each pass runs waitFor with a
        // condition that already holds, then sleeps 20 ms so the screen's own thread can advance.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            waitFor(() -> true);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // done is checked once more through waitFor, whether the loop ended because done held or
        // because time ran out.
        waitFor(done);
    }
}
