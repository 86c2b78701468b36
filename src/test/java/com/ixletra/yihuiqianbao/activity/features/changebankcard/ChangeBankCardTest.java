/*
 * Drives the change-bank-card flow end to end under Robolectric. The verification screen rejects
 * an empty name, sends a check code and, once name, ID, card number and the issued code are typed,
 * starts the details screen. The details screen is built from that started intent. The bank wheel
 * popup, the address picker and the branch search popup then fill its fields in that order before
 * it submits. The test ends by checking that authentication opens, the user is marked as bound,
 * and the backend profile holds the new card while its check code is cleared.
 */
package com.ixletra.yihuiqianbao.activity.features.changebankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.AppTestBase;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.features.ActAuthentication;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.view.popup.AddressPickerPopup;
import com.ixletra.yihuiqianbao.view.wheel.WheelView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangeBankCardTest extends AppTestBase {

    /**
     * Robolectric records each popup window the app shows, so this returns whichever popup the
     * last click opened. Callers compare it with earlier popups to tell the bank, address and
     * branch pickers apart.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newCardIsBoundThroughBankAddressAndBranchThenAuthenticationOpens() throws Exception {
        String phone = signIn("secret1");
        // The screen shows the phone in tv_phone from the shared User singleton, so the account is
        // set before the activity is created.
        User.getInstance().setAccount(phone);
        ActAuthenticateChange first = Robolectric.setupActivity(ActAuthenticateChange.class);
        assertEquals(phone, text(first, R.id.tv_phone));
        click(first, R.id.btn_next);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        click(first, R.id.btn_obtain_code);
        waitForToast("发送成功");
        type(first, R.id.edt_name, "王五");
        type(first, R.id.edt_idcard, "110101199001011234");
        type(first, R.id.edt_bankcard, "6217000010001234567");
        // The code is read back from the backend for this phone, so the test does not depend on
        // any fixed code value.
        type(first, R.id.edt_code, backend.lastCheckCode(phone));
        click(first, R.id.btn_next);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(ActAddCountsDetiledChange.class.getName(), next.getComponent().getClassName());

        // Building from the started intent keeps whatever extras the first screen put in it, which
        // a plain setupActivity would not carry.
        ActAddCountsDetiledChange details = Robolectric.buildActivity(ActAddCountsDetiledChange.class, next).setup().get();
        click(details, R.id.btn_next);
        assertEquals("请选择所属的城市", ShadowToast.getTextOfLatestToast());

        click(details, R.id.ll_bank);
        // The bank popup appears only after a wait, so it shows up later than the click itself.
        waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow banks = popup();
        WheelView wheel = banks.getContentView().findViewById(R.id.wheel_options);
        // The wheel is positioned by the bank's index among its displayed values, so the test does
        // not depend on the order of the list.
        wheel.setCurrentItem(Arrays.asList(wheel.getDisplayedValues()).indexOf("中国建设银行"));
        banks.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertEquals("中国建设银行", text(details, R.id.tv_bank));

        click(details, R.id.ll_Province);
        assertTrue(popup() instanceof AddressPickerPopup);
        // Confirming the address picker without moving it accepts its first entries, which the
        // asserts below expect to be 北京市 and 东城区; the district fills in later, hence the wait.
        popup().getContentView().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> text(details, R.id.edt_district).length() > 0);
        assertEquals("北京市", text(details, R.id.text_Province));
        assertEquals("北京市", text(details, R.id.edt_city));
        assertEquals("东城区", text(details, R.id.edt_district));

        click(details, R.id.ll_subbranch_bank);
        // The branch popup is a third popup, different from the bank popup and not an address
        // picker; waiting on that is how the test knows it opened. Opening it already fills in a
        // default branch before any search.
        waitFor(() -> popup() != banks && !(popup() instanceof AddressPickerPopup));
        assertEquals("中国建设银行北京市分行营业部", text(details, R.id.tv_subbranch_bank));
        ((EditText) popup().getContentView().findViewById(R.id.edt_search)).setText("城中");
        popup().getContentView().findViewById(R.id.btn_confirm).performClick();
        assertEquals("中国建设银行北京市城中支行", text(details, R.id.tv_subbranch_bank));

        click(details, R.id.btn_next);
        // Main-looper tasks run one at a time with 5 ms sleeps so replies from other threads can
        // be posted between them. The loop stops when the screen finishes or after 1000 tasks,
        // roughly five seconds of sleeping.
        for (int i = 0; i < 1000 && !details.isFinishing(); i++) { // one task at a time
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the refresh's loading dialog is gone by then
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals(ActAuthentication.class.getName(), started(details));
        assertEquals("更换银行卡之后必须重新认证！", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
        assertTrue(User.getInstance().isBinding());
        // The backend's stored profile must reflect the submitted card. The check code is consumed
        // by the submit, so lastCheckCode turns null.
        JSONObject profile = backend.user(phone);
        assertEquals("7001", profile.getString("bank_card"));
        assertEquals("6217000010001234567", profile.getString("card_no"));
        assertEquals("中国建设银行", profile.getString("bank_name"));
        assertEquals("中国建设银行北京市城中支行", profile.getString("bank_sub_name"));
        assertEquals("北京市", profile.getString("bank_card_province"));
        assertNull(backend.lastCheckCode(phone));
    }
}
