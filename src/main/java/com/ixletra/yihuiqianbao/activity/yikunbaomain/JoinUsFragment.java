/*
 * Join-us tab that only inflates the fragment_join_us layout; it finds no views, loads no data and
 * ignores clicks, so all its content comes from the layout.
 */
package com.ixletra.yihuiqianbao.activity.yikunbaomain;

import android.os.Bundle;
import android.view.View;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseFragment;

/**
 * 加盟我们（静态介绍页）
 */
public class JoinUsFragment extends BaseFragment {

    @Override
    protected View createContentView() {
        return getInflater().inflate(R.layout.fragment_join_us, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
    }
}
