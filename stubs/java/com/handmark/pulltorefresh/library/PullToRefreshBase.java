/*
 * REPLACEMENT (not the published library): a small working pull-to-refresh container. It is a
 * vertical LinearLayout holding the refreshable view. A drag down while that view is at its top
 * calls OnRefreshListener2.onPullDownToRefresh, a drag up while it is at its bottom calls
 * onPullUpToRefresh (as the Mode allows); onRefreshComplete() ends the refresh. A test pulls as a
 * user would by dispatching MotionEvents to this view: ACTION_DOWN, ACTION_MOVE, ACTION_UP, the
 * up event at least 48dp (plus the touch slop) below or above the down event.
 * Only the members the app calls are here.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private boolean mDragging;
	private boolean mFromStart;
	private float mDownY;
	private final int mTouchSlop;
	private final int mTriggerDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first row at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	/** Shows or hides the loading row of the pulled end. */
	protected void onRefreshingChanged(boolean fromStart, boolean refreshing) {
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			onRefreshingChanged(mFromStart, false);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfPulled(event.getY() - mDownY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - mDownY;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the down event (e.g. an empty list).
				mDownY = event.getY();
				mDragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging) {
					startDragIfPulled(dy);
				}
				if (mDragging) {
					scrollTo(0, (int) (-dy / 2));
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mDragging) {
					mDragging = false;
					scrollTo(0, 0);
					if (Math.abs(dy) >= mTriggerDistance + mTouchSlop && (dy > 0) == mFromStart) {
						startRefresh();
					}
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				scrollTo(0, 0);
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void startDragIfPulled(float dy) {
		if (mRefreshing || mListener == null || Math.abs(dy) <= mTouchSlop) {
			return;
		}
		if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
			mFromStart = true;
			mDragging = true;
		} else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
			mFromStart = false;
			mDragging = true;
		}
	}

	private void startRefresh() {
		mRefreshing = true;
		onRefreshingChanged(mFromStart, true);
		if (mFromStart) {
			mListener.onPullDownToRefresh(this);
		} else {
			mListener.onPullUpToRefresh(this);
		}
	}
}
