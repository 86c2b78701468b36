/*
 * Shows one order passed in by the launching Intent. initView reads an Order object from the
 * ORDER_ID_KEY extra, and initData turns its coded fields into display labels. order and its
 * status, pay type and trade type must be non-null, because each is compared with equals straight
 * away. A code that matches no branch leaves its text view as the layout set it.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.StorageConstants;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.models.Order;
import com.ixletra.yihuiqianbao.utils.UiUtils;

/**
 * 订单详情
 */
public class ActOrderDetail extends BaseTopActivity {

	private Order order;
	private TextView tvAmount;
	private TextView tvOrderId;
	private TextView tvTime;
	private TextView tvStatus;
	private TextView tvPayType;
	private TextView tvSettlementType;
	private String orderIdExtra;

	@Override
	public String getTitleText() {
		return "订单详情";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_order_detail;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		tvAmount = (TextView) findViewById(R.id.tv_amount);
		tvOrderId = (TextView) findViewById(R.id.tv_order_id);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		
		tvPayType = (TextView) findViewById(R.id.tv_pay_type);
		tvSettlementType = (TextView) findViewById(R.id.tv_settlement_type);
		
		Intent intent = getIntent();
		order = (Order) intent.getSerializableExtra(StorageConstants.ORDER_ID_KEY);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		Intent intent = getIntent();
		// The same key is read again, this time as a string, into orderIdExtra. The labels below
		// use only the Order object.
		orderIdExtra = intent.getStringExtra(StorageConstants.ORDER_ID_KEY);
		
		String status = order.getStatus();
		if(status.equals("6000")){
			tvStatus.setText("待支付");
		}else if(status.equals("6001")){
			tvStatus.setText("支付成功");
		}
		tvAmount.setText("￥ " + order.getAmount() + "元");
		tvOrderId.setText(order.getOrderId());
		tvTime.setText(UiUtils.formatDate(order.getCreate_time()));
		
		if(order.getPay_type().equals("120")){
			tvPayType.setText("扫码支付");
		}else if(order.getPay_type().equals("121")){
			tvPayType.setText("NFC支付");
		}else if(order.getPay_type().equals("122")){
			tvPayType.setText("无卡支付");
		}
		
		// Trade type "2000" takes precedence: such an order shows 会员升级 whatever its settlement
		// type, and settlement_type is read only for other trade types.
		if(order.getTrade_type().equals("2000")){
			tvSettlementType.setText("会员升级");
		}else if(order.getSettlement_type().equals("130")){
			tvSettlementType.setText("T+0交易");
		}else if(order.getSettlement_type().equals("131")){
			tvSettlementType.setText("T+1交易");
		}
	}

}
