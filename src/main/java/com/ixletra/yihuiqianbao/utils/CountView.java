/*
 * A TextView that counts up from zero to a given number over one second and shows two decimals on
 * each animation frame.
 */
package com.ixletra.yihuiqianbao.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字滚动的 TextView：animateNumber 从 0 增加到目标值，两位小数显示。
 */
public class CountView extends TextView {

    private static final long DURATION = 1000;
    private ValueAnimator animator;

    public CountView(Context context) {
        super(context);
    }

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void animateNumber(float number) {
        // Cancelling the old animator first keeps two animations from writing the text at the same
        // time.
        if (animator != null) {
            animator.cancel();
        }
        // A negative target makes the count run down from zero instead of up.
        animator = ValueAnimator.ofFloat(0f, number);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For a target of 12.5 the text passes through values such as 3.17 and ends on
                // 12.50.
                setText(String.format("%.2f", (Float) animation.getAnimatedValue()));
            }
        });
        // 从 0.00 开始滚动，约 1 秒后停在目标值
        setText(String.format("%.2f", 0f));
        animator.start();
    }
}
