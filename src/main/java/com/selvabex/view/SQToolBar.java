/*
 * Builds a title bar from an inflated layout. It has a back button that calls the hosting
 * activity's onPageBack, a title, and a row of text menus added from code. Every menu reports its
 * clicks through one listener, passing the id it was given when added.
 */
package com.selvabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.base.activity.BaseActivity;

/**
 * 页面标题栏(SuperqToolBar):左边返回,中间标题,右边可加文字菜单
 */
public class SQToolBar extends RelativeLayout {

    private TextView title_tv;
    private LinearLayout menu_lila;
    private OnMenuClickListener onMenuClickListener;

    public SQToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_sq_toolbar, this, true);
        // A background set in the layout XML wins, and the default colour applies only when none
        // was given.
        if (getBackground() == null) {
            setBackgroundResource(R.color.sq_toolbar_bg);
        }
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.sq_toolbar_height));
        title_tv = (TextView) findViewById(R.id.sq_toolbar_title);
        menu_lila = (LinearLayout) findViewById(R.id.sq_toolbar_menu);
        // 返回键:交给页面的onPageBack
        findViewById(R.id.sq_toolbar_back).setOnClickListener(new OnClickListener() {
            // The bar must sit in a BaseActivity context, or this cast throws on the first back
            // click.
            @Override
            public void onClick(View v) {
                ((BaseActivity) getContext()).onPageBack();
            }
        });
    }

    public void setTitle(CharSequence title) {
        title_tv.setText(title);
    }

    public void setTitle(int resId) {
        title_tv.setText(resId);
    }

    /**
     * 在右边加一个文字菜单,点击时以id回调OnMenuClickListener
     */
    public void addMenuText(final int id, int resId) {
        TextView tv = new TextView(getContext());
        tv.setText(resId);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.sq_toolbar_text));
        // getDimension already returns pixels, so the size is set in px units to avoid scaling it
        // twice.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sq_toolbar_menu_size));
        int padding = getResources().getDimensionPixelSize(R.dimen.sq_toolbar_padding);
        tv.setPadding(padding, 0, padding, 0);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set before or after the menus
                // are added.
                if (onMenuClickListener != null) {
                    // The id passed to addMenuText arrives as the position argument.
                    onMenuClickListener.onClick(v, id);
                }
            }
        });
        // Menus are appended in call order and fill the menu row's height, so the whole height is
        // clickable.
        menu_lila.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    public interface OnMenuClickListener {
        void onClick(View view, int position);
    }
}
