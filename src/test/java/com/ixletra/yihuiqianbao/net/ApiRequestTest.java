/*
 * Tests send ApiRequest objects through VolleyHelper to live endpoints and record what reaches
 * each ResultCallback. One test drives the change-password screen with a user who has no session.
 * It expects the error toast, then a start of LoginActivity, then the screen finishing. The other
 * two tests cover a reply that is not JSON and a server that never answers. Each must end in
 * exactly one onError call with a fixed message.
 */
package com.ixletra.yihuiqianbao.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.AppTestBase;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.login.ActChangePassword;
import com.ixletra.yihuiqianbao.activity.login.LoginActivity;
import com.ixletra.yihuiqianbao.models.User;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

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
        // The toast was awaited first, so the redirect to login comes on top of the answer shown
        // to the caller rather than replacing it.
        assertEquals(LoginActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBodyThatIsNotJsonGivesOnlyOnErrorAndIsNotLogged() throws Exception {
        List<String> calls = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(String code, String message, JSONObject json) {
                calls.add("success:" + code);
            }

            @Override
            public void onError(VolleyError error, String message) {
                calls.add("error:" + message);
            }
        };
        VolleyHelper.addRequest(new ApiRequest(Robolectric.setupActivity(LoginActivity.class),
                ApiUrls.contactUrl(), null, callback));
        // Only the first callback is awaited; draining the Volley queue afterwards lets a late
        // second callback, such as onSuccess after onError, land in calls before the exact-list
        // check.
        waitFor(() -> !calls.isEmpty());
        drainVolley();
        assertEquals(List.of("error:后台升级维护中，请稍后登录，谢谢配合"), calls);
        // The raw HTML body must not reach the log, so no captured log message may contain
        // "<html".
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("<html")));
    }

    @Test
    public void aServerThatNeverAnswersEndsInOnError() throws Exception {
        List<String> calls = new ArrayList<>();
        // Port 0 takes any free port, and accept() is never called. The OS queues the connection,
        // but no byte ever comes back, so only the request's timeout can end it.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            VolleyHelper.addRequest(new ApiRequest(Robolectric.setupActivity(LoginActivity.class),
                    "http://127.0.0.1:" + stalled.getLocalPort() + "/app/x.do", null, new ResultCallback() {
                        @Override
                        public void onSuccess(String code, String message, JSONObject json) {
                        }

                        @Override
                        public void onError(VolleyError error, String message) {
                            calls.add(message);
                        }
                    }));
            // Waiting inside the try keeps the socket open until the callback fires; closing it
            // sooner would turn the stall into a closed connection.
            waitFor(() -> !calls.isEmpty());
        }
        // onSuccess records nothing here, so the list holds only onError messages and must hold
        // exactly this one.
        assertEquals(List.of("请求失败"), calls);
    }
}
