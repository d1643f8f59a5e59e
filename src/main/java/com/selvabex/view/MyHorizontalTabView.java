/*
 * A horizontal tab strip that colours a checked tab's text with the app's base colour and other
 * tabs' text black.
 */
package com.selvabex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.longjianglu.ui.view.HorizontalTabView;

public class MyHorizontalTabView extends HorizontalTabView {

    private int base_color;

    public MyHorizontalTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initRes(context);
    }

    /**
     * 初始化颜色
     */
    private void initRes(Context context) {
        // Read once here and reused for every checked tab.
        base_color = context.getResources().getColor(R.color.base_color);
    }

    @Override
    protected void itemChecked(TextView tv, boolean checked) {
        if (checked) {
            tv.setTextColor(base_color);
        } else {
            tv.setTextColor(Color.BLACK);
        }
    }

}
