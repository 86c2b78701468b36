/*
 * Shows customer rows. It gives the item_custom layout to the generic list adapter, which gets
 * each row through ViewHolder, and fills the row's phone, name, registration time and status from
 * a CustomerModel.
 */
package com.ixletra.yihuiqianbao.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.models.CustomerModel;

import java.util.ArrayList;

public class CustomerAdapter extends ListItemAdapter<CustomerModel>
{

    public CustomerAdapter(ArrayList<CustomerModel> items, Context context)
    {
        super(items, context, R.layout.item_custom);
    }

    @Override
    public void bindView(ViewHolder holder, CustomerModel t, int position)
    {
        TextView tel = (TextView) holder.findView(R.id.tel);
        TextView name = (TextView) holder.findView(R.id.name);
        TextView time = (TextView) holder.findView(R.id.time);
        TextView status = (TextView) holder.findView(R.id.status);

        tel.setText(t.getCustomer_tel());
        name.setText(t.getCustomer_name());
        // The registration time is the model's raw string placed after a fixed label, with no date
        // parsing, so its format is whatever the model holds.
        time.setText("注册时间：" + t.getCreate_time());
        status.setText(t.getStatus());
    }
}
