package com.ixletra.yihuiqianbao.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.AppTestBase;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.login.ActChangePassword;
import com.ixletra.yihuiqianbao.activity.login.LoginActivity;
import com.ixletra.yihuiqianbao.models.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ApiRequestTest extends AppTestBase {

    @Test
    public void code84SendsTheUserBackToLoginAndStillAnswersTheCaller() {
        User.getInstance().setUserName(newPhone()); // a user without a live session
        ActChangePassword activity = Robolectric.setupActivity(ActChangePassword.class);
        type(activity, R.id.edt_original, "oldpass1");
        type(activity, R.id.edt_chgone, "newpass1");
        type(activity, R.id.edt_chgtwo, "newpass1");
        click(activity, R.id.bt_change);
        waitForToast("原始密码错误");
        assertEquals(LoginActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBodyThatIsNotJsonGivesOnSuccessWithTheRawBodyThenOnError() {
        List<String> calls = new ArrayList<>();
        VolleyHelper.addRequest(new ApiRequest(Robolectric.setupActivity(LoginActivity.class),
                ApiUrls.contactUrl(), null, new ResultCallback() {
                    @Override
                    public void onSuccess(String code, String message, JSONObject json) {
                        assertNull(json);
                        calls.add("success:" + code + ":" + message.contains("<html"));
                    }

                    @Override
                    public void onError(VolleyError error, String message) {
                        calls.add("error:" + message);
                    }
                }));
        waitFor(() -> calls.size() == 2);
        assertEquals("success::true", calls.get(0));
        assertEquals("error:后台升级维护中，请稍后登录，谢谢配合", calls.get(1));
    }
}
