/*
 * A TextView that each constructor turns 20 degrees counterclockwise about its center by setting
 * the view's rotation.
 */
package com.ixletra.yihuiqianbao.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 斜角文字：整个 View 绕中心旋转一个角度，文字不会被自身边界裁掉。
 */
public class RotateTextView extends TextView {
    private static final int DEFAULT_DEGREES = -20;
    /**
     * Rotation changes only how the view is drawn; its layout bounds stay upright, so nearby views
     * may overlap the tilted text.
     */
    private int degrees = DEFAULT_DEGREES;

    public RotateTextView(Context context) {
        super(context);
        setRotation(degrees);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRotation(degrees);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setRotation(degrees);
    }
}
