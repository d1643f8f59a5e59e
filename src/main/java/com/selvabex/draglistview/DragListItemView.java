/*
 * A list row that opens a gap above its content by growing its top padding, animated or at once,
 * and shrinks that gap step by step as a drag moves. It keeps a three-value state (normal,
 * expanding, collapsing) and the current gap height; mExpandHeight is static, so every row shares
 * one target gap and it must be positive before expand() runs. If the parent view implements
 * DragListItemViewAnimListener, it gets start, progress and end callbacks so it can follow the
 * change in height. Every padding change also shows or hides the child with id divider, so the
 * layout must contain one.
 */
package com.selvabex.draglistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.gy.longjianglu2.R;

@SuppressLint("NewApi")
public class DragListItemView extends LinearLayout {
	public static int STATE_NOMAL = 0;
	public static int STATE_EXPAND = 1;
	public static int STATE_COLLAPSE = 2;
	private int mState = STATE_NOMAL;
	public static int mExpandHeight;
	private int mExpandedHeight;
	private ValueAnimator mExpandAnim;

	public static int ANIM_DURATION = 200;

	public DragListItemView(Context context) {
		super(context);
	}

	public DragListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public DragListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getState() {
		return mState;
	}

	public int getExpandedHeight() {
		return mExpandedHeight;
	}

	public void expand() {
		if (STATE_EXPAND != mState) {
			mState = STATE_EXPAND;
			if (getParent() instanceof DragListItemViewAnimListener) {
				((DragListItemViewAnimListener) getParent())
						.onExpandStart(this);
			}

			if (mExpandAnim != null) {
				mExpandAnim.cancel();
			}
			mExpandAnim = new ValueAnimator();
			mExpandAnim.setInterpolator(new LinearInterpolator());
			// Resumes from a partial gap: with mExpandHeight 100 and mExpandedHeight 40, already
			// is 0.4, the duration is 200 - 80 = 120 ms and the value runs from 0.4 to 1.0.
			float already = mExpandedHeight * 1.0f / mExpandHeight;
			mExpandAnim.setDuration(ANIM_DURATION
					- (int) (ANIM_DURATION * already));
			mExpandAnim.setFloatValues(already, 1.0f);
			mExpandAnim
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							// Checking the state stops late frames from reopening the gap after
							// collapse() or reset() has changed it.
							if (STATE_EXPAND == mState) {
								mExpandedHeight = (int) (mExpandHeight * (Float) animation
										.getAnimatedValue());
								int oldtop = getPaddingTop();
								setPadding(0, mExpandedHeight, 0, 0);
								int newtop = getPaddingTop();
								if (getParent() instanceof DragListItemViewAnimListener) {
									((DragListItemViewAnimListener) getParent())
											.onExpandProgress(
													DragListItemView.this,
													newtop - oldtop);
								}
							}
						}
					});
			mExpandAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Android also calls onAnimationEnd after cancel(), so the parent hears about
					// the end even when collapse() or reset() stops the animation early.
					if (getParent() instanceof DragListItemViewAnimListener) {
						((DragListItemViewAnimListener) getParent())
								.onExpandEnd(DragListItemView.this);
					}
				}
			});
			mExpandAnim.start();
		}
	}

	public void expandNoAnim() {
		// Unlike expand(), this runs even when the row is already expanded, and it fires all three
		// callbacks at once in order.
		mState = STATE_EXPAND;

		if (mExpandAnim != null) {
			mExpandAnim.cancel();
		}

		mExpandedHeight = mExpandHeight;
		int oldtop = getPaddingTop();
		setPadding(0, mExpandedHeight, 0, 0);
		int newtop = getPaddingTop();
		if (getParent() instanceof DragListItemViewAnimListener) {
			((DragListItemViewAnimListener) getParent()).onExpandStart(this);
			((DragListItemViewAnimListener) getParent()).onExpandProgress(this,
					newtop - oldtop);
			((DragListItemViewAnimListener) getParent()).onExpandEnd(this);
		}
	}

	/**
	 * Returns the part of delta this row could not absorb: with a 30 px gap and delta 50, the gap
	 * becomes -20, padding goes to 0, the state returns to normal and 20 is returned so the caller
	 * can pass it on. A row that is already normal returns all of delta.
	 */
	public int collapse(final int delta) {
		if (STATE_NOMAL != mState) {
			if (mExpandAnim != null) {
				mExpandAnim.cancel();
			}

			mExpandedHeight -= delta;
			if (mExpandedHeight > 0) {
				setPadding(0, mExpandedHeight, 0, 0);
				mState = STATE_COLLAPSE;
				return 0;
			} else if (mExpandedHeight == 0) {
				setPadding(0, 0, 0, 0);
				mState = STATE_NOMAL;
				return 0;
			} else {
				setPadding(0, 0, 0, 0);
				mState = STATE_NOMAL;
				int ret = -mExpandedHeight;
				mExpandedHeight = 0;
				return ret;
			}
		}
		return delta;
	}

	public void reset() {
		// The state is set before cancel(), so a frame that is still pending fails the check in
		// the update listener and leaves the padding alone.
		mState = STATE_NOMAL;
		if (mExpandAnim != null) {
			mExpandAnim.cancel();
		}

		mExpandedHeight = 0;
		setPadding(0, mExpandedHeight, 0, 0);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		View divider = findViewById(R.id.divider);
		// The divider is visible only while a gap is open; a zero or negative top hides it.
		if (top > 0) {
			if (divider.getVisibility() == View.INVISIBLE) {
				divider.setVisibility(View.VISIBLE);
			}
		} else {
			if (divider.getVisibility() != View.INVISIBLE) {
				divider.setVisibility(View.INVISIBLE);
			}
		}
		super.setPadding(left, top, right, bottom);
	}

	public static interface DragListItemViewAnimListener {
		void onExpandStart(View view);

		void onExpandProgress(View view, int delta);

		void onExpandEnd(View view);
	}
}
