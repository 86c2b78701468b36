/*
 * Lets a merchant key in a collection amount on an on-screen keypad, pick a settlement type, and
 * start a payment either through the checkout screen or through WepayPlugin. The amount exists
 * only as the text of amountView: appendDigit and the delete key edit it, isAmountValid checks it,
 * and startCheckoutCounter and launchWepayPay read it back. A non-zero agent_fee in the launch
 * intent is shown in place of typed input and locks the keypad. Switching settlement type resets
 * the amount to "0" and changes settlementType, which feeds both the per-key limit check and the
 * checkout extras; the plugin's reply comes back through onActivityResult.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.utils.common.LogUtils;
import com.ixletra.yihuiqianbao.utils.common.SignUtil;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;
import com.wepayplugin.nfcstd.WepayPlugin;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

/**
 * Registered as the click listener of every keypad key and payment icon and as the radio group's
 * checked-change listener, so onClick and onCheckedChanged route all user input.
 */
public class ActEnterMoney extends BaseTopActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * The displayed text is the only copy of the amount; every method that needs the amount parses
     * it back from here.
     */
    private TextView amountView;//金额
    private ImageView openLeftIcon;
    private ImageView openRightIcon;
    private ImageView alipayIcon;//支付宝支付
    private ImageView unionPayIcon;//银联二维码支付
    private ImageView wechatIcon;//微信支付
    private TextView promptView;
    private RadioButton settleT1Button;//T1结算
    private RadioButton settleT0Button;//T0结算
    private RadioGroup memberGroup;//结算按钮组

    private Intent launchIntent;
    private Double fee;//代理费用，为0时才允许手动输入金额
    /**
     * Trimmed display text captured when a payment starts, then sent as the money extra or parsed
     * for the plugin amount.
     */
    String amountText;
    /**
     * Read by appendDigit's limit check and sent as the settlementtype extra; it starts at "130"
     * to match the T0 button checked in setListeners.
     */
    private String settlementType="130";//130 T0结算，131 T1结算
    private int inputStarted=0;//0初始化，1有输入
    /**
     * Counts every character including the point, so at "12345.67" (8 characters) further keys are
     * refused.
     */
    private int maxDigits = 8;// 最大位数
    private int maxDecimals = 2;//保留小数位数
    /** 支付结果通知地址 */
    public static String payNotifyUrl = "http://203.0.113.10:10000/merchant/telcharge_notice.jsp";

    @Override
    public String getTitleText() {
        return "收款";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_act_money_enter_2;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        bindViews();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setListeners();
    }

    private void bindViews(){
        amountView = (TextView) findViewById(R.id.text_money);
        openLeftIcon = (ImageView)findViewById(R.id.openleft);
        openRightIcon = (ImageView)findViewById(R.id.openright);
        alipayIcon = (ImageView) findViewById(R.id.zhifubao);
        unionPayIcon = (ImageView) findViewById(R.id.upash);
        wechatIcon = (ImageView) (findViewById(R.id.weichar));
        settleT1Button = (RadioButton) findViewById(R.id.rb_t1);
        settleT0Button = (RadioButton) findViewById(R.id.rb_t0);
        memberGroup = (RadioGroup)findViewById(R.id.rg_member);
        promptView = (TextView) findViewById(R.id.tv_prompt);
    }

    private void setListeners(){
        launchIntent = getIntent();
        // Falls back to 0 when the extra is absent, which leaves the keypad enabled.
        fee = launchIntent.getDoubleExtra("agent_fee", (double)0);
        openLeftIcon.setOnClickListener(this);
        openRightIcon.setOnClickListener(this);
        // Concatenating the Double gives its Java string form, so a zero fee shows as "0.0", the
        // same text the delete key restores.
        amountView.setText(""+fee);
        findViewById(R.id.btn_0).setOnClickListener(this);
        findViewById(R.id.btn_1).setOnClickListener(this);
        findViewById(R.id.btn_2).setOnClickListener(this);
        findViewById(R.id.btn_3).setOnClickListener(this);
        findViewById(R.id.btn_4).setOnClickListener(this);
        findViewById(R.id.btn_5).setOnClickListener(this);
        findViewById(R.id.btn_6).setOnClickListener(this);
        findViewById(R.id.btn_7).setOnClickListener(this);
        findViewById(R.id.btn_8).setOnClickListener(this);
        findViewById(R.id.btn_9).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_point).setOnClickListener(this);
        //支付宝支付
        alipayIcon.setOnClickListener(this);
        //银联二维码扫一扫
        unionPayIcon.setOnClickListener(this);
        //微信
        wechatIcon.setOnClickListener(this);
        //默认单选按钮
        settleT0Button.setChecked(true);
        // Attached after the default check above, so that initial setChecked does not run
        // onCheckedChanged and reset the amount.
        memberGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_1:
                appendDigit("1");
                break;
            case R.id.btn_2:
                appendDigit("2");
                break;
            case R.id.btn_3:
                appendDigit("3");
                break;
            case R.id.btn_4:
                appendDigit("4");
                break;
            case R.id.btn_5:
                appendDigit("5");
                break;
            case R.id.btn_6:
                appendDigit("6");
                break;
            case R.id.btn_7:
                appendDigit("7");
                break;
            case R.id.btn_8:
                appendDigit("8");
                break;
            case R.id.btn_9:
                appendDigit("9");
                break;
            case R.id.btn_0:
                appendDigit("0");
                break;
            case R.id.btn_point:
                appendDigit(".");
                break;
            case R.id.btn_delete:
                // Delete works only while no fixed fee is set. It drops the last character;
                // removing the only character, or finding the text already empty, restores "0.0"
                // and clears inputStarted so the next key replaces the text. Example: "12.5"
                // becomes "12.", and "7" becomes "0.0".
                if (fee == 0) {
                    String amountResult = amountView.getText().toString().trim();
                    if (amountResult.length() > 0) {
                        amountView.setText(amountResult.substring(0, amountResult.length() - 1));
                    }
                    if (amountResult.length() == 1) {
                        amountView.setText("0.0");
                        inputStarted = 0;
                    }
                    if (TextUtils.isEmpty(amountResult)) {
                        amountView.setText("0.0");
                        inputStarted = 0;
                    }
                }
                break;
            case R.id.zhifubao:
               //支付宝
                if(isAmountValid()){
                    // Reached only when every check in isAmountValid passed; this icon sends
                    // pay_type "121".
                    startCheckoutCounter("121");
                }

                break;
            case R.id.upash:
                //银联二维码支付
                if(isAmountValid()){
                    // The plugin path has no pay_type; its outcome returns through
                    // onActivityResult.
                    launchWepayPay();
                }
                break;
            case R.id.weichar:
                //微信
                if(isAmountValid()){
                    // Same checks as the other icons; this one sends pay_type "120".
                    startCheckoutCounter("120");
                }
                break;
        }
    }

    /**
     * Runs all three checks without stopping at the first failure, so several toasts can appear
     * together; returns true only if none failed. Example: "2." fails both the 3-yuan minimum and
     * the trailing-point rule.
     */
    private boolean isAmountValid() {
        boolean isValid=true;
        Float enteredAmount = Float.parseFloat(amountView.getText().toString().trim());
        if(enteredAmount<3){
            ToastUtils.showMessage(context,"最小交易金额3元");
            isValid=false;
        }
        String mAmountStr = amountView.getText().toString().trim();
        // Takes the final character; "5." parses as 5.0 and passes the minimum, but is refused
        // here.
        String lastChar=mAmountStr.substring(mAmountStr.length()-1,mAmountStr.length());
        if(lastChar.equals(".")){
            ToastUtils.showMessage(context,"金额尾数不能为 .");
            isValid=false;
        }
        // getLoggedInUser comes from the base class; an unbound account blocks every payment
        // method.
        if(!getLoggedInUser().isBinding()){
            ToastUtils.showMessage(context,"请先绑定收款账户");
            isValid=false;
        }
        return isValid;
    }

    /**
     * 将输入的数字或小数点追加到金额后
     */
    public void appendDigit(String n) {
        // A non-zero fee locks the amount, so keys are ignored without any message.
        if (fee != 0) {
            return;
        }
        // The length and decimal checks run on the text before the new key is added.
        String newAmount = amountView.getText().toString().trim();
        StringBuilder resultAmount = new StringBuilder();

        // 最大位数判断
        if (newAmount.length() >= maxDigits) {
            ToastUtils.showHint(context, "金额超过位数");
            return;
        }

        // 小数位数判断
        if (newAmount.contains(".")) {
            // len - first counts the point plus the digits after it: "12.3" gives 2 and still
            // accepts one more digit, "12.34" gives 3 and is refused, which also blocks the point
            // key at that stage.
            int first = newAmount.indexOf(".");
            int len = newAmount.length();
            if (len - first > maxDecimals) {
                ToastUtils.showHint(context, "保留小数" + maxDecimals);
                return;
            }
        }
        // The first key after start or reset replaces the display instead of appending; a leading
        // point becomes "0.", so "." then "5" yields "0.5".
        if (inputStarted == 0) {
            if (".".equals(n))
            n = "0" + n;
            resultAmount.append(n);
            inputStarted = 1;
        } else if (inputStarted == 1) {
            // Drops a lone leading zero, such as the "0" left by the settlement switch, so "0"
            // then "7" gives "7" while "0" then "." gives "0.".
            if ("0".equals(newAmount) && !".".equals(n)) {
                newAmount = "";
            }
            // A second point is ignored, and the unchanged text is written back.
            if (".".equals(n) && newAmount.contains("."))
                n = "";
            resultAmount.append(newAmount + n);
        }
        // #######################################单笔交易限额判定###############################################
        Float enteredAmount = Float.parseFloat(resultAmount.toString());
        // Both settlement types are compared with the same 100000 bound; a key that would exceed
        // it returns before setText, so the display keeps its previous value. Example: "100000"
        // followed by "1" would give 1000001 and is refused.
        if (settlementType.equals("130") && enteredAmount > Float.parseFloat("100000")) {
            ToastUtils.showMessage(context, "交易金额超限,T+0单笔限额度2w");
            return;
        } else if (settlementType.equals("131") && enteredAmount > Float.parseFloat("100000")) {
            ToastUtils.showMessage(context, "交易金额超限,T+1单笔限额度5w");
            return;
        }

        amountView.setText(resultAmount.toString());
    }




    /**
     * Opens ActCheckoutCounter with the amount as its display string, the current settlementType,
     * a fixed tradetype "1000" and the given pay_type.
     */
    public void startCheckoutCounter(String type){
        // Double.valueOf treats "0", "0.0" and "0.00" alike as zero, which shows the enter-amount
        // hint instead of opening checkout.
        amountText=amountView.getText().toString().trim();
        //金额不为0时进入收银台
        if(Double.valueOf(amountText)!=0){

        Intent details = new Intent(context, ActCheckoutCounter.class)
                .putExtra("money",amountText).putExtra("settlementtype", settlementType)
                .putExtra("tradetype","1000")
                .putExtra("pay_type",type);
        startActivity(details);
        }else{
            LogUtils.log("mAmount"+amountText);
            ToastUtils.showHint(context,"请输入金额");
        }
    }
    /**
     * Swaps the two button backgrounds, shows the arrival prompt and resets the amount to "0"
     * without clearing inputStarted, so the next digit goes through appendDigit's leading-zero
     * rule.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.rb_t0:
                settleT0Button.setBackgroundResource(R.color.white);
                settleT1Button.setBackgroundResource(R.color.rb_checkbackground);
                promptView.setText("当日到账");
                amountView.setText("0");
                settlementType="130";
                break;
            case R.id.rb_t1:
                settleT1Button.setBackgroundResource(R.color.white);
                settleT0Button.setBackgroundResource(R.color.rb_checkbackground);
                promptView.setText("次日到账");
                amountView.setText("0");
                settlementType="131";
                break;
            default:
                break;
        }

    }

    /**
     * Handles only WepayPlugin's request code; the plugin reports its outcome as the "result"
     * string extra, a missing data intent shows a generic error toast, and an unrecognised result
     * string shows nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WepayPlugin.reqCod) {
            if (data != null) {
                String resultCode_wepayplugin = data.getExtras().getString("result");
                if (resultCode_wepayplugin.equals("success")) {
                    Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
                } else if (resultCode_wepayplugin.equals("cancel")) {
                    Toast.makeText(context, "取消", Toast.LENGTH_SHORT).show();
                } else if (resultCode_wepayplugin.equals("fail")) {
                    Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
                } else if (resultCode_wepayplugin.equals("error")) {
                    Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "出错啦", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a string of length digits, each drawn uniformly from 0-9 by SecureRandom; zero or
     * negative length gives an empty string, and leading zeros can appear.
     */
    public static String randomDigits(int length) {
        String[] chars = new String[]{ "0", "1", "2", "3", "4", "5",
                "6", "7", "8", "9" };
        String result = "";
        if (length > 0) {
            Random random = new SecureRandom();
            for (int i = 0; i < length; i++) {
                //用随机数来随机
                result += chars[random.nextInt(chars.length)];
            }
        }
        return result;
    }
    /**
     * 组装订单参数并调用银联二维码支付插件
     * */
    private void launchWepayPay() {
        // Parses the displayed amount, fills the order fields in a fixed sequence, signs them,
        // then hands the JSON string to WepayPlugin.
        JSONObject jsonObject = new JSONObject();
        amountText=amountView.getText().toString().trim();
        //金额不为0时发起支付
        if(Double.valueOf(amountText)!=0){

        Float enteredAmount = Float.valueOf(amountView.getText().toString().trim());
        try {
            jsonObject.put("merchantCode", "1000000001");
            jsonObject.put("outUserId", "1234567890");
            // A fresh 32-digit nonce and a 12-digit order id are drawn on each call, so repeated
            // taps produce distinct orders.
            String nonceStr = randomDigits(32);
            jsonObject.put("nonceStr", nonceStr);
            String orderId = randomDigits(12);
            jsonObject.put("outOrderId", orderId);

            // Formatted as 14 digits from year to second in the device's default time zone.
            Date currentTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyyMMddHHmmss");
            jsonObject.put("orderCreateTime", formatter.format(currentTime));
            // Amount in cents, rounded to the nearest cent: 4.2 gives 420, 100000 gives 10000000.
            long amount = Math.round(enteredAmount * 100d);
            jsonObject.put("totalAmount", amount);
            jsonObject.put("lastPayTime", "");
            // The signature covers the JSON as built up to this point; sign, payNotifyUrl,
            // goodsName and goodsExplain are added afterwards and are not part of the signed
            // content.
            String  signContent = SignUtil.toSignContent(jsonObject.toString());
            String sign = SignUtil.sign(signContent, "YOUR_SIGN_KEY");
            jsonObject.put("sign", sign );
            jsonObject.put("payNotifyUrl", payNotifyUrl);
            jsonObject.put("goodsName", "测试商品");
            jsonObject.put("goodsExplain", "测试商品描述");

        } catch (Exception e) {
            e.printStackTrace();
        }
        WepayPlugin.genWepayPayRequestJar(ActEnterMoney.this, jsonObject.toString(), true, true);
    }else{
        LogUtils.log("mAmount"+amountText);
        ToastUtils.showHint(context,"请输入金额");
    }
    }
}
