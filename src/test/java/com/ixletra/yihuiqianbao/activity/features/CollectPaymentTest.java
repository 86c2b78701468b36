/*
 * Robolectric tests for the payment screens: amount entry, the checkout QR page, the merchant code
 * page, the receive screen with its channel list, quick pay through the payment plugin, the result
 * page, order detail and the usage-notes web page. Helpers at the top press buttons, read joined
 * texts, wait for the next started intent, compare a drawn QR bitmap with a fresh encoding and
 * flatten result rows. Tests check the forms the fake backend received and the extras of opened
 * screens. The User singleton's account and binding flag are set first because the screens read
 * them before acting. WepayPlugin.lastRequest and ActEnterMoney.payNotifyUrl are static, and tests
 * reset or set them before use.
 */
package com.ixletra.yihuiqianbao.activity.features;

import static com.ixletra.yihuiqianbao.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.*;
import com.ixletra.yihuiqianbao.AppTestBase;
import com.ixletra.yihuiqianbao.StorageConstants;
import com.ixletra.yihuiqianbao.models.Order;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.utils.QrCodeEncoder;
import com.wepayplugin.nfcstd.WepayPlugin;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.shadows.ShadowToast.showedToast;

/**
 * Every test here extends the base class, which supplies the fake backend, sign-in and the wait
 * helpers.
 */
public class CollectPaymentTest extends AppTestBase {

    /**
     * Signs in and marks the account as bound. Without binding, the pay buttons stop at the "bind
     * a receiving account first" toast.
     */
    private String bound() {
        String phone = signIn("secret1");
        User.getInstance().setAccount(phone); // as the main screen sets them from wechat_Pay_getUserInfo
        User.getInstance().setBinding(true);
        return phone;
    }

    private static <A extends Activity> A start(Class<A> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static void press(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    private static String text(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        // With several ids, each text is followed by "|". Two ids therefore give "a|b|", and a
        // single id gives the bare text.
        for (int id : ids) s.append(((TextView) a.findViewById(id)).getText()).append(ids.length > 1 ? "|" : "");
        return s.toString();
    }

    private static <A extends Activity> A startNext(Activity from, Class<A> c) {
        Intent i = next(from);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return start(c, i);
    }

    private static Intent next(Activity a) {
        Intent[] got = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the first non-null one is kept
        // in the array. Later polls then return true without losing it.
        waitFor(() -> got[0] != null || (got[0] = shadowOf(a).getNextStartedActivity()) != null);
        return got[0];
    }

    private static String opened(Activity a, String... extras) {
        Intent i = next(a);
        // The regex strips everything up to the last dot, leaving the simple class name. The
        // requested extras follow, separated by "|", for example
        // "ActCheckoutCounter|3.5|131|1000|121".
        StringBuilder s = new StringBuilder(i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        for (String e : extras) s.append('|').append(i.getStringExtra(e));
        return s.toString();
    }

    private static void clickText(View v, String text) {
        // Walks the whole view tree and clicks every TextView whose text matches, including
        // buttons inside dialog layouts.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) v.performClick();
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickText(((ViewGroup) v).getChildAt(i), text);
    }

    private static void assertQr(Activity a, String text) throws Exception {
        waitFor(() -> ((ImageView) a.findViewById(iv_QRCode)).getDrawable() != null);
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(iv_QRCode)).getDrawable()).getBitmap();
        // Encodes the same text again at 500 × 500 and samples every fifth pixel in each
        // direction, 100 × 100 points. A set module must be opaque black and an unset one opaque
        // white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 500, 500);
        for (int x = 0; x < 500; x += 5)
            for (int y = 0; y < 500; y += 5) assertEquals(m.get(x, y) ? 0xff000000 : 0xffffffff, b.getPixel(x, y));
    }

    private static String lastId(String phone, String list) throws Exception {
        JSONArray all = backend.records(phone, list);
        JSONObject o = all.getJSONObject(all.length() - 1);
        // Records use either "id" or "order_id", so the lookup falls back to the second name.
        return o.optString("id", o.optString("order_id"));
    }

    private static String form(String path, String... keys) {
        StringBuilder s = new StringBuilder();
        for (String k : keys) s.append(backend.lastForm(path).get(k)).append('|');
        return s.toString();
    }

    private static void assertShared(Activity a) {
        // Sharing opens a chooser, and the actual send intent is carried in its EXTRA_INTENT. The
        // shared image must exist on disk as a JPEG.
        Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
    }

    /** Runs the plugin stand-in with the caller's intent; returns the rows of the ResultActivity the caller opens. */
    private static String pay(Activity caller, Intent plugin) {
        // Checks the plugin intent's target class, its Broadcast extra and its Environment extra
        // together in one joined string.
        assertEquals(BrinetecPluginLoadingActivity.class.getName() + "|com.merchant.demo.broadcast|01", plugin.getComponent()
                .getClassName() + "|" + plugin.getStringExtra("Broadcast") + "|" + plugin.getStringExtra("Environment"));
        start(BrinetecPluginLoadingActivity.class, plugin);
        // The plugin activity answers the caller, which is expected to open ResultActivity next.
        // Its rows are returned flattened.
        return rows(startNext(caller, ResultActivity.class));
    }

    private static String rows(Activity result) {
        ViewGroup content = result.findViewById(ll_result_content);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) content.getChildAt(i);
            // Each result row has a label and a value view, and they are joined with ";" after
            // each row, for example "金额：5元;".
            s.append(((TextView) row.getChildAt(0)).getText()).append(((TextView) row.getChildAt(1)).getText()).append(';');
        }
        return s.toString();
    }

    private static void tapChannel(ListView list, int i) {
        // Builds the row view straight from the adapter, without a convertView, so the row can be
        // clicked without laying out the list.
        list.getAdapter().getView(i, null, list).findViewById(ll_lv_shoukuan_adapter).performClick();
    }

    @Test
    public void enterMoneyKeypadOpensCheckoutAndUnionPayPlugin() throws Exception {
        bound();
        User.getInstance().setBinding(false);
        ActEnterMoney.payNotifyUrl = backend.baseUrl() + "merchant/telcharge_notice.jsp";
        ActEnterMoney a = Robolectric.setupActivity(ActEnterMoney.class);
        // A fourth decimal digit is refused with a toast, leaving "0.55". Four deletes then bring
        // the display back to "0.0".
        press(a, btn_point, btn_5, btn_5, btn_5);
        assertEquals("0.55", text(a, text_money));
        assertTrue(showedToast("保留小数2"));
        press(a, btn_delete, btn_delete, btn_delete, btn_delete);
        assertEquals("0.0", text(a, text_money));
        // The ninth digit goes beyond two decimals and is dropped, leaving "99999.99".
        press(a, btn_9, btn_9, btn_9, btn_9, btn_9, btn_point, btn_9, btn_9, btn_9);
        assertEquals("99999.99", text(a, text_money));
        assertTrue(showedToast("金额超过位数"));

        WepayPlugin.lastRequest = null;
        // The amount is "2." and the account is unbound, so both pay buttons only show toasts: the
        // 3-yuan minimum, the trailing point and the binding message. No screen opens and no
        // plugin request is made.
        press(a, rb_t1, btn_2, btn_point, weichar, upash);
        assertEquals("次日到账", text(a, tv_prompt));
        assertTrue(showedToast("最小交易金额3元") && showedToast("金额尾数不能为 .") && showedToast("请先绑定收款账户"));
        assertNull(started(a));
        assertNull(WepayPlugin.lastRequest);
        User.getInstance().setBinding(true);
        press(a, btn_delete, btn_delete, btn_3, btn_point, btn_5, zhifubao);
        // The T+1 choice sends settlementtype 131, while the T+0 choice on the next press sends
        // 130. The two buttons give pay_type 121 and 120 with the same tradetype 1000.
        assertEquals("ActCheckoutCounter|3.5|131|1000|121", opened(a, "money", "settlementtype", "tradetype", "pay_type"));
        press(a, rb_t0, btn_1, btn_2, btn_point, btn_5, weichar);
        assertEquals("ActCheckoutCounter|12.5|130|1000|120", opened(a, "money", "settlementtype", "tradetype", "pay_type"));

        press(a, upash);
        // The plugin stub answers with a cancel toast, after which the request it received can be
        // read.
        waitForToast("取消");
        JSONObject order = new JSONObject(WepayPlugin.lastRequest);
        assertEquals(ActEnterMoney.payNotifyUrl, order.getString("payNotifyUrl"));
        // The sign is an MD5 over the sorted key=value pairs with "&key=" and the key appended.
        // totalAmount is in hundredths, so 12.5 becomes 1250.
        String signed = "merchantCode=1000000001&nonceStr=" + order.getString("nonceStr") + "&orderCreateTime="
                + order.getString("orderCreateTime") + "&outOrderId=" + order.getString("outOrderId")
                + "&outUserId=1234567890&totalAmount=1250&key=YOUR_SIGN_KEY";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
        // %032X prints the digest as 32 uppercase hex digits, keeping any leading zeros.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), order.getString("sign"));
        press(a, btn_delete, btn_delete, btn_delete, btn_delete, btn_4, btn_point, btn_2, upash);
        // 4.2 becomes 420, 128.9 becomes 12890, and 100000 becomes 10000000. The delete counts
        // clear exactly the previous amount's characters.
        assertEquals(420, new JSONObject(WepayPlugin.lastRequest).getLong("totalAmount"));
        press(a, btn_delete, btn_delete, btn_delete, btn_1, btn_2, btn_8, btn_point, btn_9, upash);
        assertEquals(12890, new JSONObject(WepayPlugin.lastRequest).getLong("totalAmount"));
        press(a, btn_delete, btn_delete, btn_delete, btn_delete, btn_delete, btn_1, btn_0, btn_0, btn_0, btn_0, btn_0, upash);
        assertEquals(10000000, new JSONObject(WepayPlugin.lastRequest).getLong("totalAmount"));
    }

    @Test
    public void checkoutCounterDrawsTheOrderQrSavesSharesAndRefreshes() throws Exception {
        String phone = bound();
        Intent wechat = new Intent().putExtra("money", "12.5").putExtra("settlementtype", "130")
                .putExtra("tradetype", "1000").putExtra("pay_type", "120");
        ActCheckoutCounter c = start(ActCheckoutCounter.class, wechat);
        // The QR encodes the backend pay URL for the order just created, so the test takes the
        // last record's id after the screen opens.
        assertQr(c, backend.baseUrl() + "pay/wx/" + lastId(phone, "WeChat_Pay_OrderList"));
        assertEquals(phone + "|12.5|130|120|", form("handbrush_Pay_trans_weiXin_pay", "account", "amount", "settlement_type", "pay_type"));
        assertEquals("￥12.5元", text(c, text_amount));

        press(c, save_qr);
        // Saving the QR starts an external app's launcher activity by name and reports the first
        // saved file's path in a toast.
        assertEquals("com.tencent.mm.ui.LauncherUI", started(c));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertTrue(showedToast("保存成功，保存路径" + saved[0].getPath()));
        press(c, share);
        assertShared(c);
        press(c, ll_Refresh);
        // Refresh creates a second order for the same request.
        waitFor(() -> backend.records(phone, "WeChat_Pay_OrderList").length() == 2);

        // putExtra changes the same intent, so this screen gets pay_type 121 with the other extras
        // unchanged. Opening it adds a third order.
        ActCheckoutCounter ali = start(ActCheckoutCounter.class, wechat.putExtra("pay_type", "121"));
        waitFor(() -> backend.records(phone, "WeChat_Pay_OrderList").length() == 3);
        String aliUrl = backend.baseUrl() + "pay/wx/" + lastId(phone, "WeChat_Pay_OrderList");
        assertQr(ali, aliUrl);
        press(ali, save_qr);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "识别图中二维码");
        // The "recognise QR in image" choice opens a URI carrying the order URL as its qrcode
        // parameter.
        assertEquals("alipayqr://platformapi/startapp?saId=10000007&qrcode=" + aliUrl, next(ali).getDataString());
        press(ali, save_qr);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存到本地并跳转支付宝");
        assertEquals("您还没有安装支付宝”", getTextOfLatestToast());
    }

    @Test
    public void merchantCodeIsDrawnSavedWithTheAppSheetAndShared() throws Exception {
        String code = backend.user(bound()).getString("qrcode");
        ActJSAPI j = start(ActJSAPI.class, new Intent().putExtra("registercode", code));
        assertQr(j, code);
        press(j, btn_save);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet saves the merchant code as a PNG under DCIM/Camera as soon as it opens, before
        // any sheet option is tapped.
        waitFor(() -> showedToast("图片保存成功" + Environment.getExternalStorageDirectory() + "/DCIM/Camera/demobaoshanghuma.png"));
        sheet.findViewById(share_wxfriend_layout).performClick();
        assertEquals("com.tencent.mm.ui.LauncherUI", started(j));
        // Tapping a share target dismisses the sheet.
        assertFalse(sheet.isShowing());
        press(j, btn_save);
        ShadowDialog.getLatestDialog().findViewById(share_wechat_layout).performClick();
        assertEquals("您还没有安装支付宝”", getTextOfLatestToast());
        press(j, share);
        assertShared(j);
    }

    @Test
    public void receiveScreenChecksTheAmountAndOpensEachChannelsPayPath() throws Exception {
        String phone = bound();
        User.getInstance().setBinding(false);
        ActivityController<Act_ShouKuan> screen = Robolectric.buildActivity(Act_ShouKuan.class,
                new Intent().putExtra("settleType", "130")).setup();
        Act_ShouKuan s = screen.get();
        ListView list = s.findViewById(lv_shoukuan);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Each of the two text views is followed by "|".
        assertEquals("快速收款|单笔限额2万元，工作日实时到账|", text(s, text_top, tv_tishi1));
        tapChannel(list, 0);
        // With no binding and no amount, both toasts appear from a single tap.
        assertTrue(showedToast("请先绑定收款账户") && showedToast("请输入金额"));
        User.getInstance().setBinding(true);
        type(s, et_shoukuan, "12.");
        tapChannel(list, 0);
        assertEquals("金额尾数不能为 .", getTextOfLatestToast());
        assertNull(started(s));
        type(s, et_shoukuan, "12");
        tapChannel(list, 0);
        // Channel 0 opens checkout with pay_type "WXPAY" and the settleType passed in (130).
        assertEquals("ActCheckoutCounter|12|130|WXPAY", opened(s, "money", "settlementtype", "pay_type"));

        tapChannel(list, 1);
        PayQDWebView web = startNext(s, PayQDWebView.class);
        // Channel 1 first creates a quick-payment order, then loads its H5 URL with chnlCode KJ_H5
        // in the web screen.
        String url = backend.baseUrl() + "pay/h5/" + lastId(phone, "quickPayment_my_list") + "?chnlCode=KJ_H5";
        assertEquals("快捷支付", text(web, text_top));
        assertEquals(url, shadowOf((WebView) web.findViewById(payqd_wv)).getLastLoadedUrl());

        tapChannel(list, 2);
        Intent plugin = next(s);
        String orderId = lastId(phone, "quickPayment_my_list");
        // Channel 2 orders with settle_type 131 even though this screen was opened with 130. It
        // then sends the pre-order and the merchant call, whose miscData is "M" followed by the
        // order id.
        assertEquals("131", backend.lastForm("quickPayment_order_add").get("settle_type"));
        assertEquals(orderId, backend.lastForm("quickPayment_order_pre").get("MerchOrderId"));
        assertEquals("M" + orderId, backend.lastForm("merchantOrderTest.action").get("miscData"));
        // The returned time is empty and the status is unpaid. After the result page opens, the
        // order is finished with the same MerchOrderId.
        assertTrue(pay(s, plugin).endsWith("金额：12元;交易时间：;交易状态：未支付;"));
        waitFor(() -> orderId.equals(backend.lastForm("quickPayment_order_finish").get("MerchOrderId")));
        type(s, et_shoukuan, "0");
        tapChannel(list, 2);
        waitForToast("金额有误"); // quickPayment_order_add answered "666"
        assertNull(started(s));
        // Once the screen is destroyed, a later plugin answer must not start a result page from
        // it.
        screen.destroy(); // the plugin's next answer (to another screen) opens no result from here
        start(BrinetecPluginLoadingActivity.class, plugin);
        shadowOf(s.getMainLooper()).idle();
        assertNull(started(s));
    }

    @Test
    public void quickPayOrdersThroughThePluginAndShowsTheResult() throws Exception {
        String phone = bound();
        ActKJZF k = Robolectric.setupActivity(ActKJZF.class);
        // "9." followed by T+1 is refused for the trailing point, and nothing starts.
        press(k, btn_9, tv_t0, btn_point, tv_t1);
        assertEquals("金额尾数不能为 .", getTextOfLatestToast());
        assertNull(started(k));
        // Deleting the point and adding 9 gives 99. Each of T+0 and T+1 then places an order, with
        // settle_type 130 and 131.
        press(k, btn_delete, btn_9, tv_t0);
        next(k);
        assertEquals("130", backend.lastForm("quickPayment_order_add").get("settle_type"));
        press(k, tv_t1);
        Intent plugin = next(k);
        assertEquals("99|131|", form("quickPayment_order_add", "amount", "settle_type"));
        String orderId = lastId(phone, "quickPayment_my_list");
        assertEquals(orderId, backend.lastForm("quickPayment_order_pre").get("MerchOrderId"));
        assertEquals("M" + orderId, backend.lastForm("merchantOrderTest.action").get("miscData"));

        // The trade number the plugin reports comes from the OrderId in the plugin's request JSON,
        // and it must reach both the result page and the finish form.
        String tradeId = new JSONObject(plugin.getStringExtra("upPay.Req")).getString("OrderId");
        assertEquals("订单号：" + tradeId + ";金额：99元;交易时间：;交易状态：未支付;", pay(k, plugin));
        waitFor(() -> orderId.equals(backend.lastForm("quickPayment_order_finish").get("MerchOrderId")));
        assertEquals(tradeId, backend.lastForm("quickPayment_order_finish").get("OrderId"));
    }

    @Test
    public void resultRowsFollowRespCodeAndStatus() {
        Intent i = new Intent().putExtra("MerchOrderId", "Q1");
        // Code W101 closes the result page immediately. A code starting with E shows the code and
        // description. With no code, Amount and Status are shown, Status 02 is shown as paid, and
        // the Sign is forwarded in the finish form.
        assertTrue(start(ResultActivity.class, i.putExtra("result", "{'respCode':'W101'}")).isFinishing());
        assertEquals("错误码：E001;错误消息：卡号错误;",
                rows(start(ResultActivity.class, i.putExtra("result", "{'respCode':'E001','respDesc':'卡号错误'}"))));
        assertEquals("金额：5元;交易状态：已支付;", rows(start(ResultActivity.class, i.putExtra("result", "{'Amount':'5','Status':'02','Sign':'S1'}"))));
        waitFor(() -> "S1".equals(backend.lastForm("quickPayment_order_finish").get("Sign")));
    }

    @Test
    public void amountLimitsAre100000ForT0AndT1() {
        bound();
        for (Activity a : new Activity[]{Robolectric.setupActivity(ActEnterMoney.class), Robolectric.setupActivity(ActKJZF.class)}) {
            // Seven keys try to enter 1000000. The seventh digit is refused, leaving 100000 with
            // the T+0 limit toast, and the same happens after switching to T+1 with that toast.
            press(a, btn_1, btn_0, btn_0, btn_0, btn_0, btn_0, btn_0);
            assertEquals("100000", text(a, text_money));
            assertEquals("交易金额超限,T+0单笔限额度2w", getTextOfLatestToast());
            press(a, rb_t1, btn_1, btn_0, btn_0, btn_0, btn_0, btn_0, btn_0);
            assertEquals("100000", text(a, text_money));
            assertEquals("交易金额超限,T+1单笔限额度5w", getTextOfLatestToast());
        }
    }

    @Test
    public void qrEncoderScalesTheSymbolWithoutQuietZone() throws Exception {
        // "hello" at correction level L has 21 modules. 500 / 21 gives 23 px per module, 21 × 23 =
        // 483, and one spare pixel makes the width 484. The samples at x*23+22 and y*23 fall
        // inside each module, with no quiet-zone offset.
        BitMatrix m = new QrCodeEncoder().encode("hello", BarcodeFormat.QR_CODE, 500, 500);
        ByteMatrix modules = Encoder.encode("hello", ErrorCorrectionLevel.L).getMatrix();
        assertEquals(484, m.getWidth()); // 21 modules of 23 px, the odd spare pixel kept
        for (int x = 0; x < 21; x++)
            for (int y = 0; y < 21; y++) assertEquals(modules.get(x, y) == 1, m.get(x * 23 + 22, y * 23));
    }

    @Test
    public void orderDetailShowsTheTappedRecordAndMapsCodes() throws Exception {
        String phone = bound();
        backend.records(phone, "WeChat_Pay_OrderList").put(new JSONObject("{'id':'W1','orderId':'W1','amount':'12.5',"
                + "'status':'6001','create_time':'1700000000000','pay_type':'121','settlement_type':'131','trade_type':'1000'}"));
        ActTransactionRecord records = Robolectric.setupActivity(ActTransactionRecord.class);
        // Retries the click until the list has loaded. Before that, position 1 is out of range and
        // the click throws IndexOutOfBoundsException.
        waitFor(() -> {
            try {
                records.onItemClick(null, null, 1, 1); // the list's first row (after its header)
                return true;
            } catch (IndexOutOfBoundsException e) {
                return false;
            }
        });
        ActOrderDetail d = startNext(records, ActOrderDetail.class);
        // Codes are mapped to labels: status 6001 to paid, pay_type 121 to NFC, and settlement 131
        // to T+1.
        assertEquals("支付成功|￥ 12.5元|W1|NFC支付|T+1交易|", text(d, tv_status, tv_amount, tv_order_id, tv_pay_type, tv_settlement_type));
        Order o = new Order();
        o.setStatus("6000");
        o.setCreate_time("1700000000000");
        o.setPay_type("122");
        o.setTrade_type("2000");
        // The detail screen can also take an Order object in its extra. Status 6000 shows as
        // pending, pay_type 122 as card-free, and trade_type 2000 takes the place of the
        // settlement label.
        d = start(ActOrderDetail.class, new Intent().putExtra(StorageConstants.ORDER_ID_KEY, o));
        assertEquals("待支付|无卡支付|会员升级|", text(d, tv_status, tv_pay_type, tv_settlement_type));
    }

    @Test
    public void usageNotesLoadDialTelLinksAndGoBack() {
        ActDZSM n = Robolectric.setupActivity(ActDZSM.class);
        WebView web = n.findViewById(dzsm_wv);
        assertEquals(backend.baseUrl() + "app/quickment_intro.do", shadowOf(web).getLastLoadedUrl());
        // tel: links are handled by the page, which starts an ACTION_CALL intent instead of
        // loading them.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000"));
        Intent call = next(n);
        assertEquals(Intent.ACTION_CALL + " tel:4000000000", call.getAction() + " " + call.getDataString());
        shadowOf(web).pushEntryToHistory(backend.baseUrl() + "app/quickment_intro.do");
        shadowOf(web).pushEntryToHistory(backend.baseUrl() + "static/app/guide1.html"); // a link followed
        // WebView hands keys to its engine, which Robolectric lacks; call the key listener as the View would
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        // With two history entries, the first back key goes back once and is consumed. The second
        // is not consumed, so the screen's own back handling can take it.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
    }
}
