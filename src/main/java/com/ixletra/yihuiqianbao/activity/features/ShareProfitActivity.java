/*
 * Lists the account's profit records in pages of 10, filtered by the start and end dates shown in
 * two text views, with totals above the list. pageIndex is the only paging state: pull-down and
 * each date change reset it to 1, and pull-up increments it. loadProfitList reads pageIndex to
 * build the request, and the callback reads it again to decide between replacing and appending.
 * The date texts double as query input, so the dates sent are exactly the dates shown.
 * updateEmptyView swaps the list for a placeholder whenever no rows are held.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.adapter.ProfitAdapter;
import com.ixletra.yihuiqianbao.models.ProfitModel;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareProfitActivity extends BaseTopActivity{
	
	
	PullToRefreshListView profitListView;
	ProfitAdapter adapter;
	
	ArrayList<ProfitModel> profitList;
	
	Dialog loadingDialog;
	Gson gson;
	
	LinearLayout startTimeLayout;
	LinearLayout endTimeLayout;
	private TextView startTimeText;
	private TextView emptyText;
	private TextView endTimeText;
	private TextView totalAmountText;
	private TextView totalProfitText;
	private TextView totalCountText;
	
	int pageIndex = 1;
	final String pageSize = "10";
	
	@Override
	public String getTitleText() {
		
		return "收益明细";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_shareprofit;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		
		gson = new Gson();
		loadingDialog = new LoadingDialog(context);
		// profitList is only cleared and appended in place, never reassigned, so the instance
		// given to the adapter stays the one being filled.
		profitList = new ArrayList<ProfitModel>();

		adapter = new ProfitAdapter(profitList,context);
		
		profitListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		
		startTimeLayout = (LinearLayout) findViewById(R.id.start_time_linearlayout);
		endTimeLayout = (LinearLayout) findViewById(R.id.end_time_linearlayout);
		emptyText = (TextView) findViewById(R.id.zwfr);
		startTimeText = (TextView) findViewById(R.id.time_start);

		// Both ends start as today's date in yyyy-MM-dd, so the first load covers a single day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String nowDateString = formatter.format(new Date(System.currentTimeMillis()));
		startTimeText.setText(nowDateString);
		
		endTimeText = (TextView) findViewById(R.id.time_end);
		endTimeText.setText(nowDateString);
		
		
		totalAmountText = (TextView) findViewById(R.id.jyzl);
		
		totalProfitText = (TextView) findViewById(R.id.ljfr);
		
		totalCountText = (TextView) findViewById(R.id.jybs);
		
		profitListView.setMode(Mode.BOTH);
		profitListView.setAdapter(adapter);

		startTimeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(ShareProfitActivity.this,
						new OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view,
									int year, int monthOfYear,
									int dayOfMonth) {
								// Picker months are zero-based, hence the +1. The result is not
								// zero-padded: month index 2 and day 5 give "-3-5", not the
								// "03-05" form of the initial text. The picker opens at today, not
								// at the date shown.
								startTimeText.setText(year + "-" + (monthOfYear + 1)
										+ "-" + dayOfMonth);
								pageIndex = 1;
								loadProfitList();
								adapter.notifyDataSetChanged();
							}
						}, Calendar.getInstance().get(Calendar.YEAR),
						Calendar.getInstance().get(Calendar.MONTH), Calendar
								.getInstance().get(Calendar.DAY_OF_MONTH))
						.show();
			}
		});

		endTimeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(ShareProfitActivity.this,
						new OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view,int year, int monthOfYear,
									int dayOfMonth) {
								endTimeText.setText(year + "-" + (monthOfYear + 1)
										+ "-" + dayOfMonth);
								pageIndex = 1;
								loadProfitList();
								adapter.notifyDataSetChanged();
							}
						}, Calendar.getInstance().get(Calendar.YEAR),
						Calendar.getInstance().get(Calendar.MONTH), Calendar
								.getInstance().get(Calendar.DAY_OF_MONTH))
						.show();
			}
		});

		profitListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				loadProfitList();
			}
			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request; onError rolls it back so a failed page can be
				// requested again.
				pageIndex++;
				loadProfitList();
			}
		});
		loadProfitList();
	}
	
	/**
	 * 加载明细
	 */
	public void loadProfitList() {
		// Posts account, page size, page index and both date texts to the bill details endpoint.
		// The callback reads pageIndex again when the reply arrives, not the value used to build
		// the request.
		loadingDialog.show();
		VolleyHelper.addRequest(new ApiRequest(context, ApiUrls.billDetailsUrl(),
						RequestParams.buildTransactionListParams(User.getInstance().getAccount(),pageSize,pageIndex+"",
								startTimeText.getText().toString(), endTimeText.getText().toString()),
				new ResultCallback() {
					@Override
					public void onSuccess(String code, String message,
												  JSONObject result) {
						Log.e("收益明细", result.toString());	
						if ("000".equals(code)) {
							try {
								String resultList = result.getString("list");
								String resultProfitTotal = result.getString("profitTotal");
								JSONObject profitTotal = new JSONObject(resultProfitTotal);

								totalAmountText.setText(profitTotal.getString("total_amount_base"));
								totalCountText.setText(profitTotal.getString("total"));
								// Profits under 1 keep five decimals so small amounts do not show
								// as 0.00. For example, 0.123456 shows as 0.12346, while 1234.5
								// shows as 1,234.50.
								if (new Double(profitTotal.getString("total_profit")) < 1) {
									totalProfitText.setText(new DecimalFormat("#,###,###,##0.00000").format(new Double(profitTotal
											.getString("total_profit"))));
								} else {
									totalProfitText.setText(new DecimalFormat("#,###,###,##0.00").format(new Double(profitTotal
											.getString("total_profit"))));
								}
								
								// 如果是下拉刷新的，就移除所有，再在下面加载数据
								if (pageIndex==1) {
									// Date changes also set page 1, so they replace the rows too.
									profitList.clear();
								}
								// A null list keeps the current rows and only shows a toast, which
								// is how the end of the data appears on a pull-up.
								if (!result.isNull("list")) {
									ArrayList<ProfitModel> moreProfitList = gson.fromJson(resultList,
											new TypeToken<List<ProfitModel>>() {
											}.getType());
									profitList.addAll(moreProfitList);
								}else {
									ToastUtils.show(context, "没有更多数据了。。。");
								}
								updateEmptyView(profitList);
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								// A missing field, including one inside profitTotal, clears the
								// rows and resets the three totals to 0; pageIndex is left
								// unchanged.
								profitList.clear();
								adapter.notifyDataSetChanged();

								totalAmountText.setText("0");
								totalCountText.setText("0");
								totalProfitText.setText("0");
								Toast.makeText(ShareProfitActivity.this, "没有查询到分润记录！",Toast.LENGTH_LONG).show();
								updateEmptyView(profitList);
								e.printStackTrace();
							}

						} else {
							// onError adjusts pageIndex and dismisses the dialog, after which the
							// two calls below run again.
							onError(null, "网络异常");
						}
						profitListView.onRefreshComplete();
						loadingDialog.dismiss();
					}
					@Override
					public void onError(VolleyError error, String message) {
						// Undoes the pull-up increment and never drops below 1. For example, a
						// failed request for page 3 leaves pageIndex at 2, so the next pull-up
						// asks for page 3 again.
						if (pageIndex>1) {
							pageIndex--;
						}else {
							pageIndex = 1;
						}
						profitListView.onRefreshComplete();

						ToastUtils.show(context, message);
						loadingDialog.dismiss();
					}
				}));
	}
	/**
	 * The parameter shadows the field. A size of 0 hides the list and shows the placeholder;
	 * otherwise the list is shown and the placeholder hidden.
	 */
	private void updateEmptyView(ArrayList<ProfitModel> profitList) {
		if (profitList.size() <= 0) {

			profitListView.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);

		} else {
			profitListView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
	}
	

}
