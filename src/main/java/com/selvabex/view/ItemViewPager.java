/*
 * A ViewPager with no extra behavior, only the constructor used when it is inflated from layout
 * XML.
 */
package com.selvabex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ItemViewPager extends ViewPager{
    
    public ItemViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
