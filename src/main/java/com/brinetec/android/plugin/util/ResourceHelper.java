/*
 * Looks up resources by name in the host app's package instead of through a compiled R class;
 * inflateLayout and findViewByName both go through getResourceId.
 */
package com.brinetec.android.plugin.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 按名字查找插件自带的资源（布局、控件 id、图片），插件不依赖宿主的 R 类
 */
public final class ResourceHelper {

	private ResourceHelper() {
	}

	/**
	 * 返回宿主包中名为 name、类型为 type（layout、id、drawable ...）的资源 id，找不到时返回 0
	 */
	public static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static View inflateLayout(Context context, String layoutName) {
		// The layout is inflated with no parent, so its root layout params do not apply until the
		// view is attached somewhere.
		return LayoutInflater.from(context).inflate(getResourceId(context, layoutName, "layout"), null);
	}

	public static View findViewByName(View root, Context context, String name) {
		// Searches below root for the id registered under name.
		return root.findViewById(getResourceId(context, name, "id"));
	}
}
