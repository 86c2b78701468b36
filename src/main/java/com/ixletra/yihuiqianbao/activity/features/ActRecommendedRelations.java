/*
 * Shows who referred the current user and lists the accounts the user has referred. Both come from
 * the User singleton, with no network call. Each entry of the recommended-persons JSONArray
 * becomes one line of text, and an empty array yields a single placeholder line instead.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.view.adapter.CommonAdapter;
import com.ixletra.yihuiqianbao.view.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//推荐关系一览
public class ActRecommendedRelations extends BaseTopActivity {
	private JSONArray recPersons;
	private List<String> relationEntries;

	private ListView relationList;
	private TextView recommendedView;

	@Override
	public String getTitleText() {
		return "朋友圈";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_recommended_relations;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		recommendedView = (TextView) findViewById(R.id.tv_rcommended);
		relationList = (ListView) findViewById(R.id.lv_phone);

		// A null referrer and an empty string both count as having no referrer.
		if (User.getInstance().getRecommended_person() == null
				|| User.getInstance().getRecommended_person().equals("")) {
			recommendedView.setText("您没有推荐人。");
		} else {
			recommendedView.setText("您的推荐人为："
					+ User.getInstance().getRecommended_person());
		}


		relationEntries=new ArrayList<>();

		recPersons = User.getInstance().getRecpersonsJsonarray();
		// Zero entries still produce one row, so the list is never blank.
		if (recPersons.length() < 1) {
			relationEntries.add("你还未推荐其它人，请继努力");
		} else {
			for (int i = 0; i < recPersons.length(); i++) {
				// Only each object's "account" field is shown.
				JSONObject jsonObject = JsonUtils.getJSONObjectAt(recPersons, i);
				relationEntries.add("恭喜您推荐了："+JsonUtils.getString(jsonObject, "account"));
			}
		}

		// convert writes each string into tv_text of the adapter_text row layout.
		CommonAdapter<String> adapter = new CommonAdapter<String>(context, relationEntries,
				R.layout.adapter_text) {
			@Override
			public void convert(ViewHolder holder, String s) {
				holder.setText(R.id.tv_text, s);
			}
		};
		relationList.setAdapter(adapter);
		adapter.notifyDataSetChanged();


	}
}
