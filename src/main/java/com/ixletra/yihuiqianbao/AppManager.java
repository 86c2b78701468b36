/*
 * Registry of open activities for the whole process, so they can be finished together, for example
 * when the login expires or the user exits.
 */
package com.ixletra.yihuiqianbao;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的界面：登录失效、修改密码和退出时一并关闭
 */
public class AppManager {

    /**
     * getInstance creates it on first use while holding the class lock.
     */
    private static AppManager instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Removing first keeps each activity in the list only once and moves one that is added
        // again to the end.
        activities.remove(activity);
        activities.add(activity);
    }

    public void finishAllActivity() {
        // Loops over a copy so the list can change while activities finish; activities that are
        // already finishing are skipped.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void exitApp(Context context) {
        finishAllActivity();
    }
}
