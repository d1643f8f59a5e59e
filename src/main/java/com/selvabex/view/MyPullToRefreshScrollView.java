/*
 * Wraps an ObservableScrollView in the pull-to-refresh base so it supports pulling down at the top
 * and pulling up at the bottom. The two readiness checks read the inner view's scroll offset
 * against its content height. The inner subclass passes every over-scroll to OverscrollHelper
 * along with its own scroll range, so over-scrolling drives the pull.
 */
package com.selvabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

/**
 * 下拉刷新/上拉加载的ObservableScrollView,写法同库里的PullToRefreshScrollView
 */
public class MyPullToRefreshScrollView extends PullToRefreshBase<ObservableScrollView> {

    public MyPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ObservableScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ObservableScrollView scrollView = new InternalObservableScrollView(context, attrs);
        scrollView.setId(R.id.scrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull down can start only when the view is scrolled to its very top.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View scrollViewChild = getRefreshableView().getChildAt(0);
        if (null != scrollViewChild) {
            // Ready once the scroll offset reaches the child's height minus this layout's height.
            // A 1500-pixel child in a 600-pixel layout needs scrollY of 900 or more. With no child
            // the end pull never starts.
            return getRefreshableView().getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }

    final class InternalObservableScrollView extends ObservableScrollView {

        public InternalObservableScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The normal over-scroll runs first and its result is returned unchanged, so the
            // helper only adds to it.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            // 拉过头时交给下拉刷新处理
            OverscrollHelper.overScrollBy(MyPullToRefreshScrollView.this, deltaX, scrollX, deltaY, scrollY,
                    getScrollRange(), isTouchEvent);
            return returnValue;
        }

        private int getScrollRange() {
            int scrollRange = 0;
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                // The scroll range is the child's height minus the inner height left after
                // vertical padding, clamped at 0. A 1500 child in a 600 view with 10 + 10 padding
                // gives 920, and a shorter child gives 0.
                scrollRange = Math.max(0, child.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
            }
            return scrollRange;
        }
    }
}
