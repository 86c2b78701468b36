/*
 * Base for fragment-hosting activities, locked to portrait. onCreate fixes the orientation before
 * super.onCreate, plays the slide-in transition, sets the subclass layout, registers with
 * AppManager and then calls initView; there is no initData step here. finish plays the slide-out
 * transition, and getLoggedInUser redirects to login when the session id is empty.
 */
package com.ixletra.yihuiqianbao.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.ixletra.yihuiqianbao.AppManager;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.login.LoginActivity;
import com.ixletra.yihuiqianbao.models.User;

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    protected Context context;
    public abstract void initView(Bundle savedInstanceState);
    public abstract int getLayoutId();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        /**
         * 只旋转控制，只能竖向
         */
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(getLayoutId());
        context = BaseFragmentActivity.this;
        AppManager.getInstance().addActivity(this);
        initView(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public User getLoggedInUser() {
        User user = User.getInstance();
        if(TextUtils.isEmpty(user.getJsessionid())) {
            // Every registered activity, this one included, is finished before LoginActivity
            // starts, and the user is still returned afterwards.
            AppManager.getInstance().finishAllActivity();
            startActivity(new Intent(context, LoginActivity.class));
        }
        return user;
    }
}
