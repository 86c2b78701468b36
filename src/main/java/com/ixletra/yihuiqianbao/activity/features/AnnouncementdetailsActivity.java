/*
 * Shows one announcement passed in through the launching intent: its content text, and its
 * creation time formatted as a year-month-day string. The model arrives as a serialized extra
 * under "messagemodel".
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.os.Bundle;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.models.MessageModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AnnouncementdetailsActivity extends BaseTopActivity {

    @Override
    public String getTitleText() {
        return "公告详情";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_announcementdetails;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        MessageModel msg = (MessageModel) getIntent().getSerializableExtra("messagemodel");
        TextView messageTime= (TextView) findViewById(R.id.date);
        TextView message = (TextView) findViewById(R.id.tv_message);
        message.setText(msg.getContent());
        try {
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy年MM月dd日");
            Calendar calendar = Calendar.getInstance();
            // create_time is a string of epoch milliseconds. A non-numeric or missing value makes
            // Long.valueOf throw, and the catch then leaves the date field blank instead of
            // failing the screen.
            calendar.setTimeInMillis(Long.valueOf(msg.getCreate_time()));
            messageTime.setText(simpleDateFormat.format(calendar.getTime()));
        }catch (Exception e){
            messageTime.setText("");
        }

    }

}
