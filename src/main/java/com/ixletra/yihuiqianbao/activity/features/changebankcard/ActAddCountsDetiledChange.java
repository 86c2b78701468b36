/*
 * Collects a bank, an address and a branch, resolves the branch's union-pay code, submits the bank
 * card binding, then refreshes the cached user profile and closes. Tapping a row either fetches a
 * list from the server or reopens a cached popup. The bank and branch lists and their popups are
 * held in fields and shared by onClick, showPopup and the load methods; bankMode tells showPopup
 * which of the two to build. Branch data is cleared whenever the bank or address may change, so
 * the next branch tap queries again. The Next button drives a fixed chain, queryUnionCode then
 * submitBankCard then refreshUserInfo, and the screen finishes only at the end of that chain.
 */
package com.ixletra.yihuiqianbao.activity.features.changebankcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.activity.features.ActAuthentication;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.models.VerifiedInfo;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.common.LogUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;
import com.ixletra.yihuiqianbao.view.popup.AddressPickerPopup;
import com.ixletra.yihuiqianbao.view.popup.OptionPopupHelper;
import com.ixletra.yihuiqianbao.view.popup.SearchWheelPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in the TextViews: validation and every request read the current label text,
 * not separate model fields.
 */
public class ActAddCountsDetiledChange extends BaseTopActivity {

    private TextView bankText;
    TextView provinceText;
    TextView cityText;
    private TextView subBranchText;

    TextView districtText;
    SearchWheelPopup bankPopup;
    SearchWheelPopup branchPopup;
    AddressPickerPopup addressPicker;
    private List<String> bankNames;
    private List<String> branchNames;
    /**
     * Set just before each showPopup call: true selects the bank popup and bankNames, false
     * selects the branch popup and branchNames.
     */
    private boolean bankMode;
    /**
     * Carries address picks back to the screen: a message with what 2 holds a Map, and its
     * "provinc", "city" and "district" values go straight into the three labels; other message
     * codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                Map map = (Map) msg.obj;
                provinceText.setText((CharSequence) map.get("provinc"));
                cityText.setText((CharSequence) map.get("city"));
                districtText.setText((CharSequence) map.get("district"));
            }
        }
    };

    @Override
    public String getTitleText() {
        return "添加账户信息";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_act_add_counts_detiled;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        districtText = (TextView) findViewById(R.id.edt_district);
        provinceText = (TextView) findViewById(R.id.text_Province);
        bankText = (TextView) findViewById(R.id.tv_bank);
        subBranchText = (TextView) findViewById(R.id.tv_subbranch_bank);
        cityText = (TextView) findViewById(R.id.edt_city);
        districtText = (TextView) findViewById(R.id.edt_district);
        provinceText = (TextView) findViewById(R.id.text_Province);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        findViewById(R.id.ll_bank).setOnClickListener(this);
        findViewById(R.id.ll_Province).setOnClickListener(this);
        findViewById(R.id.ll_city).setOnClickListener(this);
        findViewById(R.id.ll_district).setOnClickListener(this);
        findViewById(R.id.ll_subbranch_bank).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        // The picker is built once and given the handler, so its results arrive through
        // handleMessage rather than a listener.
        addressPicker = new AddressPickerPopup(context, handler);
    }

    /**
     * Each popup is built only on first use, from the list it receives then, and is cached. A
     * later call with a new list reuses the old popup, so a caller must null the popup field
     * before new data can appear.
     */
    private void showPopup(List<String> entities, String title) {
        if (bankMode) {
            if (bankPopup == null) {
                bankPopup = new SearchWheelPopup(this, entities, title, new OptionPopupHelper.AddressSelectListener() {
                    @Override
                    public void onValueSelected(String value) {
                    }

                    @Override
                    public void onPositionSelected(int position) {
                        // Branches are queried by bank name, so choosing a bank drops the cached
                        // branch list and popup; the next branch tap then reloads them.
                        branchPopup = null;
                        branchNames = null;
                        // The bank label is filled by index into bankNames. The popup keeps the
                        // list it was built with, so this relies on bankNames still being that
                        // same list.
                        bankText.setText(bankNames.get(position));
                    }
                });
            }
            bankPopup.showAtLocation((View) findViewById(R.id.ly_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            if (branchPopup == null) {
                // In the branch popup the label is set from the chosen string, not by index,
                // because search mode can filter the list.
                branchPopup = new SearchWheelPopup(this, entities, title, new OptionPopupHelper.AddressSelectListener() {
                    @Override
                    public void onValueSelected(String value) {
                        subBranchText.setText(value);
                    }

                    @Override
                    public void onPositionSelected(int position) {
                    }
                });
                branchPopup.setSearchMode(true);
            }
            // Pre-fills the label with the first branch on every showing. The list is never empty
            // here: loadBranchList returns before building the popup when no branches come back,
            // and branchNames and branchPopup are always cleared together.
            subBranchText.setText(branchNames.get(0));
            branchPopup.showAtLocation((View) findViewById(R.id.ly_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read once per click and used by the branch and Next checks.
        final String city = cityText.getText().toString().trim();
        final String province = provinceText.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ll_bank:
                // A null popup means the bank list was never loaded or the load failed, so the
                // list is fetched; a failed fetch leaves it null, and the next tap tries again.
                if (bankPopup == null) {
                    loadBankList();
                } else {
                    bankMode = true;
                    showPopup(bankNames, "开户银行");
                }
                break;
            case R.id.ll_Province:
                // All three address rows open the same picker. The branch cache is cleared as soon
                // as the picker opens, whether or not a new address is then picked, because
                // branches depend on province and city.
                addressPicker.showAtLocation((View) findViewById(R.id.ly_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                branchPopup = null;
                branchNames = null;
                break;
            case R.id.ll_city:
                addressPicker.showAtLocation((View) findViewById(R.id.ly_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                branchPopup = null;
                branchNames = null;
                break;
            case R.id.ll_district:
                addressPicker.showAtLocation((View) findViewById(R.id.ly_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                branchPopup = null;
                branchNames = null;
                break;

            case R.id.ll_subbranch_bank:
                // City is checked before province, so with both empty only the city prompt shows.
                if (TextUtils.isEmpty(city)) {
                    ToastUtils.showMessage(context, "请先选择所属的城市");
                } else if (TextUtils.isEmpty(province)) {
                    ToastUtils.showMessage(context, "请先选择开户省份");
                } else {
                    if (branchPopup == null) {
                        loadBranchList();
                    } else {
                        bankMode = false;
                        showPopup(branchNames, "开户支行");
                    }
                }
                break;
            case R.id.btn_next:
                // Next requires a city, a province and a branch label; only then does the submit
                // chain start.
                if (TextUtils.isEmpty(city)) {
                    ToastUtils.showMessage(context, "请选择所属的城市");
                } else if (TextUtils.isEmpty(province)) {
                    ToastUtils.showMessage(context, "请选择开户省份");
                } else {
                    if (TextUtils.isEmpty(subBranchText.getText().toString())) {
                        ToastUtils.showMessage(context, "请选择开户支行");
                    } else {
                        queryUnionCode();
                    }
                }
                break;
        }

    }


    /**
     * The server maps the branch name to its union-pay code. The code is read from the nested
     * "union_code" object, stored in VerifiedInfo together with the current labels, and then
     * submitBankCard sends the binding.
     */
    private void queryUnionCode() {
        final Dialog dialog = new LoadingDialog(context);
        // The dialog is shown before the request is queued, and both callbacks dismiss it.
        ApiRequest request = new ApiRequest(context, ApiUrls.bankUnionCodeUrl(), RequestParams.buildBankNameParams(subBranchText.getText().toString()), new ResultCallback() {
            @Override
            public void onSuccess(String code, String message, JSONObject rspObj) {
                dialog.dismiss();
                // The response code is not checked, so any successful HTTP reply moves on to
                // submitBankCard.
                JSONObject object = JsonUtils.getJSONObject(rspObj, "union_code");
                String union_code = JsonUtils.getString(object, "bank_unionpay_code");
                VerifiedInfo info = VerifiedInfo.getInance();
                info.setBankUnionCode(union_code);
                info.setBank_card_city(cityText.getText().toString());
                info.setBank_card_province(provinceText.getText().toString());
                info.setBank_sub_name(bankText.getText().toString());
                info.setBank_name(subBranchText.getText().toString());
                submitBankCard();

            }

            @Override
            public void onError(VolleyError error, String errorMsg) {
                dialog.dismiss();
                ToastUtils.showNotice(context, "获取失败");
            }
        });
        dialog.show();
        VolleyHelper.addRequest(request);
    }

    /**
     * Every request value comes from the VerifiedInfo singleton. That includes card number, name,
     * SMS code and ID number, which this class only reads, so they must already be set before the
     * screen is used.
     */
    private void submitBankCard() {
        Dialog dialog = new LoadingDialog(context);
        VerifiedInfo info = VerifiedInfo.getInance();
        ApiRequest request = new ApiRequest(context, ApiUrls.bindBankCardUrl(), RequestParams.buildBankCardParams(User.getInstance().getUserName(),
                info.getBankcard(), info.getName(), info.getBank_name(), info.getBank_sub_name(), info.getBank_card_province(), info.getBank_card_city(), info.getBankUnionCode(), info.getSms_code(), info.getIdcard()), new ResultCallback() {
            @Override
            public void onSuccess(String code, String message, JSONObject rspObj) {
                dialog.dismiss();
                // On any code other than "00" the server message is shown and the screen stays
                // open, so the user can change the selection and press Next again.
                if ("00".equals(code)) {
                    ToastUtils.showMessage(context, "银行卡信息提交成功");
                    // The refresh shows its loading dialog on this screen, so the screen finishes
                    // only once the refresh's result has arrived and the dialog is dismissed.
                    refreshUserInfo();
                } else {
                    ToastUtils.showMessage(context, message);
                }
            }

            @Override
            public void onError(VolleyError error, String errorMsg) {
                // Network failures show the error text and also leave the screen open.
                ToastUtils.showMessage(context, errorMsg);
                dialog.dismiss();
            }
        });
        dialog.show();
        VolleyHelper.addRequest(request);
    }

    /**
     * 获取银行列表
     */
    private void loadBankList() {
        // Fills bankNames from the "bank_type" string array, then shows the bank popup. Entries
        // that fail to parse are skipped, so a popup position maps to the list as built, not to
        // the raw array index.
        Dialog dialog = new LoadingDialog(context);
        ApiRequest request = new ApiRequest(context, ApiUrls.bankListUrl(), RequestParams.createEmptyParams(), new ResultCallback() {
            @Override
            public void onSuccess(String code, String message, JSONObject rspObj) {
                dialog.dismiss();
                // A fresh list is made on each success. bankPopup is null whenever this runs, so
                // the popup built next uses this list.
                bankNames = new ArrayList<String>();
                JSONArray jsonArray = JsonUtils.getJSONArray(rspObj, "bank_type");
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        bankNames.add(jsonArray.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                bankMode = true;
                showPopup(bankNames, "开户银行");
            }

            @Override
            public void onError(VolleyError error, String errorMsg) {
                dialog.dismiss();
                ToastUtils.showNotice(context, "获取失败");
            }
        });
        dialog.show();
        VolleyHelper.addRequest(request);
    }

    /**
     * 获取支行列表
     */
    private void loadBranchList() {
        // Branches are looked up by the bank, province and city labels; the district is not sent.
        // An empty result shows a notice and builds no popup, so branchPopup stays null and the
        // next tap queries again.
        Dialog dialog = new LoadingDialog(context);
        ApiRequest request = new ApiRequest(context, ApiUrls.bankBranchesUrl(), RequestParams.buildBankCityParams(bankText.getText().toString(),
                provinceText.getText().toString(), cityText.getText().toString()), new ResultCallback() {
            @Override
            public void onSuccess(String code, String message, JSONObject rspObj) {
                dialog.dismiss();
                // Assigned before the empty check. On an empty result branchNames is an empty list
                // while branchPopup stays null.
                branchNames = new ArrayList<String>();
                JSONArray jsonArray = JsonUtils.getJSONArray(rspObj, "bankBranches");
                if (jsonArray.length() <= 0) {
                    ToastUtils.showNotice(context, "该地区无支行");
                    return;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = JsonUtils.getJSONObjectAt(jsonArray, i);
                    // Each array element is an object whose "bank_name" string becomes one wheel
                    // entry.
                    branchNames.add(JsonUtils.getString(object, "bank_name"));
                }
                bankMode = false;
                showPopup(branchNames, "开户支行");

            }

            @Override
            public void onError(VolleyError error, String errorMsg) {
                dialog.dismiss();
                ToastUtils.showNotice(context, "获取失败");
            }
        });
        dialog.show();
        VolleyHelper.addRequest(request);
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Reloads the profile after a card change and copies each field into the User singleton.
        // The screen then finishes on every outcome: after a non-"00" code, a network error or a
        // normal success.
        Dialog dialog = new LoadingDialog(context);
        ApiRequest request = new ApiRequest(context, ApiUrls.wechatUserInfoUrl(), RequestParams.buildUserInfoParams(), new ResultCallback() {
            @Override
            public void onSuccess(String code, String message, JSONObject rspObj) {
                dialog.dismiss();
                // On a failure code the server message is shown and the screen closes without
                // touching the User fields.
                if (!"00".equals(code)) {
                    ToastUtils.show(context, message);
                    finish();
                    return;
                }
                User.getInstance().setAccount(JsonUtils.getString(rspObj, "account"));
                User.getInstance().setUser_leve(JsonUtils.getString(rspObj, "user_level"));
                User.getInstance().setRecommended_person(JsonUtils.getString(rspObj, "recommended_person"));
                User.getInstance().setBank_unionpay_code(JsonUtils.getString(rspObj, "bank_unionpay_code"));
                User.getInstance().setMan_name(JsonUtils.getString(rspObj, "man_name"));
                User.getInstance().setId_card(JsonUtils.getString(rspObj, "id_card"));
                User.getInstance().setCard_no(JsonUtils.getString(rspObj, "card_no"));
                User.getInstance().setPhoto(JsonUtils.getString(rspObj, "photo"));
                User.getInstance().setT1_amount(JsonUtils.getString(rspObj, "t1_amount"));
                User.getInstance().setBank_name(JsonUtils.getString(rspObj, "bank_name"));
                User.getInstance().setLocked_msg(JsonUtils.getString(rspObj, "locked_msg"));
                User.getInstance().setFee_split_today("" + JsonUtils.getString(rspObj, "fee_split_today"));
                User.getInstance().setNicename(JsonUtils.getString(rspObj, "nicename"));
                LogUtils.debug(User.getInstance().getFee_split_today().toString());
                User.getInstance().setBank_card(JsonUtils.getString(rspObj, "bank_card"));
                User.getInstance().setRp_number(JsonUtils.getString(rspObj, "rp_number"));
                User.getInstance().setCreate_time(JsonUtils.getString(rspObj, "create_time"));
                User.getInstance().setRecpersonsJsonarray(JsonUtils.getJSONArray(rspObj, "recpersons"));
                User.getInstance().setUser_fl(JsonUtils.getString(rspObj, "user_fl"));
                User.getInstance().setValid_card(JsonUtils.getString(rspObj, "valid_card"));
                User.getInstance().setFee_split(JsonUtils.getString(rspObj,"fee_split"));
                User.getInstance().setInvalid_msg(JsonUtils.getString(rspObj,"invalid_msg"));
                // Fields missing from the response are stored as whatever JsonUtils returns for
                // absent keys.
                User.getInstance().setAgent_level(JsonUtils.getInteger(rspObj,"agent_level"));
                // Binding is true only when bank_card is exactly "7001" and id_card is not the
                // empty string. For example, bank_card "7001" with any non-empty id_card gives
                // true, while "7001" with "" gives false.
                if ("7001".equals(User.getInstance().getBank_card()) && !"".equals(User.getInstance().getId_card())) {
                    // bank_card="7001" 且有身份证号, 已认证
                    User.getInstance().setBinding(true);
                } else {
                    // 未验证
                    User.getInstance().setBinding(false);
                }
                // Opening authentication before finish() leaves the user on that screen rather
                // than on the one behind this activity.
                if (User.getInstance().getValid_card().equals("7000")) {//更换银行卡之后必须重新认证
                    ToastUtils.showNotice(context, "更换银行卡之后必须重新认证！");
                    startActivity(new Intent(context, ActAuthentication.class));
                }
                finish();
            }

            @Override
            public void onError(VolleyError error, String errorMsg) {
                dialog.dismiss();
                // The screen closes even though the profile may be stale; the toast only tells the
                // user to log in again.
                finish();
                ToastUtils.showNotice(context, "用户信息刷新失败，请重新登录   ");
            }
        });
        dialog.show();
        VolleyHelper.addRequest(request);
    }


}
