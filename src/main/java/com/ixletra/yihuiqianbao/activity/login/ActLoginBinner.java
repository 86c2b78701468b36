/*
 * Entry screen that routes to login or registration. initView binds the banner, text and radio
 * views, hands the banner its image list and listener, and wires two buttons to onClick. onClick
 * starts LoginActivity or ActRegister while this screen stays on the back stack.
 */
package com.ixletra.yihuiqianbao.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseActivity;
import com.ixletra.yihuiqianbao.view.iiv.ImageIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 */
public class ActLoginBinner extends BaseActivity implements ImageIndicatorView.OnItemChangeListener {

    private RadioButton radioButton;
    private TextView introductionText;
    private RadioGroup radioGroup;
    private ImageIndicatorView bannerView;
    private List<Integer> imageList = new ArrayList<Integer>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_binner;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        bannerView = (ImageIndicatorView) findViewById(R.id.binner_login);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_regist).setOnClickListener(this);
        radioButton = (RadioButton) findViewById(R.id.login_radio_1);
        // The three lookups share one field, so radioButton ends up referring to login_radio_3.
        radioButton = (RadioButton) findViewById(R.id.login_radio_2);
        radioButton = (RadioButton) findViewById(R.id.login_radio_3);
        bannerView.setImageList(imageList);
        bannerView.setIndicatorResources(0, 0);
        // Makes the banner call back into onItemChanged below.
        bannerView.setOnItemChangeListener(this);
        introductionText = (TextView) findViewById(R.id.tv_introduction);
        radioGroup = (RadioGroup) findViewById(R.id.rg_parent);
        // Runs after every view lookup above, so anything posted later can use the bound views.
        startDelayedTask();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Neither branch calls finish, so pressing Back from login or register returns to
                // this screen.
                startActivity(new Intent(context, LoginActivity.class));
                break;
            case R.id.btn_regist:
                startActivity(new Intent(context, ActRegister.class));
                break;
        }
    }

    public void startDelayedTask() {
        // A Handler created with no arguments is bound to the looper of the calling thread, so the
        // runnable is queued there. A delay of 0 still defers it until the current work on that
        // thread returns.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
            }
        };
        handler.postDelayed(runnable, 0);
    }

    @Override
    public void onItemChanged(int previousPosition, int currentPosition) {
    }

}
