/*
 * Shows the withdrawal-details screen titled 提现详情, using the act_tixianxiangqing layout. initView
 * adds no setup beyond what the base activity does.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.os.Bundle;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;

public class TiXianXiangQing extends BaseTopActivity {
    @Override
    public String getTitleText() {
        return "提现详情";
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_tixianxiangqing;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }
}
