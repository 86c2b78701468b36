/*
 * Message-center screen that shows a push notification's alert text, read from the intent extras
 * under JPush's EXTRA_ALERT key.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;

public class MessageActivity extends BaseTopActivity {
    TextView contentView;
    TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getTitleText() {
        return "消息中心";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        contentView = (TextView) findViewById(R.id.tv_message);
        titleView = (TextView) findViewById(R.id.title);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Runs after super.initData, and sets the text on the view that initView looked up.
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        contentView.setText(bundle.getString(JPushInterface.EXTRA_ALERT));
    }
}
