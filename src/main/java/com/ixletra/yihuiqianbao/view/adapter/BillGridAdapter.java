package com.ixletra.yihuiqianbao.view.adapter;

import android.content.Context;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.models.Bill;

import java.util.List;

/**
 * 话费充值面额格子
 */
public class BillGridAdapter extends CommonAdapter<Bill> {

    public BillGridAdapter(Context context, List<Bill> bills) {
        super(context, bills, R.layout.item_bill_grid);
    }

    @Override
    public void convert(ViewHolder holder, Bill bill) {
        holder.setText(R.id.tv_bill_face, bill.getFace() + "元")
                .setText(R.id.tv_bill_price, "售价" + bill.getPrice() + "元");
    }
}
