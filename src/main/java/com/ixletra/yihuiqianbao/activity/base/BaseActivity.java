/*
 * Common base for the app's activities. onCreate sets the subclass layout, initializes ShareSDK
 * and plays the slide-in transition. It then calls initView and initData in that order and
 * registers the activity with AppManager, while finish plays the matching slide-out.
 */
package com.ixletra.yihuiqianbao.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.ixletra.yihuiqianbao.AppManager;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.login.LoginActivity;
import com.ixletra.yihuiqianbao.models.User;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected Context context;

    public abstract void initView(Bundle savedInstanceState);

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ShareSDK.initSDK(this);

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        context = BaseActivity.this;
        // initView runs before initData, so subclasses can bind views in initView and rely on them
        // in initData.
        initView(savedInstanceState);
        initData(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    /**
     * An empty or null session id closes every activity registered with AppManager and opens
     * LoginActivity, yet the same User instance is still returned, so callers continue with it.
     */
    public User getLoggedInUser() {
        User user = User.getInstance();
        if(TextUtils.isEmpty(user.getJsessionid())) {
            AppManager.getInstance().finishAllActivity();
            startActivity(new Intent(context, LoginActivity.class));
        }
        return user;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

    }
}
