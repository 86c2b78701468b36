/*
 * About-us screen that sizes its images from the screen width. The header image and two groups of
 * smaller images each get a fixed fraction of the screen width as their width and a height derived
 * from that width.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.utils.screen.ScreenUtils;

public class ActAboutUs extends BaseTopActivity {
	
	
	private TextView companyText;

	@Override
	public String getTitleText() {
		return "关于我们";
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_about_us;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		companyText = (TextView) findViewById(R.id.tv_gongshi);
		adjustViewSize(R.id.iv_about_us_top, 2, 1, 1);
		
		
		adjustViewSize(R.id.iv_qywh_1, 1, 1, 5.5f);
		adjustViewSize(R.id.iv_qywh_2, 1, 1, 5.5f);
		adjustViewSize(R.id.iv_qywh_3, 1, 1, 5.5f);
		adjustViewSize(R.id.iv_qywh_4, 1, 1, 5.5f);

		adjustViewSize(R.id.iv_qyzs_1, 1, 1, 6.8f);
		adjustViewSize(R.id.iv_qyzs_2, 1, 1, 6.8f);
		adjustViewSize(R.id.iv_qyzs_3, 1, 1, 6.8f);
		adjustViewSize(R.id.iv_qyzs_4, 1, 1, 6.8f);
		adjustViewSize(R.id.iv_qyzs_5, 1, 1, 6.8f);
	}
	
	// width = screen width / div, height keeps the x:y ratio
	private void adjustViewSize(int id, int x, int y, float div) {
		View view = findViewById(id);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Example on a 1080 pixel wide screen: div 5.5 gives w = 196 and, with x = y = 1, a 196 by
		// 196 view. The header call with x = 2, y = 1 and div = 1 gives 1080 by 540.
		int w = (int) (ScreenUtils.getScreenWidth(context) / div);
		params.width = w;
		params.height = (w / x) * y;
		view.setLayoutParams(params);
	}


}
