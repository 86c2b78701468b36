/*
 * Inflates a row layout once and tags the root with its holder so get can recover it from a reused
 * view. Child lookups are cached by id in a SparseArray.
 */
package com.ixletra.yihuiqianbao.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private View root;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.root = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.root.setTag(this);
    }

    public static ViewHolder get(View convertView, Context context, ViewGroup parent, int layoutId, int position) {
        // On reuse the layoutId is ignored, so convertView must come from the same layout and
        // carry a ViewHolder tag.
        return convertView == null?new ViewHolder(context, parent, layoutId, position):(ViewHolder)convertView.getTag();
    }

    public <T extends View> T findView(int id) {
        View childView = this.views.get(id);
        if(childView == null) {
            childView = this.root.findViewById(id);
            this.views.put(id, childView);
        }

        // Unchecked cast: asking for the wrong view type throws ClassCastException at the caller's
        // assignment.
        return (T)childView;
    }

    public <T extends View> T getView(int id) {
        return findView(id);
    }

    public View getRootView() {
        return this.root;
    }
}
