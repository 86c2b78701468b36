/*
 * Shows a single analysis image and sizes its height from the screen width: initView finds the
 * ImageView, and initData resizes it.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.utils.screen.ScreenUtils;

//收益分析
public class ActShareAnalysis extends BaseTopActivity {
    private ImageView shareChartView;

    @Override
    public String getTitleText() {
        return "收益分析";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_analysis;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        shareChartView =(ImageView)findViewById(R.id.iv_share_analysis);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) shareChartView
                .getLayoutParams();
        imageParam.height = ScreenUtils.getScreenHeight(context) / 2;
        // This height replaces the one set just above. A 1080-wide screen gives 1080/2*3 = 1620
        // pixels, and the width keeps its layout value.
        imageParam.height = ScreenUtils.getScreenWidth(context) / 2 *3;
        shareChartView.setLayoutParams(imageParam);
    }
}
