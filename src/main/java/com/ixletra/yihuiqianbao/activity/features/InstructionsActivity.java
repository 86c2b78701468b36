/*
 * Static usage-instructions screen that supplies only its layout and title and does no view setup.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.os.Bundle;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;

/**
 * 使用说明
 *
 */
public class InstructionsActivity extends BaseTopActivity {
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_instructions;
	}


	@Override
	public void initView(Bundle savedInstanceState) {

		
	}

	@Override
	public String getTitleText() {
		return "使用说明";
	}

}
