/*
 * REPLACEMENT (not the published library): a ListView inside PullToRefreshBase. Like the library,
 * the ListView carries a loading row as its header (so item positions start at 1) and one as its
 * footer; each shows while a refresh from its end runs. Only the members the app calls are here.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mHeaderText;
	private TextView mFooterText;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		mHeaderText = loadingText(context);
		mFooterText = loadingText(context);
		listView.addHeaderView(wrap(context, mHeaderText), null, false);
		listView.addFooterView(wrap(context, mFooterText), null, false);
		return listView;
	}

	private static TextView loadingText(Context context) {
		TextView text = new TextView(context);
		text.setText("正在加载...");
		text.setTextColor(0xFF666666);
		text.setPadding(0, 20, 0, 20);
		text.setGravity(android.view.Gravity.CENTER);
		text.setVisibility(View.GONE);
		return text;
	}

	private static View wrap(Context context, View child) {
		FrameLayout frame = new FrameLayout(context);
		frame.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return frame;
	}

	@Override
	protected void onRefreshingChanged(boolean fromStart, boolean refreshing) {
		(fromStart ? mHeaderText : mFooterText).setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = mRefreshableView;
		if (list.getChildCount() == 0) {
			return true;
		}
		// The loading row above the first item has no height while hidden, so the first item at the top counts.
		return list.getFirstVisiblePosition() <= list.getHeaderViewsCount()
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = mRefreshableView;
		int count = list.getChildCount();
		if (count == 0) {
			return true;
		}
		return list.getLastVisiblePosition() >= list.getCount() - 1 - list.getFooterViewsCount()
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}
}
