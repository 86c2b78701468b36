package com.ixletra.yihuiqianbao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用列表行的 ViewHolder：行的填充与子 View 缓存沿用 adapter.ViewHolder，另可直接设置文字。
 */
public class ViewHolder extends com.ixletra.yihuiqianbao.adapter.ViewHolder {

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(context, parent, layoutId, 0);
    }

    /**
     * convertView 为空时新建，否则取回它的 tag。
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    /**
     * 给 id 为 viewId 的 TextView 设置文字
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }
}
