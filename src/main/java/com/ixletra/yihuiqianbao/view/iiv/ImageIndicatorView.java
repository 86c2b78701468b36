/*
 * Shows a list of images as a looping, optionally auto-scrolling pager with a row of indicator
 * dots under it. Items may be Bitmaps, drawable resource ids, or any object whose string form is
 * an image URL loaded through Volley. The inner adapter builds one ImageView per real position,
 * and LoopViewPager maps those positions onto its looping pages. Each page selection posts a
 * message to IndicatorHandler, which repaints the dots and notifies the change listener. Callers
 * set the list, then call refreshIndicators to build the dots and rebuild the pages; clicking a
 * Banner item with a non-empty URL opens it in BannerClickWebView.
 */
package com.ixletra.yihuiqianbao.view.iiv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.features.BannerClickWebView;
import com.ixletra.yihuiqianbao.models.Banner;
import com.ixletra.yihuiqianbao.net.VolleyHelper;

import java.util.List;

/**
 * The type parameter is not constrained; each item's runtime type decides how it is drawn, and a
 * Banner item also carries a click-through URL.
 */
public class ImageIndicatorView<T> extends RelativeLayout {
	private LoopViewPager viewPager;
	private ImagePagerAdapter adapter;
	private LinearLayout indicatorLayout;
	private Handler pageChangeHandler;
	private List<T> imageList;
	private ImageLoader imageLoader;
	private OnItemChangeListener itemChangeListener;
	private OnItemClickListener itemClickListener;
	private int focusResId;
	private int normalResId;
	private Handler autoScrollHandler = new Handler();
	/**
	 * Zero means auto scroll is off; the task and the attach hook act only when the value is above
	 * 999, and setAutoScroll never stores less than 1000.
	 */
	private long autoScrollInterval = 0;
	/**
	 * Scale type and adjustViewBounds are applied to each ImageView when its page is created, so
	 * later changes reach only pages built afterwards.
	 */
	private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
	private boolean adjustViewBounds = false;
	/**
	 * The same list object as imageList, viewed through an unchecked cast; it is read only after
	 * an instanceof Banner check.
	 */
	private List<Banner> bannerList;

	/**
	 * Advances one page per interval and reposts itself. Moving on from the last index goes past
	 * the end: with three images, index 2 asks for 3, LoopViewPager maps that to the trailing
	 * duplicate page 4, and its idle handling jumps to page 0 without animation.
	 */
	private Runnable autoScrollTask = new Runnable() {
		public void run() {
			if (autoScrollInterval > 999) {
				if (getCurrentIndex() < getTotalCount()) {
					viewPager.setCurrentItem(getCurrentIndex() + 1);
				} else {
					// Reached only when the list is empty or null, because the current index is
					// otherwise always below the count.
					viewPager.setCurrentItem(0);
				}
				autoScrollHandler.postDelayed(this, autoScrollInterval);
			}
		}
	};

	public ImageIndicatorView(Context context) {
		this(context, null);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Inflates the pager and dot row, wires the page listener and handler, then attaches the
	 * adapter; the default dot images are set last and can be replaced with setIndicatorResources.
	 */
	private void init(Context context) {
		// In the layout editor, nothing is inflated and no image loader is taken.
		if (isInEditMode()) {
			return;
		}
		adapter = new ImagePagerAdapter();
		// Images load through the app's shared image loader and bitmap cache.
		imageLoader = VolleyHelper.getImageLoader();

		LayoutInflater.from(context).inflate(R.layout.image_indicator_layout,
				this);
		viewPager = (LoopViewPager) this.findViewById(R.id.view_pager);
		indicatorLayout = (LinearLayout) this.findViewById(R.id.indicater_layout);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		pageChangeHandler = new IndicatorHandler(this);
		// Queues one indicator update, which runs on a later looper pass after the adapter below
		// is attached; the handler ignores the message's what value.
		pageChangeHandler.sendEmptyMessage(getCurrentIndex());
		viewPager.setAdapter(adapter);
		setIndicatorResources(R.mipmap.image_indicator_focus,
				R.mipmap.image_indicator);
	}

	/**
	 * Rebuilds the dot row only when its child count differs from the list size, so calling it
	 * again with an unchanged size only refreshes pages. Dot images are not set here;
	 * updateIndicatorState assigns them.
	 */
	public void refreshIndicators() {
		if (imageList != null
				&& indicatorLayout.getChildCount() != imageList.size()) {
			indicatorLayout.removeAllViews();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorLayout
					.getLayoutParams();
			// Margins are set in raw pixels, not scaled for screen density.
			layoutParams.bottomMargin = 10;
			indicatorLayout.setLayoutParams(layoutParams);
			for (int i = 0; i < getTotalCount(); i++) {
				ImageView indicatorView = new ImageView(getContext());
				indicatorLayout.addView(indicatorView, i);
			}
			// Re-applies the current real index without animation, so the pager lands on the
			// matching virtual page.
			viewPager.setCurrentItem(getCurrentIndex(), false);
		}
		adapter.notifyDataSetChanged();
		// Notifies the loop wrapper, which drops cached boundary pages and, by answering
		// POSITION_NONE for every page, makes the pager recreate all of them from the new list.
		viewPager.refreshPages();
	}

	/**
	 * Real index from 0 to count minus 1, already translated from the pager's virtual page; 0 when
	 * the list is empty.
	 */
	public int getCurrentIndex() {
		return viewPager.getCurrentItem();
	}

	public void setAdjustViewBounds(boolean adjustViewBounds) {
		this.adjustViewBounds = adjustViewBounds;
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public int getTotalCount() {
		return imageList == null ? 0 : imageList.size();
	}

	/**
	 * Takes a real index; an index equal to the count reaches the trailing duplicate page, which
	 * auto scroll relies on.
	 */
	public void setCurrentItem(int index) {
		viewPager.setCurrentItem(index);
	}

	/**
	 * Works in real positions only; LoopPagerAdapterWrapper translates virtual pages before
	 * calling in.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageList == null ? 0 : imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Returns null when the list is empty. Otherwise the item's type picks the source: a
		 * Bitmap is set directly, an Integer is a drawable resource id, and anything else is
		 * turned into a string with toString and requested from the Volley loader, with 0 passed
		 * for both its default and error images.
		 */
		public View createImageView(ViewGroup container, final int position) {
			ImageView imageVew = null;
			if (getCount() == 0) {
				return imageVew;
			}

			imageVew = new ImageView(container.getContext());
			imageVew.setScaleType(scaleType);
			imageVew.setAdjustViewBounds(adjustViewBounds);
			// The listener captures the real position, so a duplicate boundary page reports the
			// same index as its twin.
			imageVew.setOnClickListener(new BannerClickListener(position));
			T imageres = imageList.get(position);
			if (imageres instanceof Bitmap) {
				imageVew.setImageBitmap((Bitmap) imageres);
			} else if (imageres instanceof Integer) {
				imageVew.setImageResource((Integer) imageres);
			} else {
				imageLoader.get(imageres.toString(),
						ImageLoader.getImageListener(imageVew, 0, 0));
			}
			// The view itself is the page key, which is why isViewFromObject compares by identity.
			container.addView(imageVew, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageVew;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			return createImageView(container, position);
		}

	}

	/**
	 * Expects the dot row to hold at least one child per item, as refreshIndicators builds it.
	 * Each dot except the last gets a 10 pixel right margin, and only the dot at the current index
	 * shows the focus image. An exception from the listener is printed and swallowed, so it cannot
	 * break the page change.
	 */
	protected void updateIndicatorState() {
		for (int i = 0; i < getTotalCount(); i++) {
			ImageView indicatorView = (ImageView) indicatorLayout
					.getChildAt(i);
			if (i < (getTotalCount() - 1)) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorView
						.getLayoutParams();
				layoutParams.rightMargin = 10;
				indicatorView.setLayoutParams(layoutParams);
			}
			if (getCurrentIndex() == i) {
				indicatorView.setBackgroundResource(focusResId);
			} else {
				indicatorView.setBackgroundResource(normalResId);
			}
		}
		if (itemChangeListener != null) {
			try {
				itemChangeListener.onItemChanged(getCurrentIndex(),
						getTotalCount());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calls updateIndicatorState on the looper of the thread that created it, which is the thread
	 * running init; the message content is not read.
	 */
	class IndicatorHandler extends Handler {
		private ImageIndicatorView indicator;

		public IndicatorHandler(ImageIndicatorView indicator) {
			this.indicator = indicator;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (indicator != null)
				indicator.updateIndicatorState();
		}
	}

	/**
	 * A null argument is ignored, so a listener cannot be cleared this way once it is set.
	 */
	public void setOnItemChangeListener(OnItemChangeListener itemChangeListener) {
		if (itemChangeListener != null)
			this.itemChangeListener = itemChangeListener;
	}

	/**
	 * 设置点击监听
	 */
	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * 设置图片资源
	 */
	public void setImageList(List<T> imageList) {
		this.imageList = imageList;
		// The unchecked cast succeeds for any list; the click listener tests each element with
		// instanceof before treating it as a Banner.
		this.bannerList = (List<Banner>) imageList;
	}

	/**
	 * 设置指示点 选中时与正常状态的图片
	 */
	public void setIndicatorResources(int focusResId, int normalResId) {
		this.focusResId = focusResId;
		this.normalResId = normalResId;
	}

	/**
	 * 自动滚动间隔
	 * 
	 * @param autoScrollInterval
	 *            间隔时间，小于1000时按1000处理
	 */
	public void setAutoScroll(long autoScrollInterval) {
		// Example: 500 becomes 1000, while 3000 is kept.
		this.autoScrollInterval = autoScrollInterval > 999 ? autoScrollInterval
				: 1000;
		autoScrollHandler.postDelayed(autoScrollTask, this.autoScrollInterval);
	}

	/** Auto scroll runs while the view is attached: it stops at detach and starts again at attach. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScrollInterval > 999) {
			autoScrollHandler.removeCallbacks(autoScrollTask);
			autoScrollHandler.postDelayed(autoScrollTask, autoScrollInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing pending posts stops the task from firing after the view leaves the window.
		autoScrollHandler.removeCallbacks(autoScrollTask);
		super.onDetachedFromWindow();
	}

	/**
	 * 当前选中项改变监听
	 */
	public interface OnItemChangeListener {
		void onItemChanged(int current, int total);
	}

	/**
	 * 点击项回调
	 */
	public interface OnItemClickListener {
		void onItemClick(View v, int position);
	}

	/**
	 * ViewPager页签改变；指示灯更新
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		/**
		 * Receives real positions from LoopViewPager; going through the handler delays the dot
		 * repaint until this pager callback has returned.
		 */
		public void onPageSelected(int position) {
			pageChangeHandler.sendEmptyMessage(position);
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}

	/**
	 * Banner广告图片点击监听
	 * 
	 */
	private class BannerClickListener implements OnClickListener {
		private int position = 0;

		public BannerClickListener(int position) {
			this.position = position;
		}

		/**
		 * The item listener is told first, whatever the item type; the web view opens afterwards
		 * only for Banner items that have a URL.
		 */
		public void onClick(View v) {
			if (ImageIndicatorView.this.itemClickListener != null) {
				ImageIndicatorView.this.itemClickListener
						.onItemClick(v, position);
			}
			// Only Banner items carry a link; ActLoginBinner passes resource ids (Integer).
			if (imageList.get(position) instanceof Banner && bannerList.get(position).getUrl() != null
					&& (!bannerList.get(position).getUrl().equals(""))) {
				Intent intent = new Intent(getContext(),
						BannerClickWebView.class);
				intent.putExtra("url", bannerList.get(position).getUrl());
				getContext().startActivity(intent);
			}
		}
	}
}
