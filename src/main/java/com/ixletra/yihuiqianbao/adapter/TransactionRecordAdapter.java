/*
 * Shows a transaction list of Order objects, reusing inflated rows. Each row gets the account,
 * order id and formatted creation time, an order type label, a paid or unpaid status with a wallet
 * icon, and the amount in yuan. Trade type "2000" is labelled as a member upgrade. Other trade
 * types are labelled by settlement type, "130" as T+0 or "131" as T+1.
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

public class TransactionRecordAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held as passed in by the caller, not copied.
	 */
	private List<Order> orders;

	public TransactionRecordAdapter(Context context, List orders) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are inflated only when there is no view to reuse; the status views are set only for
		// known codes, so other codes keep a reused row's earlier values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_transaction_record, parent, false);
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
		ImageView wallet = (ImageView) ViewHolderHelper.findCachedView(convertView,
				R.id.im_wallet);
		Order order = orders.get(position);
		account.setText(order.getAccount());
		orderFrom.setText(order.getOrderId());
		account.setText(order.getAccount());
		time.setText(UiUtils.formatDate(order.getCreate_time()));
		// Trade type is checked before settlement type, so a "2000" order shows the upgrade label
		// whatever its settlement type. All codes here are compared as strings, and a null one
		// throws.
		if (order.getTrade_type().equals("2000")) {
			settlementType.setText("定单类型：会员升级");
		} else {
			if (order.getSettlement_type().equals("130")) {
				settlementType.setText("定单类型：T+0交易");
			} else if (order.getSettlement_type().equals("131")) {
				settlementType.setText("定单类型：T+1交易");
			}
			/*
			 * 130:T+0交易 131:T+1交易
			 */
		}

		// "6000" shows unpaid in red with a red wallet; "6001" shows paid in green.
		if (order.getStatus().equals("6000")) {
			wallet.setBackgroundResource(R.mipmap.wallet_red);
			status.setTextColor(Color.RED);
			status.setText("未支付");
		} else if (order.getStatus().equals("6001")) {
			status.setTextColor(Color.parseColor("#008000"));
			status.setText("已支付");
			wallet.setBackgroundResource(R.mipmap.wallet_green);
		}

		// The 元 unit is appended after the amount's string form.
		amount.setText(order.getAmount() + "元");

		return convertView;
	}

}
