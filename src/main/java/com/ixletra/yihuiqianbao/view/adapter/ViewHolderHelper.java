package com.ixletra.yihuiqianbao.view.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存：查找过的子控件存在行根视图的tag里，复用行时不再findViewById
 */
public class ViewHolderHelper {

    @SuppressWarnings("unchecked")
    public static View findCachedView(View convertView, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return childView;
    }
}
