/*
 * Generic base for list adapters backed by an ArrayList. Subclasses pass a row layout id and
 * implement bindView. getView gets a recycled or new row through ViewHolder and hands it, with the
 * item at that position, to bindView.
 */
package com.ixletra.yihuiqianbao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ListItemAdapter<T> extends BaseAdapter
{
    ArrayList<T> items;
    Context      context;
    int          layoutResId;

    public ListItemAdapter(ArrayList<T> items, Context context, int layoutResId)
    {
        this.items = items;
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is passed along so ViewHolder can reuse an earlier row, and bindView runs on
        // every call, so a reused row is refilled for the current position.
        ViewHolder holder = ViewHolder.get(convertView, context, parent, layoutResId,
                position);
        bindView(holder, items.get(position), position);
        return holder.getRootView();
    }

    public abstract void bindView(ViewHolder holder, T t, int position);
}
