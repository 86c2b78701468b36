/*
 * Stand-in for the ShareSDK sharing service's result callback (cn.sharesdk.framework.PlatformActionListener).
 * The real service shares through the WeChat client, which this machine lacks.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
