/*
 * Lays out one round dot per page in a row and colours one of them as selected. setDotNum rebuilds
 * the dots and selects the first, and setSelectedItem then recolours every dot.
 */
package com.selvabex.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.gy.longjianglu2.R;

/**
 * 页面指示点:每页一个圆点,当前页的点高亮
 */
public class DotPointerLayout extends LinearLayout {

    private int dotSize;
    private int dotMargin;
    private int normalColor;
    private int selectedColor;

    public DotPointerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        dotSize = getResources().getDimensionPixelSize(R.dimen.dot_pointer_size);
        dotMargin = getResources().getDimensionPixelSize(R.dimen.dot_pointer_margin);
        normalColor = getResources().getColor(R.color.dot_pointer_normal);
        selectedColor = getResources().getColor(R.color.dot_pointer_selected);
    }

    /**
     * 设置点的个数,并选中第一个
     */
    public void setDotNum(int num) {
        removeAllViews();
        for (int i = 0; i < num; i++) {
            View dot = new View(getContext());
            // Each dot gets its own drawable, so setColor on one leaves the others unchanged.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            dot.setBackgroundDrawable(drawable);
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            // Margins go on both sides, so neighbouring dots are 2 × dotMargin apart.
            params.setMargins(dotMargin, 0, dotMargin, 0);
            addView(dot, params);
        }
        setSelectedItem(0);
    }

    /**
     * 高亮第position个点
     */
    public void setSelectedItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must carry a GradientDrawable background, as setDotNum gives. A position
            // outside 0..count-1 leaves all dots in the normal colour.
            GradientDrawable drawable = (GradientDrawable) getChildAt(i).getBackground();
            drawable.setColor(i == position ? selectedColor : normalColor);
        }
    }
}
