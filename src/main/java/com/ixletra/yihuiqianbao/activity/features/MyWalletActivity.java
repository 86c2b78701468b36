/*
 * Shows the current user's wallet. One request for the account returns balance, withdrawable
 * amount, profit and total trade amount. The values are shown as text, except the withdrawable
 * amount, which is animated. The shared top bar is restyled to a white background with a red back
 * icon and title, and on newer Android the status bar is tinted white. Tapping withdraw passes the
 * withdrawable amount on only when the user is bound, and otherwise opens the
 * authentication-change screen. Other taps open profit sharing and the withdrawal records.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.activity.features.changebankcard.ActAuthenticateChange;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.CountView;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import org.json.JSONObject;

public class MyWalletActivity extends BaseTopActivity {

    TextView balanceText;
    TextView feeText;
    TextView totalText;
    CountView availableView;

    Gson gson;
    Dialog loadingDialog;
    String selfAmount;//余额
    /**
     * Stays null until a load succeeds. The withdraw tap reads it from here.
     */
    String amount;//可提现
    String profit;//收益额
    String tradeAllAmount;//交易总额
    LinearLayout profitLayout;

    private RelativeLayout titleBar;
    private TextView titleView;

    ImageView backIcon;

    //提现记录
    LinearLayout withdrawRecordLayout;

    String defaultValue = "0";

    @Override
    public String getTitleText() {
        return "我的钱包";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        balanceText = (TextView) findViewById(R.id.yemoney);
        availableView = (CountView) findViewById(R.id.cantxfy);
        feeText = (TextView) findViewById(R.id.fymoney);
        totalText = (TextView) findViewById(R.id.tv_allmoney);

        // These views come from the shared top-bar layout, found by id, and are recoloured for
        // this screen only.
        titleBar = (RelativeLayout) findViewById(R.id.rl_top_biaotilan);
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        backIcon = (ImageView) findViewById(R.id.img_top_left);
        backIcon.setImageResource(R.mipmap.back_return_red);
        titleView = (TextView) findViewById(R.id.text_top);
        titleView.setTextColor(Color.parseColor("#ca261e"));

        withdrawRecordLayout = (LinearLayout) findViewById(R.id.ll_txjl);
        withdrawRecordLayout.setOnClickListener(this);
        profitLayout = (LinearLayout) findViewById(R.id.profitlinear);
        findViewById(R.id.withdrawals).setOnClickListener(this);
        profitLayout.setOnClickListener(this);
        gson = new Gson();
        loadingDialog = new LoadingDialog(context);

        loadWallet();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        //设置状态栏颜色
        if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.KITKAT) {
            // A translucent status bar lets the tint manager paint its own colour behind the
            // status icons, here white.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.white);
        }
    }

    public void loadWallet() {
        loadingDialog.show();
        // The request is signed with the account held by the User singleton.
        VolleyHelper.addRequest(new ApiRequest(context, ApiUrls.balanceProfitUrl(), RequestParams.buildUserSignParams(User.getInstance().getAccount()), new ResultCallback() {
            @Override
            public void onSuccess(String code, String msg, JSONObject data) {
                // Only "00" counts as success; any other code shows the network-error toast
                // through onError.
                if ("00".equals(code)) {
                    selfAmount = JsonUtils.getString(data, "self_amount");
                    amount = JsonUtils.getString(data, "amount");
                    profit = JsonUtils.getString(data, "profit");
                    tradeAllAmount = JsonUtils.getString(data, "trade_all_amount");

                    totalText.setText(tradeAllAmount);
                    balanceText.setText(selfAmount);
                    // Only this value is parsed to a number, for the animation. A value of "12.50"
                    // animates toward 12.5; the other three are shown as returned.
                    availableView.animateNumber(Float.valueOf(amount));
                    feeText.setText(profit);
                } else {
                    onError(null, "网络异常");
                }
                // Dismissed on both branches. A failure from the network goes straight to onError,
                // which dismisses it too.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error, String msg) {
                ToastUtils.show(context, msg);
                loadingDialog.dismiss();
            }
        }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.profitlinear) {
            startActivity(new Intent(context, ShareProfitActivity.class));
        } else if (v.getId() == R.id.withdrawals) {//提现按钮
            // An unbound user is sent to authenticate instead of withdrawing.
            if (User.getInstance().isBinding()) {
                Intent intent = new Intent(context, WithdrawalsActivity.class);
                // "blace" is the extra key the withdrawal screen must read to get the amount.
                intent.putExtra("blace", amount);
                startActivity(intent);
            } else {
                startActivity(new Intent(context, ActAuthenticateChange.class));
            }
        } else if (v.getId() == R.id.ll_txjl) {
            startActivity(new Intent(context, MyWithdrawalsListActivity.class));
        }
    }
}
