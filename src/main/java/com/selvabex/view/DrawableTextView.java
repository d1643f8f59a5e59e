/*
 * Lets code replace a TextView's left compound drawable while keeping the other three.
 */
package com.selvabex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可在代码中换左侧图标的TextView
 */
public class DrawableTextView extends TextView {

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 换左侧图标,其余三边的图标不变
     */
    public void setDrawableLeft(int resId) {
        Drawable[] drawables = getCompoundDrawables();
        // All four drawables, kept ones included, are resized to their intrinsic size.
        setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), drawables[1], drawables[2], drawables[3]);
    }
}
