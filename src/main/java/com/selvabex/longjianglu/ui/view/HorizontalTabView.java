/*
 * A scrolling row of text tabs. addItems builds one TextView per string inside a single horizontal
 * LinearLayout. Both a tap and setItemChecked mark one tab through itemChecked and scroll it to
 * the centre. Only a tap reports the choice to the listener, and it does so after the selection
 * has moved.
 */
package com.selvabex.longjianglu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.longjianglu2.R;

import java.util.List;

/**
 * 可横向滚动的标签栏:每项一个TextView,点击选中并回调OnItemSelectedListener
 */
public class HorizontalTabView extends HorizontalScrollView {

    private LinearLayout container;
    private OnItemSelectedListener onItemSelectedListener;

    public HorizontalTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The scroll view keeps this single child, and all tabs go into container.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 替换全部标签,并选中第一个
     */
    public void addItems(List<String> items) {
        container.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.horizontal_tab_padding);
        for (int i = 0; i < items.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(items.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(padding, 0, padding, 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.horizontal_tab_text_size));
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemChecked(position);
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.OnSelected(position);
                    }
                }
            });
            container.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The listener is not told of this first selection; with an empty list there is no child
        // 0, so nothing is scrolled.
        setItemChecked(0);
    }

    /**
     * 选中某一项并把它滚动到可见的中间位置(不回调监听)
     */
    public void setItemChecked(int position) {
        for (int i = 0; i < container.getChildCount(); i++) {
            // Every tab is set, so only the tab at position ends up selected, or none when
            // position is out of range.
            itemChecked((TextView) container.getChildAt(i), i == position);
        }
        final View checked = container.getChildAt(position);
        if (checked != null) {
            // Posted so the scroll runs on a later UI pass; right after addItems, layout may not
            // have given the tab its left and width yet.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab. For example, a tab at left 500 and 100 wide in a 400-wide
                    // view scrolls to 500 - (400 - 100) / 2 = 350. smoothScrollTo clamps targets
                    // outside the scroll range.
                    smoothScrollTo(checked.getLeft() - (getWidth() - checked.getWidth()) / 2, 0);
                }
            });
        }
    }

    /**
     * 标签选中状态改变时调用,子类可改变样式
     */
    protected void itemChecked(TextView tv, boolean checked) {
        tv.setSelected(checked);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void OnSelected(int position);
    }
}
