/*
 * Fills message rows from MessageModel items. The content goes into tv_message, create_time is
 * read as epoch milliseconds and shown as a year-month-day date, and the isCompany flag set at
 * construction decides the type label.
 */
package com.ixletra.yihuiqianbao.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.models.MessageModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MessageAdapter extends ListItemAdapter<MessageModel>
{
    boolean isCompany = true;

    public MessageAdapter(ArrayList<MessageModel> items, Context context, boolean isCompany)
    {
        super(items, context, R.layout.item_message);
        this.isCompany = isCompany;
    }

    @Override
    public void bindView(ViewHolder holder, MessageModel t, int position)
    {
        TextView tv_type = (TextView) holder.findView(R.id.is);
        TextView tv_message = (TextView) holder.findView(R.id.tv_message);
        TextView date = (TextView) holder.findView(R.id.date);

        // When isCompany is true the label keeps whatever text the layout gives it; only the
        // personal case is written.
        if (!isCompany)
        {
            tv_type.setText("个人");
        }

        tv_message.setText(t.getContent());

        // A null or non-numeric create_time makes Long.valueOf throw, and the catch then blanks
        // the date so the row still shows.
        try
        {
            DateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.valueOf(t.getCreate_time()));
            date.setText(sdf.format(calendar.getTime()));
        }
        catch (Exception e)
        {
            date.setText("");
        }

    }
}
