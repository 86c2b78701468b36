/*
 * Fills profit ledger rows from ProfitModel items. The generic list adapter is used raw here, so
 * bindView takes an Object and casts it.
 */
package com.ixletra.yihuiqianbao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.models.ProfitModel;

import java.util.ArrayList;

public class ProfitAdapter extends ListItemAdapter
{
    public ProfitAdapter(ArrayList<ProfitModel> items, Context context)
    {
        super(items, context, R.layout.item_profit);
    }

    @Override
    public void bindView(ViewHolder holder, Object t, int position)
    {
        ProfitModel profitModel = (ProfitModel) t;

        TextView tvtime = (TextView) holder.findView(R.id.tv_time);
        TextView tvsource = (TextView) holder.findView(R.id.tv_source);
        TextView tvname = (TextView) holder.findView(R.id.tv_name);
        TextView tvgetmoney = (TextView) holder.findView(R.id.tv_getmoney);
        TextView tvallmoney = (TextView) holder.findView(R.id.tv_allmoney);

        tvtime.setText(profitModel.getCreate_time());
        tvsource.setText(profitModel.getRemark());
        tvname.setText("交易人："+ profitModel.getTrans_owner());

        // bill_type 1 shows the profit with a plus sign in one color, and 2 with a minus sign in
        // another. Any other value sets neither text nor color, so the amount view keeps whatever
        // it showed before.
        if (profitModel.getBill_type() == 1){
            tvgetmoney.setText("+" + profitModel.getProfit());
            tvgetmoney.setTextColor(Color.parseColor("#8ccb48"));
        }else if (profitModel.getBill_type() == 2){
            tvgetmoney.setText("-" + profitModel.getProfit());
            tvgetmoney.setTextColor(Color.parseColor("#faba54"));
        }

        // The balance is shown as the model gives it, after a label and before a yuan suffix.
        tvallmoney.setText("账户余额：" + profitModel.getBalance()+"元");


    }
}
