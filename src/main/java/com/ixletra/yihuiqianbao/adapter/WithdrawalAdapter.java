/*
 * Fills withdrawal query rows from MyWithdrawals. The date comes from create_time read as epoch
 * milliseconds, the status label is chosen from the status code, and the amount follows a currency
 * sign.
 */
package com.ixletra.yihuiqianbao.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.models.MyWithdrawals;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 提现查询
 */
public class WithdrawalAdapter extends ListItemAdapter<MyWithdrawals>
{
    public WithdrawalAdapter(ArrayList<MyWithdrawals> items, Context context)
    {
        super(items, context, R.layout.intem_mywithdrawalslist);
    }

    @Override
    public void bindView(ViewHolder holder, MyWithdrawals t, int position)
    {
        TextView tvDate = (TextView) holder.findView(R.id.date);
        TextView tvStatus = (TextView) holder.findView(R.id.status);
        TextView tvAmount = (TextView) holder.findView(R.id.amount);

        // Any parse failure, including a null time, blanks the date instead of failing the row.
        // The pattern's trailing space stays in the shown text.
        try
        {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.valueOf(t.getCreate_time()));
            tvDate.setText(sdf.format(calendar.getTime()));
        }
        catch (Exception e)
        {
            tvDate.setText("");
        }

        // A switch on a null String throws NullPointerException, so a missing status is first set
        // to "-1" on the model. That value falls to the default and shows an empty label.
        if (t.getStatus() == null) t.setStatus("-1");

        switch (t.getStatus())
        {
            // Only these three codes get a label; for example "7001" shows success, and any other
            // code leaves the status blank.
            case "7000":
                tvStatus.setText("已提交请求");
                break;

            case "7001":
                tvStatus.setText("成功");
                break;

            case "7002":
                tvStatus.setText("提现失败");
                break;

            default:
                tvStatus.setText("");
                break;
        }

        tvAmount.setText("¥ " + t.getAmount());

    }
}
