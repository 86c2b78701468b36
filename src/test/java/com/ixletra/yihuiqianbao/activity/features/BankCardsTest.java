/*
 * Robolectric tests for the bank-card screens, card adding, photo authentication, identity
 * verification, direct registration, and the validation, masking and address-parsing helpers. A
 * typical test signs in through the base class, seeds records in the fake backend, drives a screen
 * with clicks and typing, and waits for its asynchronous replies. It then checks the views, the
 * latest toast and the last form the backend received. The tests share state through the User
 * singleton, the backend object, and static fields such as OssUploader.endpoint and the upload
 * states on ActAuthentication. Each test therefore sets the parts it reads before it opens a
 * screen.
 */
package com.ixletra.yihuiqianbao.activity.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.AppTestBase;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.adapter.BankCardAdapter;
import com.ixletra.yihuiqianbao.models.ProvinceModel;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.parser.AddressXmlHandler;
import com.ixletra.yihuiqianbao.upload.OssUploader;
import com.ixletra.yihuiqianbao.utils.PhotoUtils;
import com.ixletra.yihuiqianbao.utils.ValidationUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BankCardsTest extends AppTestBase {

    /** Signs in as the main screen leaves the app: account and bank name filled from the profile. */
    private String signedIn() throws Exception {
        String phone = signIn("secret1");
        User.getInstance().setAccount(phone);
        User.getInstance().setBank_name("招商银行");
        backend.user(phone).put("man_name", "张三").put("id_card", "110101199001011234")
                .put("card_no", "6225880012345678").put("bank_name", "招商银行");
        return phone;
    }

    private static View row(ListView list, int position) {
        // Runs pending main-looper work first, so adapter changes from replies are applied before
        // the list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // Without an explicit measure and layout the ListView has no child views under
        // Robolectric. 720 × 2000 is tall enough for the few rows these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 2000);
        // Child views are indexed from the first visible row, so the adapter position is shifted
        // by getFirstVisiblePosition to find the child.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void myBankcardShowsProfileAndCardsAndDeletesTheSelectedOne() throws Exception {
        String phone = signedIn();
        backend.cards(phone).put(new JSONObject().put("card_no", "6225881111112222").put("bank_name", "招商银行")
                .put("card_type", "信用卡")).put(new JSONObject().put("card_no", "6217003333334444")
                .put("bank_name", "中国建设银行").put("card_type", "借记卡"));
        ActMyBankcard activity = Robolectric.setupActivity(ActMyBankcard.class);
        ListView list = activity.findViewById(R.id.lv_xinyongka);
        // Waits for both the card list and the profile name, because the two arrive in separate
        // replies.
        waitFor(() -> list.getAdapter().getCount() == 2 && text(activity, R.id.tv_name).length() > 0);
        assertEquals("张三", text(activity, R.id.tv_name));
        // The 18-character ID number keeps its last four characters. Its other 14 are starred as
        // three tab-separated groups of four plus "**".
        assertEquals("****\t****\t****\t**1234", text(activity, R.id.tv_idcard));
        assertEquals("****\t****\t****\t5678", text(activity, R.id.tv_bankcard));

        View second = row(list, 1);
        assertEquals("中国建设银行", text(second, R.id.lv_tv_bankname));
        assertEquals("****\t****\t****\t4444", text(second, R.id.tv_cardno));
        assertEquals(R.drawable.image_tubiao_jssm, shadowOf(((ImageView) second.findViewById(R.id.bank_image))
                .getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, second.findViewById(R.id.rl_cover).getVisibility());

        // Tapping a row marks it selected, which shows its rl_cover overlay. The next two checks
        // show that only that row's overlay is visible.
        list.performItemClick(row(list, 0), 0, 0);
        View first = row(list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_cover).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.rl_cover).getVisibility());
        assertTrue(first.findViewById(R.id.tv_delete).performClick());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否删除该信用卡？", shadowOf(dialog).getMessage().toString());
        // Confirming sends deleteMyPayCard with the tapped card's number. The list shrinks only
        // after the backend reply.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("6225881111112222", backend.lastForm("deleteMyPayCard").get("card_no"));
        assertEquals(1, backend.cards(phone).length());
        // After the delete the second card takes position 0. Its overlay stays hidden, so the
        // selection is not carried over to whichever card now fills the position.
        View moved = row(list, 0); // the card that moved into the deleted row is not selected
        assertEquals("中国建设银行", text(moved, R.id.lv_tv_bankname));
        assertEquals(View.GONE, moved.findViewById(R.id.rl_cover).getVisibility());
    }

    @Test
    public void deletesConfirmedBeforeEarlierRepliesRemoveTheCardsChosen() throws Exception {
        String phone = signedIn();
        for (int i = 1; i <= 4; i++) {
            backend.cards(phone).put(new JSONObject().put("card_no", "622588111111000" + i).put("bank_name", "招商银行")
                    .put("card_type", "信用卡"));
        }
        ActMyBankcard activity = Robolectric.setupActivity(ActMyBankcard.class);
        ListView list = activity.findViewById(R.id.lv_xinyongka);
        waitFor(() -> list.getAdapter().getCount() == 4);
        // Lets the list requests finish before any delete is started.
        drainVolley();
        AlertDialog[] dialogs = new AlertDialog[3];
        // Rows 0 to 2 hold cards ending 0001, 0002 and 0003. All three dialogs are opened before
        // any delete is confirmed.
        View[] rows = {row(list, 0), row(list, 1), row(list, 2)};
        for (int i = 0; i < 3; i++) {
            assertTrue(rows[i].findViewById(R.id.tv_delete).performClick());
            dialogs[i] = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        }
        for (int i = 0; i < 2; i++) { // the second before the first reply
            dialogs[i].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> backend.cards(phone).length() == 2 && list.getAdapter().getCount() == 2);
        // This dialog was opened while its card was still at position 2. Earlier deletes have
        // since moved the cards, yet card 0003 is the one removed, so each dialog deletes the card
        // it was opened for and 0004 is left.
        dialogs[2].getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // opened before those replies
        waitFor(() -> backend.cards(phone).length() == 1 && list.getAdapter().getCount() == 1);
        assertEquals("6225881111110004", backend.cards(phone).getJSONObject(0).getString("card_no"));
        assertEquals("****\t****\t****\t0004", text(row(list, 0), R.id.tv_cardno));
    }

    @Test
    public void profileWithoutNumbersAndAFailedListOnResumeLeaveTheScreenUsable() throws Exception {
        String phone = signedIn();
        // An empty ID number and a missing card number must leave both masked fields empty rather
        // than fail.
        backend.user(phone).put("id_card", "").remove("card_no");
        ActivityController<ActMyBankcard> cards = Robolectric.buildActivity(ActMyBankcard.class).setup();
        waitFor(() -> "张三".equals(text(cards.get(), R.id.tv_name)));
        assertEquals("", text(cards.get(), R.id.tv_idcard) + text(cards.get(), R.id.tv_bankcard));
        drainVolley();
        // Pausing and resuming reloads the card list, this time against a stubbed failure reply.
        // The screen must show the reply's message and dismiss its progress dialog.
        cards.pause();
        backend.answers.put("myPayCards", new JSONObject().put("response_code", "01").put("message", "系统繁忙"));
        cards.resume();
        waitForToast("系统繁忙");
        assertFalse(cards.get().progressDialog.isShowing());
    }

    @Test
    public void addedCardIsListedOnReturn() throws Exception {
        String phone = signedIn();
        ActivityController<ActMyBankcard> cards = Robolectric.buildActivity(ActMyBankcard.class).setup();
        ListView list = cards.get().findViewById(R.id.lv_xinyongka);
        waitFor(() -> "张三".equals(User.getInstance().getMan_name()));
        click(cards.get(), R.id.ll_addxinyongcards);
        Intent next = shadowOf(cards.get()).getNextStartedActivity();
        assertEquals(Act_AddCards.class.getName(), next.getComponent().getClassName());

        cards.pause();
        Act_AddCards add = Robolectric.buildActivity(Act_AddCards.class, next).setup().get();
        assertEquals("张三", text(add, R.id.tv_peoplename));
        // Each row holds a view id as a string, the value to type and the toast that the next save
        // should show. The toasts show that checks run in order: card number, expiry date, CVV,
        // then phone. Filling one field moves the error on to the next.
        String[][] fields = {{"" + R.id.et_num_card, "6225885555556666", "请输入有效日期！"},
                {"" + R.id.et_expire_date, "1228", "请输入cvv2卡背后3位！"},
                {"" + R.id.et_card_cvv, "123", "请输入手机号！"}};
        click(add, R.id.btn_save_cards);
        assertEquals("请输入信用卡卡号！", ShadowToast.getTextOfLatestToast());
        for (String[] f : fields) {
            type(add, Integer.parseInt(f[0]), f[1]);
            click(add, R.id.btn_save_cards);
            assertEquals(f[2], ShadowToast.getTextOfLatestToast());
        }
        type(add, R.id.et_mobile, phone);
        click(add, R.id.btn_save_cards);
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        // The expiry is sent as typed, four digits with no separator.
        assertEquals("1228", backend.lastForm("addNewPayCard").get("expire_date"));

        // Resuming the card list fetches again, so the card added on the other screen appears.
        cards.resume();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("招商银行", text(row(list, 0), R.id.lv_tv_bankname));
        assertEquals("****\t****\t****\t6666", text(row(list, 0), R.id.tv_cardno));
    }

    /** Takes one photo through ActPhotos..4 and hands its result back to the authentication screen. */
    private String takePhoto(ActAuthentication auth, int photoView, Class<? extends Activity> screen, int code)
            throws Exception {
        click(auth, photoView);
        IntentForResult toPhotos = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(screen.getName(), toPhotos.intent.getComponent().getClassName());
        Activity photos = Robolectric.buildActivity(screen, toPhotos.intent).setup().get();
        click(photos, R.id.btn_paizhao);
        IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(photos.isFinishing());
        assertEquals(code, shadowOf(photos).getResultCode());
        String fileName = shadowOf(photos).getResultIntent().getStringExtra("fileName");
        File file = PhotoUtils.getPhotoFile(fileName);
        // The screen only records a file name, so the test writes distinct bytes there ("photo 1"
        // to "photo 4"), and these are later compared with what was uploaded.
        Files.write(file.toPath(), ("photo " + code).getBytes(StandardCharsets.UTF_8));
        shadowOf(auth).receiveResult(toPhotos.intent, code, shadowOf(photos).getResultIntent());
        return User.getInstance().getUserName() + "/" + fileName + ".jpg";
    }

    @Test
    public void authenticationUploadsFourPhotosAndSubmitsThem() throws Exception {
        String phone = signedIn();
        // Sends uploads to the fake backend, which stores each object under "oss/", the bucket and
        // the key.
        OssUploader.endpoint = backend.baseUrl() + "oss";
        ActAuthentication auth = Robolectric.setupActivity(ActAuthentication.class);
        click(auth, R.id.btn_submit);
        assertEquals("请拍摄全部四张照片", ShadowToast.getTextOfLatestToast());

        click(auth, R.id.iv_photo_first);
        // The camera permission has not been granted yet, so pressing the shutter shows the
        // permission toast instead of starting a capture.
        Activity denied = Robolectric.buildActivity(ActPhotos.class,
                shadowOf(auth).getNextStartedActivityForResult().intent).setup().get();
        click(denied, R.id.btn_paizhao);
        assertEquals("请开启”星云支付“的相机权限", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String[] keys = {takePhoto(auth, R.id.iv_photo_first, ActPhotos.class, 1),
                takePhoto(auth, R.id.iv_photo_second, ActPhotos2.class, 2),
                takePhoto(auth, R.id.iv_photo_third, ActPhotos3.class, 3),
                takePhoto(auth, R.id.iv_photo_fourth, ActPhotos4.class, 4)};
        // Waits until the four static upload states add up to 4.
        waitFor(() -> ActAuthentication.firstUploadState + ActAuthentication.secondUploadState
                + ActAuthentication.thirdUploadState + ActAuthentication.fourthUploadState == 4);
        for (int i = 0; i < 4; i++) {
            assertEquals("photo " + (i + 1), new String(backend.stored("oss/" + OssUploader.bucket + "/" + keys[i]),
                    StandardCharsets.UTF_8));
        }

        click(auth, R.id.btn_submit);
        waitForToast("提交成功，请等待审核");
        assertTrue(auth.isFinishing());
        // The submitted form carries the storage keys, not the image bytes. The fourth photo's key
        // goes to id_bank_card_photo and the first photo's key goes to id_card_photo.
        assertEquals(keys[3], backend.lastForm("upload_cards_photo").get("id_bank_card_photo"));
        assertEquals("7001", backend.user(phone).getString("valid_card"));
        assertEquals(keys[0], backend.user(phone).getString("id_card_photo"));
    }

    @Test
    public void photoScreensKeepTheFileNameWhenRecreatedWhileTheCameraIsOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (Class<? extends Activity> screen : List.of(ActPhotos.class, ActPhotos2.class, ActPhotos3.class, ActPhotos4.class)) {
            ActivityController<? extends Activity> photos = Robolectric.buildActivity(screen).setup();
            click(photos.get(), R.id.btn_paizhao);
            IntentForResult camera = shadowOf(photos.get()).getNextStartedActivityForResult();
            // Recreates the screen while the capture is pending. The name chosen before the camera
            // opened must survive into the new instance, or the result would point at a different
            // file.
            photos.recreate();
            shadowOf(photos.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
            String fileName = shadowOf(photos.get()).getResultIntent().getStringExtra("fileName");
            // The returned name must be exactly 17 digits. String.valueOf turns a missing name
            // into "null", so a lost name fails the match instead of throwing.
            assertTrue(screen + " " + fileName, String.valueOf(fileName).matches("\\d{17}"));
        }
    }

    @Test
    public void verifyInfoChecksTheFieldsAndSendsThem() {
        signIn("secret1");
        ActVerifyInfo activity = Robolectric.setupActivity(ActVerifyInfo.class);
        click(activity, R.id.btn_next);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_name, "李四");
        // A 17-character ID number is rejected. An 18-character one ending in X is accepted, and
        // an 8-digit card number is rejected.
        type(activity, R.id.edt_idcard, "11010119900101123");
        click(activity, R.id.btn_next);
        assertEquals("请输入正确的身份证", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_idcard, "11010119900101123X");
        type(activity, R.id.edt_bankcard, "62170012");
        click(activity, R.id.btn_next);
        assertEquals("有请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_bankcard, "6217003333334444");
        click(activity, R.id.btn_next);
        waitForToast("信息验证通过");
        assertTrue(activity.isFinishing());
        assertEquals("11010119900101123X", backend.lastForm("handbrush_Pay_trans_verifyInfo").get("cert_no"));
    }

    @Test
    public void directOpeningRegistersAFriendOnceWithTheCheckCode() throws Exception {
        String phone = signIn("secret1");
        String friend = newPhone();
        DirectOpeningActivity activity = Robolectric.setupActivity(DirectOpeningActivity.class);
        type(activity, R.id.phone, "1380000");
        click(activity, R.id.btn_obtian);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // After a rejected number the code button stops being clickable.
        assertFalse(activity.findViewById(R.id.btn_obtian).isClickable());

        type(activity, R.id.phone, friend);
        // Runs 1.5 s of scheduled main-looper work before the button is pressed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        click(activity, R.id.btn_obtian);
        waitForToast("发送成功");
        // After a successful send the button is disabled.
        assertFalse(activity.findViewById(R.id.btn_obtian).isEnabled());
        click(activity, R.id.next);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.sms, backend.lastCheckCode(friend));
        type(activity, R.id.passord, "friend1");
        click(activity, R.id.next);
        waitForToast("注册成功");
        assertTrue(backend.passwordIs(friend, "friend1"));
        // The new account is recorded with the signed-in phone as its recommender.
        assertEquals(phone, backend.user(friend).getString("recommended_person"));

        ShadowToast.reset();
        // Submitting the same number a second time is refused with the already-registered toast.
        click(activity, R.id.next);
        waitForToast("手机号已注册");
        activity.finish();
    }

    @Test
    public void phonePasswordIdAndCardRules() {
        // Cases as asserted. isPhoneNumber accepts 11 digits and rejects 10. isMobileNumber
        // accepts a 199 prefix and rejects 129. Passwords of 6 characters pass, while 5 or 21
        // fail. ID numbers of 15 or 18 characters pass, including a lowercase x, while 16 fails.
        // Card numbers of 12 digits pass, while 11 or 20 fail.
        assertTrue(ValidationUtils.isPhoneNumber("13800001234"));
        assertFalse(ValidationUtils.isPhoneNumber("1380000123"));
        assertTrue(ValidationUtils.isMobileNumber("19912345678"));
        assertFalse(ValidationUtils.isMobileNumber("12912345678"));
        assertTrue(ValidationUtils.isValidPassword("abc123"));
        assertFalse(ValidationUtils.isValidPassword("abc12"));
        assertFalse(ValidationUtils.isValidPassword("123456789012345678901"));
        assertTrue(ValidationUtils.isValidIdCard("110101900101123"));
        assertTrue(ValidationUtils.isValidIdCard("11010119900101123x"));
        assertFalse(ValidationUtils.isValidIdCard("1101011990010112"));
        assertTrue(ValidationUtils.isValidBankCard("621700123456"));
        assertFalse(ValidationUtils.isValidBankCard("62170012345"));
        assertFalse(ValidationUtils.isValidBankCard("62170012345678901234"));
    }

    @Test
    public void cardNumbersAreMaskedInGroupsOfFour() {
        // Only the last four characters are kept, and the characters before them are starred in
        // groups of four from the left, separated by tabs. With 19 digits, 15 stars give three
        // groups of four plus "***". With 5 digits one star remains. With 4 digits nothing is
        // masked.
        assertEquals("****\t****\t****\t1234", BankCardAdapter.maskCardNo("6225880012341234"));
        assertEquals("****\t****\t****\t***1234", BankCardAdapter.maskCardNo("6217000012340001234"));
        assertEquals("*1234", BankCardAdapter.maskCardNo("91234"));
        assertEquals("1234", BankCardAdapter.maskCardNo("1234"));
        assertEquals("****\t****\t****\t**123X", ActMyBankcard.maskCardNumber("11010119900101123X"));
    }

    @Test
    public void addressHandlerBuildsTheTreeInDocumentOrder() throws Exception {
        // Covers a city with no districts and a province with no cities. Both must end up as empty
        // lists, not null.
        String xml = "<root><province name=\"甲省\"><city name=\"一市\">"
                + "<district name=\"东区\" zipcode=\"100001\"/><district name=\"西区\" zipcode=\"100002\"/></city>"
                + "<city name=\"二市\"/></province><province name=\"乙省\"/></root>";
        AddressXmlHandler handler = new AddressXmlHandler();
        SAXParserFactory.newInstance().newSAXParser()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
        List<ProvinceModel> provinces = handler.getProvinces();
        assertEquals(2, provinces.size());
        assertEquals("甲省", provinces.get(0).getName());
        assertEquals(2, provinces.get(0).getCityList().size());
        assertEquals("二市", provinces.get(0).getCityList().get(1).getName());
        assertTrue(provinces.get(0).getCityList().get(1).getDistrictList().isEmpty());
        assertEquals("西区", provinces.get(0).getCityList().get(0).getDistrictList().get(1).getName());
        assertEquals("100002", provinces.get(0).getCityList().get(0).getDistrictList().get(1).getZipcode());
        assertTrue(provinces.get(1).getCityList().isEmpty());
    }
}
