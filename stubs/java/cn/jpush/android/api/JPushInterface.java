/*
 * Stand-in for the push service (cn.jpush.android.api.JPushInterface). No push server is reachable here,
 * so it only keeps the alias the app sets. setAliasAndTags answers its callback on the main looper with answerCode (0; a test may set 6002, the timeout) and what it was
 * given. EXTRA_ALERT is the intent extra that holds a notification's text.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    /** The alias the app set, for tests (null until set). */
    public static volatile String alias;
    /** The code setAliasAndTags answers: 0 = set; a test may set 6002 (timeout). */
    public static volatile int answerCode = 0;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** A null alias leaves the one set before, as the service does. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (alias != null) JPushInterface.alias = alias;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(answerCode, alias, tags);
                }
            });
        }
    }
}
