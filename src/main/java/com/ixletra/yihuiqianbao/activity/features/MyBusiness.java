/*
 * Fetches the user's agent list once when the screen is built and shows a name and direct count
 * for four fixed tiers. Tapping a tier opens LevelActivity with that tier's shown name and a level
 * code. The first four entries of the response map to the tiers by position, and a shorter or
 * unparsable list is reported as a network error. The level codes sent on tap do not follow list
 * order: positions 0 to 3 send "0", "3", "1" and "2".
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.models.MyAgent;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyBusiness extends BaseTopActivity {

    private TextView yhDirectCount;
    private TextView qdDirectCount;
    private TextView zdDirectCount;
    private TextView hhrDirectCount;
    private TextView yhName;
    private TextView qdName;
    private TextView zdName;
    private TextView hhrName;

    private Gson gson;
    private Dialog loadingDialog;
    /**
     * loadAgents appends here without clearing. It is called once, from initView.
     */
    private List<MyAgent> agents = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_business;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(context);
        yhDirectCount = (TextView) findViewById(R.id.yhdirect);
        qdDirectCount = (TextView) findViewById(R.id.qddirect);
        zdDirectCount = (TextView) findViewById(R.id.zddirect);
        hhrDirectCount = (TextView) findViewById(R.id.hhrdirect);

        yhName = (TextView) findViewById(R.id.yh_tv);
        qdName = (TextView) findViewById(R.id.qd_tv);
        zdName = (TextView) findViewById(R.id.zd_tv);
        hhrName = (TextView) findViewById(R.id.hhr_tv);

        gson = new Gson();

        findViewById(R.id.yhlevel).setOnClickListener(this);
        findViewById(R.id.qdlevel).setOnClickListener(this);
        findViewById(R.id.zdlevel).setOnClickListener(this);
        findViewById(R.id.hhrlevel).setOnClickListener(this);

        loadAgents();
    }

    @Override
    public String getTitleText() {
        return "我的推荐";
    }

    public void loadAgents() {
        // Both the success and error paths dismiss this dialog.
        loadingDialog.show();
        VolleyHelper.addRequest(new ApiRequest(context, ApiUrls.agentListUrl(), RequestParams.buildUserBaseParams(), new ResultCallback() {
            @Override
            public void onSuccess(String code, String msg, JSONObject data) {
                if ("000".equals(code)) {
                    try {
                        String listJson = JsonUtils.getString(data, "list");
                        // The anonymous TypeToken subclass carries the generic List<MyAgent> type,
                        // which Gson needs to build MyAgent elements.
                        ArrayList<MyAgent> list = gson.fromJson(listJson, new TypeToken<List<MyAgent>>() {
                        }.getType());
                        // If Gson returns null, addAll throws. The broad catch takes that and
                        // leaves agents short, and the size check below then reports an error.
                        agents.addAll(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Needs at least four entries, in fixed order: 0 yh, 1 qd, 2 zd, 3 hhr. If
                    // parsing failed or fewer arrived, the answer is taken as an error.
                    if (agents.size() < 4) {
                        onError(null, "网络异常");
                        // Returning skips the dismiss below; onError has already dismissed the
                        // dialog.
                        return;
                    }
                    // Concatenating with "" hands setText a string, whatever numeric type getCount
                    // returns.
                    yhDirectCount.setText(agents.get(0).getCount() + "");
                    qdDirectCount.setText(agents.get(1).getCount() + "");
                    zdDirectCount.setText(agents.get(2).getCount() + "");
                    hhrDirectCount.setText(agents.get(3).getCount() + "");
                    yhName.setText(agents.get(0).getName());
                    qdName.setText(agents.get(1).getName());
                    zdName.setText(agents.get(2).getName());
                    hhrName.setText(agents.get(3).getName());
                } else {
                    // Any code other than "000" shows the generic network-error toast.
                    onError(null, "网络异常");
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error, String msg) {
                ToastUtils.show(context, msg);
                loadingDialog.dismiss();
            }
        }));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One intent is filled per branch. A click on any other view never starts it.
        Intent intent = new Intent(context, LevelActivity.class);
        switch (v.getId()) {
            case R.id.yhlevel:
                // The name is the label currently on screen, so before the response arrives it is
                // whatever the layout shows.
                intent.putExtra("name", yhName.getText().toString().trim());
                intent.putExtra("level", "0");
                startActivity(intent);
                break;
            case R.id.qdlevel:
                intent.putExtra("name", qdName.getText().toString().trim());
                // The second tier sends level "3" although it sits at position 1 in the list. The
                // codes follow this switch, not the list order.
                intent.putExtra("level", "3");
                startActivity(intent);
                break;
            case R.id.zdlevel:
                intent.putExtra("name", zdName.getText().toString().trim());
                intent.putExtra("level", "1");
                startActivity(intent);
                break;
            case R.id.hhrlevel:
                intent.putExtra("name", hhrName.getText().toString().trim());
                intent.putExtra("level", "2");
                startActivity(intent);
                break;
        }
    }
}
