/*
 * Serves a progress spinner as the WcfDialog shown during a request. show makes it visible, and
 * dismiss and hide both remove it.
 */
package com.selvabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.selvabex.wcf.task.WcfDialog;

/**
 * 加载中的转圈,作为WcfDialog在请求期间显示
 */
public class LoadingView2 extends ProgressBar implements WcfDialog {

    public LoadingView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        hide();
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the hidden spinner takes no room in its layout.
        setVisibility(View.GONE);
    }
}
