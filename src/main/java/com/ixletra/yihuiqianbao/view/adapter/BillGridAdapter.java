package com.ixletra.yihuiqianbao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.models.Bill;

import java.util.List;

/**
 * 话费充值面额格子
 */
public class BillGridAdapter extends BaseAdapter {
    private Context context;
    private List<Bill> bills;

    public BillGridAdapter(Context context, List<Bill> bills) {
        this.context = context;
        this.bills = bills;
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public Object getItem(int position) {
        return bills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bill_grid, parent, false);
        }
        Bill bill = bills.get(position);
        ((TextView) convertView.findViewById(R.id.tv_bill_face)).setText(bill.getFace() + "元");
        ((TextView) convertView.findViewById(R.id.tv_bill_price)).setText("售价" + bill.getPrice() + "元");
        return convertView;
    }
}
