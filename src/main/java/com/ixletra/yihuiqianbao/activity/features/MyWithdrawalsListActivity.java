/*
 * Paged list of the user's withdrawals. Pull-down sets page to 1 and pull-up adds one, and then
 * loadWithdrawals asks for pageSize records of that page. On success page 1 replaces the list and
 * later pages are appended. On failure a pulled-up page is rolled back, so the next pull asks for
 * the same page again. Tapping an item opens the detail screen.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.adapter.WithdrawalAdapter;
import com.ixletra.yihuiqianbao.models.MyWithdrawals;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录：下拉刷新第一页，上拉加载下一页，点击条目查看提现详情
 */
public class MyWithdrawalsListActivity extends BaseTopActivity implements AdapterView.OnItemClickListener {

    /**
     * Page number counted from 1; only the pull handlers and the rollback in onError change it.
     */
    int page = 1;
    /**
     * Kept as a string because the request parameters are built from strings.
     */
    final String pageSize = "10";
    PullToRefreshListView listView;
    /**
     * The adapter uses this same list, so changing it and calling notifyDataSetChanged updates the
     * screen.
     */
    ArrayList<MyWithdrawals> withdrawals;
    WithdrawalAdapter adapter;
    Dialog loadingDialog;
    Gson gson;

    @Override
    public String getTitleText() {
        return "提现记录";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_withdrawals_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        gson = new Gson();
        loadingDialog = new LoadingDialog(context);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        withdrawals = new ArrayList<MyWithdrawals>();
        adapter = new WithdrawalAdapter(withdrawals, context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // BOTH enables both pull-down refresh and pull-up paging.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadWithdrawals();
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                loadWithdrawals();
            }
        });
        // The first page loads as soon as the screen opens.
        loadWithdrawals();
    }

    /**
     * 加载提现记录
     */
    public void loadWithdrawals() {
        loadingDialog.show();
        // page + "" turns the page number into text, e.g. 2 becomes "2".
        VolleyHelper.addRequest(new ApiRequest(context, ApiUrls.withdrawalsListUrl(),
                RequestParams.buildPagedUserParams(pageSize, page + ""), new ResultCallback() {
                    @Override
                    public void onSuccess(String code, String message, JSONObject response) {
                        // Only code "000" carries a list; any other code goes to onError, which
                        // ends the refresh, rolls the page back and shows the message.
                        if ("000".equals(code)) {
                            try {
                                String listString = response.getString("list");
                                // 下拉刷新时先清空原有记录
                                if (page == 1) {
                                    withdrawals.clear();
                                }
                                List<MyWithdrawals> moreList = gson.fromJson(listString, new TypeToken<List<MyWithdrawals>>() {
                                }.getType());
                                withdrawals.addAll(moreList);
                                adapter.notifyDataSetChanged();
                                // An empty page, e.g. page 3 when only 20 records exist, adds
                                // nothing and tells the user there are no more records.
                                if (moreList.size() <= 0) {
                                    ToastUtils.show(context, "没有更多提现记录");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // return skips the refresh end and dismiss below, because onError has
                            // already done both.
                            onError(null, message);
                            return;
                        }
                        listView.onRefreshComplete();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(VolleyError error, String message) {
                        // The page is rolled back only above 1, so it never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                        listView.onRefreshComplete();
                        ToastUtils.show(context, message);
                        loadingDialog.dismiss();
                    }
                }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen; the intent carries no data about the tapped item.
        startActivity(new Intent(context, TiXianXiangQing.class));
    }
}
