/*
 * Wraps a page adapter so a ViewPager can loop. It exposes the inner pages plus one duplicate at
 * each end: virtual page 0 shows the last real page and page count+1 shows the first. Positions
 * are translated here, except for fragment adapters, which receive the virtual position unchanged.
 * With boundary caching on, the pages at virtual positions 1 and count are kept when the pager
 * destroys them and handed back when it asks for them again.
 */
package com.ixletra.yihuiqianbao.view.iiv;

import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class LoopPagerAdapterWrapper extends PagerAdapter {

    private PagerAdapter innerAdapter;

    /**
     * Keyed by virtual position; it holds only pages from position 1 and position count, and it is
     * emptied on every data change.
     */
    private SparseArray<CachedPage> cachedPages = new SparseArray<CachedPage>();

    private boolean boundaryCaching;

    LoopPagerAdapterWrapper(PagerAdapter source) {
        innerAdapter = source;
    }

    void setBoundaryCaching(boolean caching) {
        boundaryCaching = caching;
    }

    @Override
    public void notifyDataSetChanged() {
        cachedPages = new SparseArray<CachedPage>();
        super.notifyDataSetChanged();
    }

    /**
     * Maps a virtual page to a real index by shifting down one and wrapping. With three items, 0
     * gives -1, corrected to 2; 1 gives 0; 4 gives 3 mod 3, which is 0. Returns 0 when the inner
     * adapter is empty.
     */
    int toRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        int realPosition = (position - 1) % realCount;
        if (realPosition < 0) {
            realPosition += realCount;
        }
        return realPosition;
    }

    /**
     * Adds one without wrapping, so a real index equal to the count lands on the trailing
     * duplicate page.
     */
    public int toVirtualPosition(int realPosition) {
        return realPosition + 1;
    }

    private int getFirstVirtualPosition() {
        return 1;
    }

    private int getLastVirtualPosition() {
        return getFirstVirtualPosition() + getRealCount() - 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt when the data changes, so none built for the old list is kept.
        return POSITION_NONE;
    }

    /**
     * Two more than the inner count, so an empty inner adapter still reports 2 pages.
     */
    public int getCount() {
        return innerAdapter.getCount() + 2;
    }

    public int getRealCount() {
        return innerAdapter.getCount();
    }

    public PagerAdapter getInnerAdapter() {
        return innerAdapter;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = position;

        if ((innerAdapter instanceof FragmentPagerAdapter)
                || (innerAdapter instanceof FragmentStatePagerAdapter)) {
            realPosition = position;
        } else {
            realPosition = toRealPosition(position);
        }

        // A cached page is handed out once and removed, so the next destroy decides again whether
        // to keep it.
        if (boundaryCaching) {
            CachedPage cachedPage = cachedPages.get(position);
            if (cachedPage != null) {
                cachedPages.remove(position);
                return cachedPage.object;
            }
        }

        return innerAdapter.instantiateItem(container, realPosition);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        int virtualPosition = position;

        int firstPosition = getFirstVirtualPosition();
        int lastPosition = getLastVirtualPosition();

        int realPosition = virtualPosition;

        if ((innerAdapter instanceof FragmentPagerAdapter)
                || (innerAdapter instanceof FragmentStatePagerAdapter)) {
            realPosition = virtualPosition;
        } else {
            realPosition = toRealPosition(virtualPosition);
        }

        // Only positions 1 and count are cached; the duplicate pages at 0 and count+1 always go
        // through the inner adapter's destroy.
        if (boundaryCaching && (virtualPosition == firstPosition || virtualPosition == lastPosition)) {
            cachedPages.put(virtualPosition, new CachedPage(container, realPosition, object));
        } else {
            innerAdapter.destroyItem(container, realPosition, object);
        }
    }

    public void finishUpdate(ViewGroup container) {
        innerAdapter.finishUpdate(container);
    }

    public boolean isViewFromObject(View view, Object o) {
        return innerAdapter.isViewFromObject(view, o);
    }

    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        innerAdapter.restoreState(bundle, classLoader);
    }

    public Parcelable saveState() {
        return innerAdapter.saveState();
    }

    public void startUpdate(ViewGroup container) {
        innerAdapter.startUpdate(container);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        innerAdapter.setPrimaryItem(container, position, object);
    }

    /**
     * Holds a boundary page that was kept back from destruction; instantiateItem reads only its
     * object.
     */
    static class CachedPage {
        ViewGroup container;
        int position;
        Object object;

        public CachedPage(ViewGroup container, int position, Object object) {
            this.container = container;
            this.position = position;
            this.object = object;
        }
    }
}
