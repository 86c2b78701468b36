/*
 * Paged list of agents at one level, taken from the "level" extra, with the title taken from the
 * "name" extra. Pulling down reloads page 1 and pulling up requests the next page. loadCustomers
 * sends the account, a page size of 10, the page number and the level. On code "000" it parses the
 * "list" JSON into CustomerModel objects, replacing the rows for page 1 and appending them
 * otherwise. page is shared between the refresh listener and the callbacks: it moves forward
 * before a request and back again when that request fails.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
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
import com.ixletra.yihuiqianbao.adapter.CustomerAdapter;
import com.ixletra.yihuiqianbao.models.CustomerModel;
import com.ixletra.yihuiqianbao.models.User;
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
 * 指定等级的代理商列表
 */
public class LevelActivity extends BaseTopActivity {
    /**
     * 1-based page number of the latest request.
     */
    int page = 1;
    /**
     * Kept as a string because the request parameters are strings.
     */
    final String pageSize = "10";
    String level;
    PullToRefreshListView listView;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and then followed
     * by notifyDataSetChanged.
     */
    ArrayList<CustomerModel> customers;
    CustomerAdapter adapter;
    Dialog loadingDialog;
    Gson gson;

    @Override
    public int getLayoutId() {
        return R.layout.activity_level;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        gson = new Gson();
        level = getIntent().getStringExtra("level");
        loadingDialog = new LoadingDialog(context);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        customers = new ArrayList<CustomerModel>();
        adapter = new CustomerAdapter(customers, context);
        listView.setAdapter(adapter);
        // BOTH enables pull-down refresh and pull-up loading.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadCustomers();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                loadCustomers();
            }
        });
        loadCustomers();
    }

    @Override
    public String getTitleText() {
        return getIntent().getStringExtra("name");
    }

    public void loadCustomers() {
        loadingDialog.show();
        ApiRequest request = new ApiRequest(context, ApiUrls.agentListByLevelUrl(), RequestParams.buildLevelParams(User.getInstance().getAccount(), pageSize, page + "", level),
                new ResultCallback() {
                    @Override
                    public void onSuccess(String code, String message, JSONObject response) {
                        Log.e("指定等级代理商列表", response.toString());
                        if ("000".equals(code)) {
                            try {
                                String customerString = response.getString("list");
                                // Old rows are cleared only once page 1's response arrives, so
                                // they stay on screen until then.
                                if (page == 1) {
                                    customers.clear();
                                }
                                // A TypeToken carries the generic list type that erasure would
                                // otherwise lose. The result may be null, which the next line
                                // guards.
                                ArrayList<CustomerModel> customerList = gson.fromJson(customerString, new TypeToken<List<CustomerModel>>() {
                                }.getType());
                                if (customerList != null) {
                                    customers.addAll(customerList);
                                }
                                adapter.notifyDataSetChanged();
                                // An empty or null page shows "no more" but keeps page as it is.
                                // For example, after an empty page 3 the next pull-up asks for
                                // page 4.
                                if (customerList == null || customerList.size() <= 0) {
                                    ToastUtils.show(context, "没有更多信息。。。");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-"000" code goes through onError, which rolls the page back,
                            // completes the refresh and dismisses the dialog. The two calls below
                            // then repeat the last two steps.
                            onError(null, "网络异常");
                        }
                        // Every success path ends with onRefreshComplete() and dismissing the dialog.
                        listView.onRefreshComplete();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(VolleyError error, String message) {
                        // A failed page 3 returns page to 2, so the next pull retries page 3. At
                        // page 1 it stays 1.
                        if (page > 1) {
                            page--;
                        } else {
                            page = 1;
                        }
                        listView.onRefreshComplete();
                        ToastUtils.show(context, message);
                        loadingDialog.dismiss();
                    }
                });
        VolleyHelper.addRequest(request);
    }
}
