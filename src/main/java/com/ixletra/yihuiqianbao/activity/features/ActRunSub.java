/*
 * Paged list of records fetched from ApiUrls.weixinFyListUrl for the current user, ten per page.
 * The page field tracks the last page requested: pull-down resets it to 1, pull-up advances it,
 * and page 1 loads on entry. loadPage shows a loading dialog and sends the request. Its callback
 * either replaces runSubs (for page 1) or appends to it, or it rolls page back on error. Both
 * callback paths end the pull-to-refresh spinner.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.adapter.RunSubAdapter;
import com.ixletra.yihuiqianbao.models.RunSub;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActRunSub extends BaseTopActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView listView;

    /**
     * Backing list shared with adapter; only loadPage's callback changes it, followed by
     * notifyDataSetChanged.
     */
    private List<RunSub> runSubs;
    private RunSubAdapter adapter;
    private Map<String, String> requestParams;

    //页数初始化为1
    private int page = 1;

    @Override
    public String getTitleText() {
        return "返佣明细";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_refresh_listview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        listView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        runSubs = new ArrayList<RunSub>();
        adapter = new RunSubAdapter(context, runSubs);
        listView.setAdapter(adapter);
        //设置为上拉加载下拉刷新都可用
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        requestParams = new HashMap<>();
        // Set a listener to be invoked when the list should be refreshed.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows are replaced when page 1 answers, so a failed refresh keeps them.
                page = 1;
                loadPage("1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is advanced before the request is sent, and onError undoes the step.
                ++page;
                // For example, with page 2 already shown, a pull-up requests "3".
                loadPage("" + page);
            }
        });

//       刚进入该Activity时也自动加载
        loadPage("" + page);

    }

    /**
     * 加载返佣明细
     */
    public void loadPage(String page) {
        final Dialog dialog = new LoadingDialog(context);
        // The user name, the page string and a page size of "10" go into
        // RequestParams.buildPageParams.
        ApiRequest request = new ApiRequest(context, ApiUrls.weixinFyListUrl(),
                RequestParams.buildPageParams(User.getInstance().getUserName(), page, "10"),
                new ResultCallback() {
                    @Override
                    public void onSuccess(String resultCode, String message, JSONObject data) {
                        // The dialog closes before the result code is checked, so a non-"00" code
                        // reaches onError with the dialog already dismissed.
                        dialog.dismiss();
                        // Only "00" counts as success. Any other code goes through onError and keeps
                        // the current rows.
                        if ("00".equals(resultCode)) {
                            JSONArray fyList = JsonUtils.getJSONArray(data, "fyList");
                            // A missing fyList is treated as an empty one.
                            if (fyList == null) fyList = new JSONArray();
                            // An empty page still runs the code below. For page 1 this clears the
                            // rows, so an empty refresh leaves the list blank.
                            if(fyList.length()<1){
                                ToastUtils.showToast(context, "您没有更的分润记录");
                                listView.onRefreshComplete();
                            }
                            //如果是下拉刷新，删除原有list
                            if ("1".equals(page)) {
                                runSubs.clear();
                            }
                            for (int i = 0; i < fyList.length(); i++) {
                                JSONObject jsonObject = JsonUtils.getJSONObjectAt(fyList, i);
                                RunSub runSub = new RunSub();
                                runSub.setAccount(JsonUtils.getString(jsonObject,"account"));
                                runSub.setFrom_account(JsonUtils.getString(jsonObject,"from_account"));
                                runSub.setId(JsonUtils.getString(jsonObject,"id"));
                                runSub.setLev(JsonUtils.getString(jsonObject,"lev"));
                                runSub.setOrderId(JsonUtils.getString(jsonObject,"orderId"));
                                runSub.setMoney(JsonUtils.getString(jsonObject,"money"));
                                runSub.setCreate_time(JsonUtils.getString(jsonObject,"create_time"));
                                // Rows are appended. Only a page-1 answer clears the list.
                                runSubs.add(runSub);
                            }

                            adapter.notifyDataSetChanged();

                        } else {
                            onError(null, message);
                        }
                        listView.onRefreshComplete();

                    }

                    @Override
                    public void onError(VolleyError error, String message) {
                        // On a network error the rows already shown are kept, and a pull-up's page
                        // step is undone.
                        if (ActRunSub.this.page > 1) {
                            ActRunSub.this.page--;
                        }
                        ToastUtils.showError(context, message);
                        listView.onRefreshComplete();
                        dialog.dismiss();
                    }
                }
        );
        // The dialog is shown after the callback is built but before the request is queued, so it
        // is visible before any reply can arrive.
        dialog.show();
        VolleyHelper.addRequest(request);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
