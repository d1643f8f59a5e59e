package com.selvabex.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Opens a hidden view or closes a shown one by sliding its bottom margin: a GONE view (bottom margin
 * minus its height) is made VISIBLE and slides to margin 0; a VISIBLE view slides to minus its
 * height and is GONE at the end. The view's parent must be a LinearLayout.
 */
public class ViewExpandAnimation extends Animation {

	private View view;

	private LinearLayout.LayoutParams params;

	private int marginStart, marginEnd;

	private boolean close;

	private boolean ended = false;

	public ViewExpandAnimation(View view) {
		setDuration(300);
		this.view = view;
		params = (LinearLayout.LayoutParams) view.getLayoutParams();
		close = view.getVisibility() == View.VISIBLE;
		marginStart = params.bottomMargin;
		marginEnd = close ? -view.getHeight() : 0;
		// A GONE view is not drawn, so it would never run the animation.
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			params.bottomMargin = marginStart + (int) ((marginEnd - marginStart) * interpolatedTime);
			view.requestLayout();
		} else if (!ended) {
			params.bottomMargin = marginEnd;
			view.requestLayout();
			if (close) {
				view.setVisibility(View.GONE);
			}
			ended = true;
		}
	}
}
