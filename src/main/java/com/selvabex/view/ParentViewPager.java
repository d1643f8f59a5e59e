/*
 * A ViewPager that leaves horizontal drags to any ViewPager nested inside it.
 */
package com.selvabex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 外层ViewPager:页面中含有ViewPager时,横向滑动先交给内层的ViewPager
 */
public class ParentViewPager extends ViewPager {

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Saying yes for any nested pager keeps this one from taking a drag that starts over it,
        // even at the inner pager's first or last page.
        if (v != this && v instanceof ViewPager) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
