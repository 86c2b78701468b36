/*
 * Shows the upgrade fee screen: a fixed prompt naming the default level, and the upgrade numbers
 * of three account levels. The levels come in as the serializable extras "lv1", "lv2" and "lv3"
 * and fill three text views.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.os.Bundle;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.models.AccountLevels;

import java.util.ArrayList;

public class UpgrateMethod extends BaseTopActivity {


    private TextView promptText;
    ArrayList<AccountLevels> accountLevels;
    private TextView lv1Text;
    private TextView lv2Text;
    private TextView lv3Text;

    @Override
    public int getLayoutId() {
        return R.layout.activity_upgrate_method;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        promptText = (TextView) findViewById(R.id.tv_prompt);
        promptText.setText("分享至朋友圈或网络，可获得更多的商户免费注册,默认开通级别" + getResources().getString(R.string.level_one));
        // The levels are stored in extra order, so indices 0, 1 and 2 below match lv1, lv2 and
        // lv3.
        accountLevels = new ArrayList<>();
        accountLevels.add((AccountLevels) getIntent().getSerializableExtra("lv1"));
        accountLevels.add((AccountLevels) getIntent().getSerializableExtra("lv2"));
        accountLevels.add((AccountLevels) getIntent().getSerializableExtra("lv3"));
        lv1Text = (TextView) findViewById(R.id.tv_lv1);
        lv2Text = (TextView) findViewById(R.id.tv_lv2);
        lv3Text = (TextView) findViewById(R.id.tv_lv3);
        // Each value is shown without its last character, e.g. "1234" is displayed as "123". A
        // missing extra or an empty upgrade_number leaves nothing to cut and throws here.
        lv1Text.setText(accountLevels.get(0).getUpgrade_number().substring(0,accountLevels.get(0).getUpgrade_number().length()-1));
        lv2Text.setText(accountLevels.get(1).getUpgrade_number().substring(0,accountLevels.get(1).getUpgrade_number().length()-1));
        lv3Text.setText(accountLevels.get(2).getUpgrade_number().substring(0,accountLevels.get(2).getUpgrade_number().length()-1));
    }

    @Override
    public String getTitleText() {
        return "升级费率";
    }
}
