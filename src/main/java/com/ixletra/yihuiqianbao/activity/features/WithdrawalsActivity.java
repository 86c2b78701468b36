/*
 * Withdraws money from the user's balance to their bound bank card. initView shows the card's last
 * four digits, the bank name and the balance passed in the "blace" extra. It also links to a
 * card-change flow that depends on whether a card is already bound. The next button checks the
 * typed amount and calls withdraw, which posts the account and amount through Volley. The reply is
 * reported as a toast while a loading dialog covers the request.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.activity.features.changebankcard.ActAuthenticateChange;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;

import org.json.JSONObject;

/**
 * 提现
 */

public class WithdrawalsActivity extends BaseTopActivity {


    Dialog loadingDialog;
    TextView bankNameText;
    TextView bankText;
    EditText moneyEdit;
    TextView blaceText;

    @Override
    public String getTitleText() {
        return "余额提现";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdrawals;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(context);
        findViewById(R.id.btn_next).setOnClickListener(this);

        bankText = (TextView) findViewById(R.id.bank);
        bankNameText = (TextView) findViewById(R.id.bankname);
        User user = User.getInstance();

        // Shows only the last four characters of the card number, e.g. a number ending in 7890
        // displays as "尾号：7890  储蓄卡". The number must have at least four characters.
        bankText.setText("尾号：" + user.getCard_no().substring(user.getCard_no().length() - 4, user.getCard_no().length()) + "  储蓄卡");
        // With no bank name, the layout's own text stays in place.
        if (!TextUtils.isEmpty(user.getBank_name())) {
            bankNameText.setText(user.getBank_name());
        }

        moneyEdit = (EditText) findViewById(R.id.money);
        blaceText = (TextView) findViewById(R.id.blace);
        // The balance is shown exactly as the calling screen passed it; no formatting or parsing
        // happens here.
        blaceText.setText(getIntent().getStringExtra("blace"));

        findViewById(R.id.ll_changecard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users with a bound card go to their card list. Others go through the
                // authentication flow before changing cards.
                if (User.getInstance().isBinding()) {
                    startActivity(new Intent(context, ActMyBankcard.class));
                } else {
                    startActivity(new Intent(context, ActAuthenticateChange.class));
                }

            }
        });
    }


    /**
     * amount is sent as the raw typed text, e.g. "50.00" stays "50.00". A code of "00" toasts the
     * server's message. Any other code goes through onError, which falls back to "提交失败" when the
     * message is empty.
     */
    public void withdraw(String amount) {
        loadingDialog.show();

        VolleyHelper.addRequest(new ApiRequest(context, ApiUrls.withdrawalsUrl(), RequestParams.buildAmountParams(
                User.getInstance().getAccount(), amount),
                new ResultCallback() {
                    @Override
                    public void onSuccess(String code, String desc, JSONObject jsonObject) {
                        if ("00".equals(code)) {
                            // 请求成功

                            ToastUtils.showToast(context, desc);


                        } else {
                            // 请求失败
                            onError(null, TextUtils.isEmpty(desc) ? "提交失败" : desc);
                        }

                        // On failure onError has already dismissed the dialog. Dismissing again
                        // does nothing because the dialog is no longer showing.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(VolleyError volleyError, String desc) {
                        ToastUtils.showToast(context, desc);
                        loadingDialog.dismiss();
                    }
                }));


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_next) {
            // Empty input, text that is not a number, and values of zero or less each show a toast
            // and send nothing. Only input passing all three checks reaches withdraw.
            String money = moneyEdit.getText().toString();
            if (TextUtils.isEmpty(money)) {
                ToastUtils.showToast(context, "请输入金额");
            } else {
                try {
                    // Amounts of zero or less, and text that is not a number, are rejected here.
                    double m = Double.valueOf(money);
                    if (m <= 0) {
                        ToastUtils.showToast(context, "请输入大于0的金额");
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(context, "请输入大于0的金额");
                    return;
                }
                withdraw(money);
            }
        }
    }
}
