/*
 * A ViewPager that loops by wrapping whatever adapter it is given in LoopPagerAdapterWrapper and
 * speaking real indices to callers. The current-item getters and setters convert between real and
 * virtual positions. A private listener installed at construction translates page events before
 * passing them to the client listener. When the pager comes to rest on a duplicate end page, it
 * jumps without animation to the matching real page, so scrolling never runs out.
 */
package com.ixletra.yihuiqianbao.view.iiv;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LoopViewPager extends ViewPager {

	private LoopPagerAdapterWrapper wrapper;
	private boolean boundaryCaching = false;
	/**
	 * Client listener; it only ever sees real positions.
	 */
	ViewPager.OnPageChangeListener pageChangeListener;

	public LoopViewPager(Context context) {
		super(context);
		initPageListener();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPageListener();
	}

	public void refreshPages() {
		if (wrapper != null) {
			wrapper.notifyDataSetChanged();
		}
	}

	/**
	 * If set to true, the boundary views (i.e. first and last) will never be
	 * destroyed.
	 */
	public void setBoundaryCaching(boolean flag) {
		boundaryCaching = flag;
		if (wrapper != null) {
			wrapper.setBoundaryCaching(flag);
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		wrapper = new LoopPagerAdapterWrapper(adapter);
		wrapper.setBoundaryCaching(boundaryCaching);
		super.setAdapter(wrapper);
		// Starts on real index 0, which is virtual page 1, so a duplicate page exists to its left.
		setCurrentItem(0, false);
	}

	public PagerAdapter getAdapter() {
		return wrapper != null ? wrapper.getInnerAdapter() : wrapper;
	}

	@Override
	public int getCurrentItem() {
		return wrapper != null ? wrapper.toRealPosition(super
				.getCurrentItem()) : 0;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// Requires setAdapter to have run first, since the wrapper does the conversion.
		int virtualItem = wrapper.toVirtualPosition(item);
		super.setCurrentItem(virtualItem, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		// Skips the call when the pager is already on that index; otherwise it scrolls with
		// animation.
		if (getCurrentItem() != item) {
			setCurrentItem(item, true);

		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Does not register with the superclass; the internal listener set in the constructors
		// forwards events to this one.
		this.pageChangeListener = listener;
	}

	private void initPageListener() {
		super.setOnPageChangeListener(internalPageListener);
	}

	private ViewPager.OnPageChangeListener internalPageListener = new ViewPager.OnPageChangeListener() {
		private float previousOffset = -1;

		private float lastDispatchedPage = -1;

		public void onPageSelected(int position) {
			int realPosition = wrapper.toRealPosition(position);
			// Deduplicates by real index, so settling on a duplicate page and then jumping to its
			// real twin is reported once.
			if (lastDispatchedPage != realPosition) {
				lastDispatchedPage = realPosition;
				if (pageChangeListener != null) {
					pageChangeListener.onPageSelected(realPosition);
				}
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (wrapper != null) {
				int realPosition = wrapper.toRealPosition(position);

				// An offset of 0 on two calls in a row means the pager is at rest; if that page is
				// a duplicate end, it jumps to the real twin.
				if (positionOffset == 0 && previousOffset == 0
						&& (position == 0
								|| position == wrapper.getCount() - 1)) {
					setCurrentItem(realPosition, false);
				}
				previousOffset = positionOffset;

				if (pageChangeListener != null) {
					if (realPosition != wrapper.getRealCount() - 1) {
						pageChangeListener.onPageScrolled(realPosition,
								positionOffset, positionOffsetPixels);
					} else {
						// While the pager moves from the last real page toward the wrap, the
						// client sees no partial offset: it gets the last page until halfway, then
						// page 0.
						if (positionOffset > .5) {
							pageChangeListener.onPageScrolled(0, 0, 0);
						} else {
							pageChangeListener.onPageScrolled(realPosition, 0, 0);
						}
					}
				}
			}
		}

		public void onPageScrollStateChanged(int state) {
			if (wrapper != null) {
				int position = LoopViewPager.super.getCurrentItem();
				int realPosition = wrapper.toRealPosition(position);

				// With three items, resting on virtual 0 moves to real 2, which is virtual 3, and
				// resting on virtual 4 moves to real 0, which is virtual 1.
				if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0 || position == wrapper.getCount() - 1)) {
					setCurrentItem(realPosition, false);
				}
			}

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};
}
