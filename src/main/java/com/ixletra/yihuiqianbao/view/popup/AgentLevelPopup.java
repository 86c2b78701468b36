package com.ixletra.yihuiqianbao.view.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.features.UpgrateMethod;
import com.ixletra.yihuiqianbao.adapter.PayChannelAdapter;
import com.ixletra.yihuiqianbao.models.AccountLevels;
import com.ixletra.yihuiqianbao.models.T0_ZhiFuTongDao;
import com.ixletra.yihuiqianbao.view.adapter.CommonAdapter;
import com.ixletra.yihuiqianbao.view.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * 升级弹出框：先列出可升级的等级（名称、费率、升级费用），选中一个等级后列出充值支付通道，
 * 由 PayChannelAdapter 按升级费用 agent_fee 走支付流程；有三个等级时还可进入 UpgrateMethod
 * 查看免费升级方式（extras lv1、lv2、lv3）。选中等级时回调 listener 的位置和等级代码。
 */
public class AgentLevelPopup extends PopupWindow implements View.OnClickListener {
	private Context context;
	private ArrayList<AccountLevels> accountLevels;
	private ArrayList<T0_ZhiFuTongDao> ports;
	private OptionPopupHelper.AddressSelectListener listener;

	private View contentView;
	private TextView titleText;
	private ListView levelList;
	private ListView channelList;
	private TextView methodText;
	private PayChannelAdapter channelAdapter;

	public AgentLevelPopup(Context context, ArrayList<AccountLevels> accountLevels,
			ArrayList<T0_ZhiFuTongDao> ports, OptionPopupHelper.AddressSelectListener listener) {
		super(context);
		this.context = context;
		// 等级或通道列表为空（null）时按空列表显示
		this.accountLevels = accountLevels == null ? new ArrayList<AccountLevels>() : accountLevels;
		this.ports = ports == null ? new ArrayList<T0_ZhiFuTongDao>() : ports;
		this.listener = listener;

		contentView = LayoutInflater.from(context).inflate(R.layout.popup_agent_level, null);
		titleText = (TextView) contentView.findViewById(R.id.tv_popup_title);
		levelList = (ListView) contentView.findViewById(R.id.lv_levels);
		channelList = (ListView) contentView.findViewById(R.id.lv_channels);
		methodText = (TextView) contentView.findViewById(R.id.tv_upgrade_method);
		contentView.findViewById(R.id.tv_popup_cancel).setOnClickListener(this);
		methodText.setOnClickListener(this);
		// UpgrateMethod 读取三个等级，不足三个时不提供这一项
		methodText.setVisibility(this.accountLevels.size() >= 3 ? View.VISIBLE : View.GONE);

		// 等级列表：名称、费率、升级费用
		levelList.setAdapter(new CommonAdapter<AccountLevels>(context, this.accountLevels, R.layout.item_agent_level) {
			@Override
			public void convert(ViewHolder holder, AccountLevels level) {
				holder.setText(R.id.tv_level_name, level.getName())
						.setText(R.id.tv_level_rate, "费率：" + level.getRate())
						.setText(R.id.tv_level_fee, "升级费用：" + level.getAgent_fee() + "元");
			}
		});
		levelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectLevel(position);
			}
		});

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	/**
	 * 选中等级：回调监听，换成该等级升级费用的支付通道列表
	 */
	private void selectLevel(int position) {
		AccountLevels level = accountLevels.get(position);
		if (listener != null) {
			listener.onPositionSelected(position);
			listener.onValueSelected(level.getCode());
		}
		titleText.setText("升级到" + level.getName() + "，支付" + level.getAgent_fee() + "元");
		channelAdapter = new PayChannelAdapter(context, ports, level.getAgent_fee());
		channelList.setAdapter(channelAdapter);
		levelList.setVisibility(View.GONE);
		methodText.setVisibility(View.GONE);
		channelList.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭时注销通道列表的支付结果接收器
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (channelAdapter != null) {
			channelAdapter.unregisterPayReceiver();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_upgrade_method:
			Intent intent = new Intent(context, UpgrateMethod.class);
			intent.putExtra("lv1", accountLevels.get(0));
			intent.putExtra("lv2", accountLevels.get(1));
			intent.putExtra("lv3", accountLevels.get(2));
			context.startActivity(intent);
			dismiss();
			break;
		case R.id.tv_popup_cancel:
			dismiss();
			break;
		}
	}
}
