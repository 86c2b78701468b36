/*
 * Covers the account screens against the backend. Login is checked for its input rules, a wrong
 * and a right password, and refilling remembered credentials. Registration must fail with a wrong
 * check code and pass with the issued one, password retrieval is followed by a login with the new
 * password, and password change is walked through a mismatch, a failed request, a wrong old
 * password and success. Each test uses a fresh phone number so accounts never clash, and success
 * is judged by the next started activity and the password the backend stores.
 */
package com.ixletra.yihuiqianbao.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.AppTestBase;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.yikunbaomain.ActMoneyEnter;
import com.ixletra.yihuiqianbao.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

    /**
     * Each call builds a new LoginActivity, so earlier attempts leave no text in the fields; the
     * remember box is set before the click so it is in place when login runs.
     */
    private LoginActivity login(String phone, String password, boolean remember) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.edt_userName, phone);
        type(activity, R.id.edt_passWord, password);
        ((CheckBox) activity.findViewById(R.id.cb_remenber_password)).setChecked(remember);
        click(activity, R.id.btn_login);
        return activity;
    }

    @Test
    public void loginRefusesBadInputAndWrongPasswordAndLetsTheAccountIn() {
        String phone = newPhone();
        backend.addAccount(phone, "secret1");

        // A seven-digit phone fails the 11-digit rule and a five-character password fails the 6 to
        // 20 length rule, both before any request, so the toast can be read at once.
        login("1380000", "secret1", false);
        assertEquals("帐号必须是11位纯数字手机号!", ShadowToast.getTextOfLatestToast());
        login(phone, "12345", false);
        assertEquals("密码由6-20位任何字符或数字组成!", ShadowToast.getTextOfLatestToast());

        LoginActivity wrong = login(phone, "secret2", false);
        // The wrong password is refused by the server, so the test waits for any toast newer than
        // the length message, whatever its wording, then checks that no screen started.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().startsWith("密码由"));
        assertNull(started(wrong));

        LoginActivity right = login(phone, "secret1", true);
        waitForToast("登录成功");
        assertEquals(ActMoneyEnter.class.getName(), started(right));
        assertEquals(phone, User.getInstance().getUserName());
        assertTrue(User.getInstance().getJsessionid().length() > 0);

        // "remember password" fills both fields on the next start
        LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(phone, ((EditText) next.findViewById(R.id.edt_userName)).getText().toString());
        assertEquals("secret1", ((EditText) next.findViewById(R.id.edt_passWord)).getText().toString());
    }

    @Test
    public void registerNeedsTheIssuedCheckCode() {
        String phone = newPhone();
        ActRegister activity = Robolectric.setupActivity(ActRegister.class);
        type(activity, R.id.edt_username, "12345");
        click(activity, R.id.btn_obtian);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.edt_username, phone);
        click(activity, R.id.btn_obtian);
        // Waiting until the backend has stored a code shows the request reached it before anything
        // is typed.
        waitFor(() -> backend.lastCheckCode(phone) != null);
        type(activity, R.id.edt_password, "secret1");
        // This picks a code sure to differ from the issued one: 111111 if the issued code happens
        // to be 000000, otherwise 000000.
        type(activity, R.id.edt_security_code, "000000".equals(backend.lastCheckCode(phone)) ? "111111" : "000000");
        click(activity, R.id.btn_next);
        // Failure is shown by three facts together: a toast appeared, no account exists, and the
        // backend received the registration form. Requiring the form means a request still in
        // flight cannot pass the check.
        waitFor(() -> ShadowToast.shownToastCount() > 0 && !backend.hasAccount(phone)
                && backend.lastForm("handbrush_Pay_trans_Regesitor") != null);
        assertNull(started(activity));

        type(activity, R.id.edt_security_code, backend.lastCheckCode(phone));
        click(activity, R.id.btn_next);
        waitForToast("注册成功");
        assertEquals(LoginActivity.class.getName(), started(activity));
        assertTrue(backend.passwordIs(phone, "secret1"));
    }

    @Test
    public void retrievedPasswordLogsIn() {
        String phone = newPhone();
        backend.addAccount(phone, "oldpass1");
        ActRetrievePassword activity = Robolectric.setupActivity(ActRetrievePassword.class);
        type(activity, R.id.edt_username, phone);
        click(activity, R.id.btn_obtian);
        waitFor(() -> backend.lastCheckCode(phone) != null);
        type(activity, R.id.edt_security_code, backend.lastCheckCode(phone));
        type(activity, R.id.edt_password, "newpass1");
        click(activity, R.id.btn_next);
        waitForToast("密码找回成功");
        // Success finishes the retrieve screen instead of starting another one.
        assertTrue(activity.isFinishing());

        LoginActivity loggedIn = login(phone, "newpass1", false);
        waitForToast("登录成功");
        assertEquals(ActMoneyEnter.class.getName(), started(loggedIn));
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        String phone = signIn("oldpass1");
        ActChangePassword activity = Robolectric.setupActivity(ActChangePassword.class);
        type(activity, R.id.edt_original, "wrongold");
        type(activity, R.id.edt_chgone, "newpass1");
        type(activity, R.id.edt_chgtwo, "newpass2");
        click(activity, R.id.bt_change);
        // The mismatch is caught before any request, so the toast is already the latest without
        // waiting.
        assertEquals("两次密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.edt_chgtwo, "newpass1");
        ApiUrls.API_ROOT = "http://127.0.0.1:1/app/"; // no server there: the request fails
        click(activity, R.id.bt_change);
        waitForToast("请求失败");
        // The loading dialog must also close when the request fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the root restored, the same input reaches the backend, which refuses the wrong old
        // password and leaves the stored password unchanged.
        ApiUrls.API_ROOT = backend.baseUrl() + "app/";
        click(activity, R.id.bt_change);
        waitForToast("原始密码错误");
        assertTrue(backend.passwordIs(phone, "oldpass1"));

        type(activity, R.id.edt_original, "oldpass1");
        click(activity, R.id.bt_change);
        waitForToast("修改成功,请重新登录");
        assertEquals(LoginActivity.class.getName(), started(activity));

        LoginActivity loggedIn = login(phone, "newpass1", false);
        waitForToast("登录成功");
        assertEquals(ActMoneyEnter.class.getName(), started(loggedIn));
    }
}
