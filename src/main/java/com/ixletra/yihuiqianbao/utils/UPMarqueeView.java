/*
 * A ViewFlipper that shows one child at a time and moves to the next every 3 seconds. The new
 * child rises from below while the old one leaves upward, each over 0.5 seconds.
 */
package com.ixletra.yihuiqianbao.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 向上滚动的跑马灯：setViews 放入若干条目，每隔 3 秒向上翻一条。
 */
public class UPMarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    public UPMarqueeView(Context context) {
        super(context);
        init();
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFlipInterval(INTERVAL);
        // Y runs from 1 to 0 of the child's own height, so the incoming child starts one full
        // height below.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 设置滚动的条目（替换已有条目），多于一条时开始滚动。
     */
    public void setViews(List<View> views) {
        if (views == null) {
            return;
        }
        stopFlipping();
        removeAllViews();
        for (View view : views) {
            // Views that already have a parent are skipped, because adding them would throw, so
            // they do not appear in the marquee.
            if (view.getParent() == null) {
                addView(view);
            }
        }
        // A single item is shown without flipping. An empty list leaves the flipper blank and
        // stopped.
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
