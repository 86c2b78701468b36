/*
 * Shows two paged message lists, system and personal, in stacked pull-to-refresh lists with only
 * one visible at a time, and opens a tapped message in the detail screen. Each list has its own
 * page counter, backing list and adapter. Pulling down resets the counter to 1, pulling up
 * advances it, and then the matching loader runs. Both loaders call the same message-list
 * endpoint, differ only in the page and type code they send, and share one loading dialog. The
 * system list loads when the view is built; the personal list loads on the first tap of its tab.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.ixletra.yihuiqianbao.adapter.MessageAdapter;
import com.ixletra.yihuiqianbao.models.MessageModel;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseTopActivity {

    PullToRefreshListView systemList;
    PullToRefreshListView personalList;

    Button systemButton;
    Button personalButton;

    MessageAdapter systemAdapter;
    MessageAdapter personalAdapter;

    ArrayList<MessageModel> systemMessages;
    ArrayList<MessageModel> personalMessages;

    Dialog loadingDialog;


    Gson gson;

    /**
     * Next page to request for each list, counted from 1. The refresh listeners set or advance
     * these before loading, and the error handlers roll them back.
     */
    int systemPage = 1;
    int personalPage = 1;
    /**
     * Kept as a string because the parameter builder takes every value, page included, as a
     * string.
     */
    final String pageSize = "10";
    boolean systemSelected = true;//是否已选中

    boolean personalNeedsLoad = true;//个人消息是否仍需首次加载

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        gson = new Gson();
        loadingDialog = new LoadingDialog(context);
        systemList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        personalList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list2);

        systemButton = (Button) findViewById(R.id.system);
        personalButton = (Button) findViewById(R.id.personal);


        systemButton.setOnClickListener(this);
        personalButton.setOnClickListener(this);
        // The system list starts visible, which matches systemSelected starting true, so
        // switchTab's no-op check holds from the first tap.
        personalList.setVisibility(View.GONE);

        systemMessages = new ArrayList<>();
        personalMessages = new ArrayList<>();

        // Each adapter holds the very list object the loaders clear and fill. The lists must be
        // changed in place and followed by notifyDataSetChanged, not replaced, or the adapter
        // keeps showing the old one.
        systemAdapter = new MessageAdapter(systemMessages, context, true);
        personalAdapter = new MessageAdapter(personalMessages, context, false);

        systemList.setAdapter(systemAdapter);
        // BOTH turns on both gestures: pull down to reload from the top and pull up for the next
        // page.
        systemList.setMode(PullToRefreshBase.Mode.BOTH);
        systemList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes the success handler clear the list before adding, so
                // a pull-down replaces the contents instead of appending.
                systemPage = 1;
                loadSystemMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter advances before the request. If the request fails, onError steps it
                // back.
                systemPage++;
                loadSystemMessages();
            }
        });

        personalList.setAdapter(personalAdapter);
        personalList.setMode(PullToRefreshBase.Mode.BOTH);
        personalList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                personalPage = 1;
                loadPersonalMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                personalPage++;
                loadPersonalMessages();
            }
        });

        systemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, AnnouncementdetailsActivity.class);
                // The -1 maps the clicked row back to its message, so the code relies on one
                // leading row before the first message in the list's positions.
                intent.putExtra("messagemodel", systemMessages.get(position - 1));
                startActivity(intent);
            }
        });

        personalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, AnnouncementdetailsActivity.class);
                intent.putExtra("messagemodel", personalMessages.get(position - 1));
                startActivity(intent);
            }
        });
        // Only the system list loads at start; the personal list waits for its tab, see onClick.
        loadSystemMessages();
    }

    @Override
    public String getTitleText() {
        return "消息中心";
    }


    public void loadSystemMessages() {
        // Showing the dialog only when it is hidden avoids stacking it across quick refreshes, and
        // skipping it while finishing avoids showing a dialog for a closing activity.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
        // Sends the page size, the current page as a string and the type code that selects system
        // messages; the personal loader sends a different code.
        VolleyHelper.addRequest(new ApiRequest(context, ApiUrls.messageListUrl(), RequestParams.buildMessageListParams(pageSize, "" + systemPage, "100330000"), new ResultCallback() {
            @Override
            public void onSuccess(String status, String msg, JSONObject data) {
                // Only "00" counts as success. Any other status goes through onError, which rolls
                // back the page counter and shows a toast.
                if ("00".equals(status)) {
                    try {
                        String listJson = data.getString("lookMessageList");
                        // Page 1 replaces the list and later pages append. For example, a
                        // pull-down loads 10 items into an empty list, then a pull-up requests
                        // page 2 and brings the total to 20.
                        if (systemPage == 1) {
                            systemMessages.clear();
                        }
                        // The anonymous TypeToken subclass carries the generic List<MessageModel>
                        // type, which Gson needs to build MessageModel elements.
                        ArrayList<MessageModel> list = gson.fromJson(listJson, new TypeToken<List<MessageModel>>() {
                        }.getType());
                        if (list != null) {
                            systemMessages.addAll(list);
                        }
                        systemAdapter.notifyDataSetChanged();
                        // An empty or missing page still refreshes the adapter and then shows the
                        // "no more" toast.
                        if (list == null || list.size() <= 0) {
                            ToastUtils.show(context, "没有更多信息。。。");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    onError(null, "网络异常");
                }
                // Runs after success, a parse error and a bad status alike, so the pull indicator
                // always stops.
                systemList.onRefreshComplete();
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error, String msg) {
                // Undoes the pull-up advance. A failed load of page 3 sets the counter to 2, so
                // the next pull-up asks for page 3 again. At page 1 it stays 1.
                if (systemPage > 1) {
                    systemPage--;
                } else {
                    systemPage = 1;
                }
                systemList.onRefreshComplete();
                ToastUtils.show(context, msg);
                loadingDialog.dismiss();
            }
        }));
    }

    /**
     * Same flow as loadSystemMessages, but it uses the personal type code, personalPage,
     * personalMessages, personalAdapter and personalList.
     */
    public void loadPersonalMessages() {
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
        VolleyHelper.addRequest(new ApiRequest(context, ApiUrls.messageListUrl(), RequestParams.buildMessageListParams(pageSize, "" + personalPage, "100330001"), new ResultCallback() {
            @Override
            public void onSuccess(String status, String msg, JSONObject data) {
                if ("00".equals(status)) {
                    try {
                        String listJson = data.getString("lookMessageList");
                        if (personalPage == 1) {
                            personalMessages.clear();
                        }
                        ArrayList<MessageModel> list = gson.fromJson(listJson, new TypeToken<List<MessageModel>>() {
                        }.getType());
                        if (list != null) {
                            personalMessages.addAll(list);
                        }
                        personalAdapter.notifyDataSetChanged();
                        if (list == null || list.size() <= 0) {
                            ToastUtils.show(context, "没有更多信息。。。");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    onError(null, "网络异常");
                }
                personalList.onRefreshComplete();
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error, String msg) {
                if (personalPage > 1) {
                    personalPage--;
                } else {
                    personalPage = 1;
                }
                personalList.onRefreshComplete();
                ToastUtils.show(context, msg);
                loadingDialog.dismiss();
            }
        }));

    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the two tab buttons are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.system:
                switchTab(true);
                break;
            case R.id.personal:
                switchTab(false);
                // The flag clears before the request, so later taps on the tab only switch views.
                // After that, the list reloads only through pull gestures.
                if (personalNeedsLoad) {
                    personalNeedsLoad = false;
                    loadPersonalMessages();
                }
                break;
        }
    }

    public void switchTab(boolean isSystem) {
        // Does nothing when the requested tab is already shown. Otherwise it swaps list visibility
        // and gives the selected button the grey background and the other white.
        if (isSystem != systemSelected) {
            systemSelected = isSystem;
            if (isSystem) {
                systemList.setVisibility(View.VISIBLE);
                personalList.setVisibility(View.GONE);
                systemButton.setBackgroundColor(Color.parseColor("#e7e6e6"));
                personalButton.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                systemList.setVisibility(View.GONE);
                personalList.setVisibility(View.VISIBLE);
                systemButton.setBackgroundColor(Color.parseColor("#ffffff"));
                personalButton.setBackgroundColor(Color.parseColor("#e7e6e6"));
            }
        }
    }
}
