/*
 * Shows a settlement list of Order objects, reusing inflated rows. Each row gets the order id, the
 * quick-pay amount and the formatted creation time. Codes are then mapped to labels: pay status
 * "7000" and "7001" to unsettled red or settled green with a matching wallet icon, settle type 130
 * and 131 to T0 or T1 collection, and order status 6000 and 6001 to unpaid red or paid green.
 */
package com.ixletra.yihuiqianbao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.models.Order;
import com.ixletra.yihuiqianbao.utils.UiUtils;
import com.ixletra.yihuiqianbao.view.adapter.ViewHolderHelper;

import java.util.List;

/**
 * 交易记录适配器
 */

public class SettlementRecordAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is stored as passed, so later changes to it show once the adapter is
	 * notified.
	 */
	private List<Order> orders;

	public SettlementRecordAdapter(Context context, List orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change when the list shifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are inflated only when there is no view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_transaction_record1, parent, false);
		}

		TextView account = (TextView) convertView
				.findViewById(R.id.tv_account);
		TextView orderFrom = (TextView) convertView
				.findViewById(R.id.tv_order_form);
		TextView time = (TextView) convertView.findViewById(R.id.tv_time);
		TextView status = (TextView) ViewHolderHelper.findCachedView(convertView,
				R.id.tv_status);
		TextView settlementType = (TextView) ViewHolderHelper.findCachedView(convertView,
				R.id.tv_settlement_type);
		TextView amount = (TextView) ViewHolderHelper.findCachedView(convertView,
				R.id.tv_amount);
		TextView pay_status = (TextView) ViewHolderHelper.findCachedView(convertView,
				R.id.pay_status);
		ImageView wallet = (ImageView) ViewHolderHelper.findCachedView(convertView,
				R.id.im_wallet1);
		Order order = orders.get(position);
		account.setText(order.getOrderId());
		// The amount is turned into a string with no unit.
		amount.setText(order.getAmount_kjzf() + "");
			
		time.setText(UiUtils.formatDate(order.getCreate_time()));
		// Only the listed codes set these views; any other code leaves the text, color and icon a
		// reused row had before. A null pay status throws.
		if (order.getPay_status().equals("7000")) {
			pay_status.setTextColor(Color.RED);
			pay_status.setText("未结算");
			wallet.setBackgroundResource(R.mipmap.wallet_red);
		} else if (order.getPay_status().equals("7001")) {
			pay_status.setTextColor(Color.parseColor("#008000"));
			pay_status.setText("已结算");
			wallet.setBackgroundResource(R.mipmap.wallet_green);
			}
		if (order.getSettle_type() == 130) {
				settlementType.setText("订单类型：T0快速收款");
			} else if (order.getSettle_type() == 131) {
				settlementType.setText("订单类型：T1普通收款");
				/*
				 * 130:T+0交易 131:T+1交易
				 */

			}

			if (order.getOrder_status() == 6000) {
				status.setTextColor(Color.RED);
				status.setText("未支付");

			} else if (order.getOrder_status() == 6001) {
				status.setTextColor(Color.parseColor("#008000"));
				status.setText("已支付");

			}

		
		return convertView;
	}

}
