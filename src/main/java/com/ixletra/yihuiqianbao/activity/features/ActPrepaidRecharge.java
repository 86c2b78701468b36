/*
 * Screen for topping up a phone: the user types a number or picks one from the contacts app, and
 * once the text has at least 11 characters queryAttribution looks it up over the network and shows
 * the returned catName text in the attribution label. Typing drives the lookup through the text
 * watcher. Picking a contact goes through onClick, the system picker with request code 2 and
 * onActivityResult, plus a choice dialog when the contact has several numbers, before the same
 * lookup runs. The amount grid lists seven fixed Bill pairs, but tapping one only shows a toast.
 * phoneNumbers is rebuilt on each pick and read later by the choice dialog's listener.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.ixletra.yihuiqianbao.APP;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.models.Bill;
import com.ixletra.yihuiqianbao.utils.UrlBuilder;
import com.ixletra.yihuiqianbao.utils.common.LogUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;
import com.ixletra.yihuiqianbao.view.adapter.BillGridAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//移动充值
public class ActPrepaidRecharge extends BaseTopActivity implements
        AdapterView.OnItemClickListener {

    /**
     * 号码归属地查询地址
     */
    public static String telSegmentUrl = "https://tcc.taobao.com/cc/json/mobile_tel_segment.htm";

    /**
     * Fixed list built in initView and handed to the grid adapter; the item click handler does not
     * read it.
     */
    private List<Bill> bills;

    private GridView amount_grid;
    private EditText phonEdt;

    private TextView attributionEdt;

    /**
     * Numbers of the most recently picked contact, in the order the phone query returned them; the
     * choice dialog indexes into it by position.
     */
    private List<String> phoneNumbers;

    @Override
    public String getTitleText() {
        return "话费充值";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_prepaid_recharge;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_prepaid).setOnClickListener(this);
        attributionEdt = (TextView) findViewById(R.id.tv_attribution);
        phonEdt = (EditText) findViewById(R.id.edt_phone);
        // Sets the field's width in ems; the length rule that triggers a lookup is in the watcher
        // below.
        phonEdt.setMaxEms(11);

        //监听手机号的输入情况
        phonEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text shorter than 11 characters clears the old result. Typing the 11th digit
                // sends one request, and each later edit sends another while the text is still 11
                // or more characters long.
                if (phonEdt.getText().toString().length() < 11) {
                    attributionEdt.setText("");
                } else {
                    queryAttribution(phonEdt.getText().toString());
                }
            }
        });
        // Seven fixed pairs of strings passed to the Bill constructor; the grid shows them in this
        // order.
        bills = new ArrayList<Bill>();
        bills.add(new Bill("20", "19.8"));
        bills.add(new Bill("30", "29.6"));
        bills.add(new Bill("50", "49"));
        bills.add(new Bill("100", "100"));
        bills.add(new Bill("150", "149"));
        bills.add(new Bill("200", "198"));
        bills.add(new Bill("500", "488"));

        amount_grid = (GridView) findViewById(R.id.gv_phone);
        amount_grid.setAdapter(new BillGridAdapter(context, bills));
        // Item clicks go to onItemClick, which ignores the chosen position.
        amount_grid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_prepaid:
                // Opens the system contact picker; request code 2 is the value onActivityResult
                // switches on.
                Intent pickContactIntent = new Intent(Intent.ACTION_PICK);
                pickContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE); // 选择联系人

                startActivityForResult(pickContactIntent, 2);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // ContentProvider展示数据类似一个单个数据库表
        // ContentResolver实例带的方法可实现找到指定的ContentProvider并获取到ContentProvider的数据
        switch (requestCode) {
            case 2:
                // A cancelled pick, meaning any result other than RESULT_OK, leaves the field
                // unchanged.
                if (resultCode == RESULT_OK) {
                    // 查询选中的联系人
                    Cursor cursor = managedQuery(data.getData(), null, null,
                            null, null);
                    // Only the first row of the returned contact is read; an empty cursor ends the
                    // handling with nothing changed.
                    if (cursor.moveToFirst()) {
                        String name = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)); // 获取联系人的姓名
                        String hasPhone = cursor
                                .getString(cursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER)); // 判断此联系人是否有电话号码
                        String contactId = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)); // 获得联系人的ID

                        String phoneNumber = null;
                        // HAS_PHONE_NUMBER is read as a string: "1" becomes "true", so
                        // parseBoolean below yields true, and any other value, such as "0", yields
                        // false.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            hasPhone = "true";
                        } else {
                            hasPhone = "false";
                        }
                        // A fresh list for every pick, so numbers from an earlier contact never
                        // mix in.
                        phoneNumbers = new ArrayList<String>();
                        phoneNumbers.clear();
                        if (Boolean.parseBoolean(hasPhone)) {
                            // Queries the phone data table for rows whose CONTACT_ID equals the
                            // picked contact's _ID, giving one row per stored number.
                            Cursor phones = getContentResolver()
                                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                                    + "=" + contactId, null,
                                            null);
                            // 获取联系人编号一致的电话
                            while (phones.moveToNext()) {
                                // phoneNumber ends up holding the last number read. That value is
                                // used below when the contact has exactly one number.
                                phoneNumber = phones
                                        .getString(phones
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); // 获取联系人的电话号码
                                phoneNumbers.add(phoneNumber);//将号码加到list里面
                                LogUtils.log("name=" + name);
                                LogUtils.log("hasPhone=" + hasPhone);
                                LogUtils.log("phoneNumber=" + phoneNumber);
                            }
                            // Closed here because this cursor comes from ContentResolver.query and
                            // is not managed by the activity.
                            phones.close();
                        }

                        //判断选择的联系人是否拥有多个号码 true：多个 false:只有一个
                        if (phoneNumbers.size() > 1) {
                            // With two or more numbers the user must choose. For example, three
                            // numbers give a three-entry list with the first one pre-selected.
                            String[] numberArray = new String[phoneNumbers.size()];//创建一个list长度相匹配的数组
                            for (int i = 0; i < phoneNumbers.size(); i++) {
                                numberArray[i] = phoneNumbers.get(i);
                            }
                            new AlertDialog.Builder(context)
                                    .setTitle("请选择")
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setSingleChoiceItems(numberArray,
                                            0,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    dialog.dismiss();
                                                    // which is the tapped position in the array copied
                                                    // from phoneNumbers, so it indexes the same list.
                                                    // setText also fires the text watcher, so a number
                                                    // of 11 or more characters is queried from there as
                                                    // well.
                                                    phonEdt.setText(phoneNumbers.get(which));
                                                    // Puts the cursor after the last character so
                                                    // further typing appends.
                                                    phonEdt.setSelection(phoneNumbers.get(which)
                                                            .length());
                                                    queryAttribution(phoneNumbers.get(which));

                                                }
                                            }
                                    ).setNegativeButton("取消",
                                    null).show();

                        } else if (phoneNumber != null) {
                            // Reached only when the contact has exactly one number; with none,
                            // phoneNumber stays null and the field is left alone.
                            phonEdt.setText(phoneNumber);
                            phonEdt.setSelection(phoneNumber.length());
                            queryAttribution(phoneNumber);

                        }
                    }
                }
                break;
        }
    }

    /**
     * 通过网络查询手机号码的归属地，并显示文字
     */
    private void queryAttribution(String phone) {
        // The number goes to UrlBuilder.buildUrl as the single "tel" entry together with
        // telSegmentUrl; the form body from getParams below is empty.
        Map<String, String> map = new HashMap<>();
        map.put("tel", phone);
        StringRequest request = new StringRequest(Request.Method.POST, UrlBuilder.buildUrl(
                telSegmentUrl, map),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.log("response");
                        LogUtils.log(response);
                        // The reply is not plain JSON. Only the text after the first '=' is
                        // parsed, up to any second '='.
                        String strArr[] = response.split("=");
                        String result = strArr[1];
                        LogUtils.log(result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String catName = JsonUtils.getString(jsonObject, "catName");
                            // When JsonUtils.getString gives null, the label is cleared rather
                            // than showing "null".
                            if (catName == null) {
                                catName = "";
                            }
                            LogUtils.log(catName);
                            attributionEdt.setText(catName);

                        } catch (JSONException e) {
                            // Unparseable text leaves the label showing its previous value.
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            // Network and parse errors do nothing here, so the label keeps whatever it showed
            // before.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            // 接口返回GBK编码
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> result;
                try {
                    // Decodes the raw bytes as GBK whatever the response headers say, while still
                    // passing Volley the cache headers.
                    String parsed = new String(response.data, "GBK");
                    result = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    result = Response.error(new ParseError(e));
                } catch (Exception e) {
                    // Any other failure is also wrapped in a ParseError, so it reaches the error
                    // listener instead of being thrown.
                    result = Response.error(new ParseError(e));
                }
                return result;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                return new HashMap<>();
            }
        };
        // Replaces Volley's default retry policy on this request before it joins the app-wide
        // queue held by APP.
        request.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1.0F));
        APP.requestQueue.add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every tile shows the same toast; neither position nor the Bill list is used.
        ToastUtils.showToast(context, "功能未开启");
    }
}
