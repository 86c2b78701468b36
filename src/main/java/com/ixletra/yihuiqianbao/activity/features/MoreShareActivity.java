/*
 * Shows a grid of share templates chosen by the "tuiguang" intent extra: "QRCode" loads QR code
 * material and "ZhuCe" loads registration links. Each request sends only signing parameters. Both
 * loaders parse the response's "list" field into ShareQRcode items and refill the single list the
 * adapter was built on, then notify it. The adapter's last constructor argument is 1 for QR codes
 * and 2 for links.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.adapter.ShareQRAdapter;
import com.ixletra.yihuiqianbao.models.ShareQRcode;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreShareActivity extends BaseTopActivity {

    private GridView shareGrid;
    private ShareQRAdapter adapter;
    /**
     * Shared with the adapter, so the loaders clear and refill this one object instead of
     * assigning a new list.
     */
    private List<ShareQRcode> shareList = new ArrayList<ShareQRcode>();
    private Gson gson;
    private String shareType;


    @Override
    public String getTitleText() {
        return "选择模板";
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_more_share;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        gson = new Gson();
        shareGrid = (GridView) findViewById(R.id.select_gv);
        shareType = getIntent().getStringExtra("tuiguang");
        if ("QRCode".equals(shareType)) {
            // The raw ArrayList cast matches the adapter's parameter type; the field holds an
            // ArrayList, so the cast succeeds.
            adapter = new ShareQRAdapter((ArrayList) shareList, context, R.layout.layout_share_gv, 1);
            loadQrCodes();
        } else if ("ZhuCe".equals(shareType)) {
            adapter = new ShareQRAdapter((ArrayList) shareList, context, R.layout.layout_share_gv, 2);
            loadRegisterLinks();
        }

        // The load only queues a request, so the adapter is attached here before any response
        // fills the list.
        shareGrid.setAdapter(adapter);
    }


    public void loadQrCodes() {
        VolleyHelper.addRequest(new ApiRequest(context, ApiUrls.merchantQrcodeUrl(), RequestParams.buildSignOnlyParams(), new ResultCallback() {
            @Override
            public void onSuccess(String code, String msg, JSONObject data) {
                Log.e("二维码素材", data.toString());
                try {
                    // "list" is read before the code is checked, so a response without it ends in
                    // the catch even when the code is "000".
                    final String json = data.getString("list");
                    // "000" is the success code for this endpoint; any other code leaves the grid
                    // unchanged.
                    if ("000".equals(code)) {
                        ArrayList<ShareQRcode> shares = gson.fromJson(json, new TypeToken<List<ShareQRcode>>() {
                        }.getType());
                        // Clearing first keeps a repeated load from duplicating templates.
                        shareList.clear();
                        shareList.addAll(shares);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {

            }
        }));
    }

    /**
     * Same flow as loadQrCodes but against the share endpoint, producing the registration-link
     * templates.
     */
    public void loadRegisterLinks() {
        VolleyHelper.addRequest(new ApiRequest(context, ApiUrls.merchantShareUrl(), RequestParams.buildSignOnlyParams(), new ResultCallback() {
            @Override
            public void onSuccess(String code, String msg, JSONObject data) {
                Log.e("注册链接列表", data.toString());
                try {
                    final String json = data.getString("list");
                    if ("000".equals(code)) {
                        ArrayList<ShareQRcode> shares = gson.fromJson(json, new TypeToken<List<ShareQRcode>>() {
                        }.getType());
                        shareList.clear();
                        shareList.addAll(shares);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {

            }
        }));
    }


}
