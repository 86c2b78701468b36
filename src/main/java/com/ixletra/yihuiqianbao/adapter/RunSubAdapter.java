/*
 * Lists earnings entries. Each row inflates adapter_run_sub only when the list has no view to
 * reuse and finds its text views through a cached lookup helper. It shows a congratulation line
 * with the app name and the entry's money, formatted by UiUtils.formatNumber with 2 as its second
 * argument.
 */
package com.ixletra.yihuiqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.models.RunSub;
import com.ixletra.yihuiqianbao.utils.UiUtils;
import com.ixletra.yihuiqianbao.utils.common.LogUtils;
import com.ixletra.yihuiqianbao.view.adapter.ViewHolderHelper;

import java.text.SimpleDateFormat;
import java.util.List;

public class RunSubAdapter extends BaseAdapter
{

    private Context context;
    private List<RunSub> runSubs;

    public RunSubAdapter(Context context, List runSubs)
    {
        this.context = context;
        this.runSubs = runSubs;
    }

    @Override
    public int getCount()
    {
        return runSubs.size();
    }

    @Override
    public Object getItem(int position)
    {
        return runSubs.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflating against parent with false gives the row its layout params without attaching
        // it, which the list does itself.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_run_sub, parent, false);
        }

        TextView tv_time = (TextView) ViewHolderHelper.findCachedView(convertView, R.id.tv_time);
        TextView tv_amount = (TextView) ViewHolderHelper.findCachedView(convertView, R.id.tv_amount);

        RunSub rs = runSubs.get(position);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        LogUtils.log(" rs.getCreate_time()" + rs.getCreate_time());
        // A null create_time is set to "0" on the model itself, so the item in the list is
        // changed, not just the row.
        if (rs.getCreate_time() == null) rs.setCreate_time("0");

        // The message starts with the app name read from resources on each bind.
        tv_amount.setText(context.getResources().getString(R.string.app_name) + " 恭喜老板收益" + UiUtils.formatNumber(rs.getMoney(), 2) + "元，继续加油哦！");

        return convertView;
    }
}
