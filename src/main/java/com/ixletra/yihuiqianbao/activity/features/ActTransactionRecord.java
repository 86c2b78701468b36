/*
 * Shows the user's order history in two pull-to-refresh lists, one for quick-settlement payments
 * and one for ordinary transactions, with a radio tab group that switches which list is visible.
 * Both lists fill from paged server requests, ten records a page, for the logged-in user. Each
 * list has its own order list, adapter and page counter, and each reply is appended to that order
 * list. Pulling down clears the list and reloads page 1, and pulling up asks for the next page.
 * Tapping an ordinary transaction opens its detail screen.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.StorageConstants;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.adapter.SettlementRecordAdapter;
import com.ixletra.yihuiqianbao.adapter.TransactionRecordAdapter;
import com.ixletra.yihuiqianbao.models.Order;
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

/**
 * 交易记录Act
 */
public class ActTransactionRecord extends BaseTopActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Never read or written after initData creates it; requests build their own parameters through
	 * RequestParams.
	 */
	private Map<String, String> params;
	private RadioGroup tabGroup;
	private TextView quickTabLine; // 快速结算选项卡下划线
	private TextView normalTabLine; // 交易记录选项卡下划线
	private RadioButton quickTab, normalTab;
	/**
	 * Both lists are handed to the adapters in initData, so the load callbacks change them in
	 * place and then notify the matching adapter.
	 */
	private List<Order> normalOrders, quickOrders; // 交易记录、快速结算的交易信息
	private PullToRefreshListView normalListView, quickListView;
	private TransactionRecordAdapter normalAdapter; // 交易记录listView适配器
	private SettlementRecordAdapter quickAdapter; // 快速结算listView适配器
	/**
	 * One-based page numbers sent with the next request for each list; a pull-down resets one to 1
	 * and a pull-up increments it.
	 */
	private int normalPage = 1, quickPage = 1; // 交易记录和快速结算页卡数

	@Override
	public String getTitleText() {
		return "交易记录";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_transaction_record;
	}

	@Override
	public void initView(Bundle bundle) {
		normalListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list); // 交易记录listView
		quickListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list1); // 快速结算listView
		tabGroup = (RadioGroup) findViewById(R.id.myradiiogroup); // 交易记录和快速结算选项卡
		quickTab = (RadioButton) findViewById(R.id.radioButton1); // 快速结算选项卡按钮
		normalTab = (RadioButton) findViewById(R.id.radioButton2); // 交易记录选项卡按钮
		quickTabLine = (TextView) findViewById(R.id.tv_bottom_line1_jyjl);
		normalTabLine = (TextView) findViewById(R.id.tv_bottom_line2_jyjl);
	}

	@Override
	public void initData(Bundle bundle) {
		super.initData(bundle);
		normalOrders = new ArrayList<Order>(); // 交易记录数据集
		quickOrders = new ArrayList<Order>(); // 快速结算数据集
		normalAdapter = new TransactionRecordAdapter(context, normalOrders);
		quickAdapter = new SettlementRecordAdapter(context, quickOrders);
		normalListView.setAdapter(normalAdapter); // 添加交易记录
		quickListView.setAdapter(quickAdapter); // 添加快速结算
		normalListView.setOnItemClickListener(this); // 设置listView条目的点击事件
		normalListView.setMode(PullToRefreshBase.Mode.BOTH); // 刷新模式：上拉和下拉
		quickListView.setMode(PullToRefreshBase.Mode.BOTH);
		params = new HashMap<String, String>();
		// The default tab is checked before the listener below is attached, so the listener does
		// not run for this first selection. The first visible list and underline colours are
		// whatever the views already had.
		tabGroup.check(R.id.radioButton1); // 默认选中快速结算
		// tab选项卡改变事件：默认快速结算和普通结算有不同的颜色变化，用以区分哪一个被选中
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The selected tab's list is shown and its underline turns red, while the other
				// list is hidden and its underline turns white. The adapter is notified so rows
				// that arrived while the list was hidden are drawn.
				if (quickTab.getId() == checkedId) {
					normalListView.setVisibility(View.GONE);
					quickListView.setVisibility(View.VISIBLE);
					quickAdapter.notifyDataSetChanged();
					normalTabLine.setBackgroundColor(Color.WHITE);
					quickTabLine.setBackgroundColor(Color.parseColor("#D93637"));
				} else if (normalTab.getId() == checkedId) {
					quickListView.setVisibility(View.GONE);
					normalListView.setVisibility(View.VISIBLE);
					normalAdapter.notifyDataSetChanged();
					normalTabLine
							.setBackgroundColor(Color.parseColor("#D93637"));
					quickTabLine.setBackgroundColor(Color.WHITE);
				}
			}
		});
		// 刷新事件
		normalListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Clearing before the request makes the reply replace the old rows instead
						// of being appended after them.
						normalOrders.clear();
						normalPage = 1;
						// Passes the literal "1", which equals the normalPage just reset.
						loadOrders("1");
					}

					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// The counter is raised before the request, so after pages 1 and 2 the
						// next pull-up asks for page 3.
						normalPage++;
						loadOrders(normalPage + "");
					}

				});
		quickListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						quickOrders.clear();
						quickPage = 1;
						loadQuickOrders(quickPage + "");
					}

					// 上拉加载更多
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						quickPage++;
						loadQuickOrders(quickPage + "");
					}

				});
		// Both first pages are requested at once, each with its own loading dialog, and the
		// replies can come back in either order.
		loadQuickOrders(quickPage + ""); // 加载快速结算数据
		loadOrders(normalPage + ""); // 加载交易记录数据
	}

	/*
	 * 获取交易记录数据
	 */
	public void loadOrders(String page) {
		final Dialog dialog = new LoadingDialog(context);
		ApiRequest request = new ApiRequest(context,//
				ApiUrls.weixinOrderListUrl(),//
				RequestParams.buildPageParams(//
						User.getInstance().getUserName(), page, "10"),//
				new ResultCallback() {
					// 请求成功
					public void onSuccess(String code, String message,
							JSONObject response) {
						dialog.dismiss();
						// This endpoint reports success as "00", while the quick-settlement one
						// uses "000".
						if ("00".equals(code)) {
							JSONArray orderList = JsonUtils.getJSONArray(//
									response, //
									"orderList");
							if (orderList.length() > 0) { // 当数据条数不等于0时
								for (int i = 0; i < orderList.length(); i++) { // 获取数据列表数据
									JSONObject jsonObject = JsonUtils
											.getJSONObjectAt(orderList, i);
									Order order = new Order();
									// 设置获取到的数据
									order.setAmount(JsonUtils.getString(
											jsonObject, "amount"));
									order.setId(JsonUtils.getString(jsonObject,
											"id"));
									order.setStatus(JsonUtils.getString(
											jsonObject, "status"));
									order.setCreate_time(JsonUtils.getString(
											jsonObject, "create_time"));
									order.setAccount(JsonUtils.getString(
											jsonObject, "account"));
									order.setOrderId(JsonUtils.getString(
											jsonObject, "orderId"));
									order.setPay_type(JsonUtils.getString(
											jsonObject, "pay_type"));
									order.setSettlement_type(JsonUtils
											.getString(jsonObject,
													"settlement_type"));
									order.setTrade_type(JsonUtils.getString(
											jsonObject, "trade_type"));
									normalOrders.add(order);
								}
								// Notified once after the loop, not once for each row.
								normalAdapter.notifyDataSetChanged();
							} else {
								ToastUtils.showToast(context, "没有更多的交易记录");
							}
						} else {
							ToastUtils.showError(context, message);
						}
						normalListView.onRefreshComplete(); // 停止刷新
					}

					// 请求失败
					public void onError(VolleyError error, String message) {
						ToastUtils.showError(context, message);
						normalListView.onRefreshComplete();
						dialog.dismiss();
					}
				});
		dialog.show();
		VolleyHelper.addRequest(request);
	}

	/*
	 * 加载快捷交易数据
	 */
	public void loadQuickOrders(String page) {
		final Dialog dialog = new LoadingDialog(context);
		ApiRequest request = new ApiRequest(context,//
				ApiUrls.quickPaymentListUrl(),//
				RequestParams.buildPageParams(//
						User.getInstance().getUserName(), page, "10"),//
				new ResultCallback() {
					// 请求成功
					public void onSuccess(String code, String message,
							JSONObject response) {
						dialog.dismiss();
						if ("000".equals(code)) {
							JSONArray orderList = JsonUtils.getJSONArray(//
									response, //
									"quickOrderList");
							if (orderList.length() > 0) {
								for (int i = 0; i < orderList.length(); i++) { // 获取数据列表数据
									JSONObject jsonObject = JsonUtils
											.getJSONObjectAt(orderList, i);
									Order order = new Order();
									order.setCreate_time(JsonUtils.getString(
											jsonObject, "create_time"));
									order.setAmount_kjzf(JsonUtils.getDouble(
											jsonObject, "amount"));
									order.setOrder_status(JsonUtils
											.getInteger(jsonObject,
													"order_status"));
									order.setPay_status(JsonUtils.getString(
											jsonObject, "pay_status"));
									order.setSettle_type(JsonUtils.getInteger(
											jsonObject, "settle_type"));
									order.setOrderId(JsonUtils.getString(
											jsonObject, "order_id"));
									quickOrders.add(order);
								}
								quickAdapter.notifyDataSetChanged();
							} else {
								ToastUtils.showToast(context, "没有更多的交易记录");
							}
						} else {
							ToastUtils.showError(context, message);
						}
						quickListView.onRefreshComplete();
					}

					// 请求失败
					public void onError(VolleyError error, String message) {
						ToastUtils.showError(context, message);
						quickListView.onRefreshComplete();
						dialog.dismiss();
					}
				});
		dialog.show();
		VolleyHelper.addRequest(request);
	}

	/*
	 * 普通结算点击事件
	 */
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		startActivity(new Intent(context, ActOrderDetail.class) //
				.putExtra(StorageConstants.ORDER_ID_KEY, //
						normalOrders.get(position - 1)));
	}
}
