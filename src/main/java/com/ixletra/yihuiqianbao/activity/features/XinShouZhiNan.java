/*
 * Shows the beginner's guide as a grid. initView builds an adapter over the items list and then
 * calls loadData. loadData fetches the guide list with a sign-only request, parses its "list"
 * field with Gson, refills items in place and notifies the adapter. The grid starts empty and
 * changes only when a reply carries code "000".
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
import com.ixletra.yihuiqianbao.adapter.GuideAdapter;
import com.ixletra.yihuiqianbao.models.XinShouZhiNanGVList;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新手指南
 */

public class XinShouZhiNan extends BaseTopActivity {
    /**
     * Filled in place rather than replaced, because this is the list object handed to the adapter
     * in initView.
     */
    List<XinShouZhiNanGVList> items = new ArrayList<>();
    private GuideAdapter adapter;
    Gson gson;
    private GridView gridView;

    @Override
    public String getTitleText() {
        return "新手指南";
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_xinshouzhinan;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        gridView = (GridView) findViewById(R.id.gv_xinshouzhinan);
        gson = new Gson();
        adapter = new GuideAdapter((ArrayList<XinShouZhiNanGVList>) items, context,R.layout.gv_xinshouzhinan_layout );
        gridView.setAdapter(adapter);

        loadData();

    }

    public void loadData() {

        ApiRequest apiRequest = new ApiRequest(context, ApiUrls.userGuideUrl(), RequestParams.buildSignOnlyParams(),
                new ResultCallback() {
                    @Override
                    public void onSuccess(String code, String desc, JSONObject jsonObject) {
                        Log.e("二维码素材", jsonObject.toString());
                        try {
                            // The field is read before the code is checked, so a reply without
                            // "list" ends in the JSONException catch, and the grid keeps what it
                            // showed before.
                            String listJson = jsonObject.getString("list");
                            Log.e("ashbjahsjahjshajshn", jsonObject.toString());
                            if ("000".equals(code)) {
                                List<XinShouZhiNanGVList>
                                        guides = gson.fromJson(listJson, new TypeToken<List<XinShouZhiNanGVList>>() {
                                }.getType());
                                // Clearing first means a repeated load replaces the entries
                                // instead of appending duplicates.
                                items.clear();
                                items.addAll(guides);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(VolleyError error, String desc) {
                    }
                });
        VolleyHelper.addRequest(apiRequest);
    }

}
