// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib, in the fork whose
// CanvasTransformer also gets the view), which no Maven repository serves. Written for this
// project's callers (app/activity/MainActivity, NewsPagerFragment); only the members they use.
package com.jeremyfeinstein.slidingmenu.lib;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A view holding the content above and the menu behind it on the left. Opening the menu slides
 * the content to the right until only the behind offset of it is still visible; a drag from the
 * left margin of the content opens it, a tap or a drag to the left on the shifted content closes
 * it. While the menu is not closed, the transformers are applied to the canvas of each side
 * before it draws.
 */
public class SlidingMenu extends FrameLayout {
	/** The menu is on the left of the content. */
	public static final int LEFT = 0;
	/** A drag opens the menu only when it starts in the left margin of the content. */
	public static final int TOUCHMODE_MARGIN = 0;

	private static final int MARGIN_DP = 48;
	private static final int DURATION = 250;

	/** Changes a side's canvas before it draws, given how far the menu is open (0 closed .. 1 open). */
	public interface CanvasTransformer {
		void transformCanvas(View content, Canvas canvas, float percentOpen);
	}

	private final Side mBehind;
	private final Side mAbove;
	private final List<View> mIgnoredViews = new ArrayList<View>();
	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMargin;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mFadeDegree;
	/** Current left edge of the content. */
	private int mOffset;
	private boolean mMenuShowing;
	// touch state
	private float mDownX, mDownY, mLastX;
	private boolean mTracking, mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new Side(context, true);
		mAbove = new Side(context, false);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.INVISIBLE);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMargin = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
	}

	/** Puts the view as the content (above). */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Puts the view as the menu (behind). */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Only LEFT exists: the menu lies on the left of the content. */
	public void setMode(int mode) {
		mMode = mode;
	}

	/** Only TOUCHMODE_MARGIN exists: drags open the menu from the content's left margin. */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/**
	 * Width of the shadow along the content's left edge; no shadow drawable is set, so it draws
	 * nothing.
	 */
	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	/** How much of the content stays visible when the menu is open. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setBehindCanvasTransformer(CanvasTransformer t) {
		mBehind.transformer = t;
	}

	public void setAboveCanvasTransformer(CanvasTransformer t) {
		mAbove.transformer = t;
	}

	/** The image shown behind both sides (around the transformed menu and content). */
	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	/** How much the menu is darkened while closed: 0 none, 1 black. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** Touches starting on an ignored view never move the menu. */
	public void addIgnoredView(View v) {
		if (!mIgnoredViews.contains(v)) {
			mIgnoredViews.add(v);
		}
	}

	public void removeIgnoredView(View v) {
		mIgnoredViews.remove(v);
	}

	public void showMenu() {
		mMenuShowing = true;
		smoothTo(menuWidth());
	}

	public void showContent() {
		mMenuShowing = false;
		smoothTo(0);
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private float percentOpen() {
		int w = menuWidth();
		return w == 0 ? (mMenuShowing ? 1f : 0f) : Math.min(1f, (float) mOffset / w);
	}

	private void setOffset(int offset) {
		mOffset = offset;
		mAbove.offsetLeftAndRight(offset - mAbove.getLeft());
		mBehind.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		mAbove.invalidate();
		mBehind.invalidate();
		invalidate();
	}

	/** Moves the content to x over DURATION ms, stepping on the UI thread. */
	private void smoothTo(int x) {
		mScroller.abortAnimation();
		removeCallbacks(mStep);
		if (getWidth() == 0) {
			// not laid out yet: onLayout places the content from mMenuShowing
			return;
		}
		mScroller.startScroll(mOffset, 0, x - mOffset, 0, DURATION);
		post(mStep);
	}

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			setOffset(mScroller.getCurrX());
			if (more) {
				postDelayed(this, 16);
			}
		}
	};

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mScroller.isFinished() && !mDragging) {
			mOffset = mMenuShowing ? menuWidth() : 0;
		}
		int w = right - left, h = bottom - top;
		mBehind.layout(0, 0, w, h);
		mAbove.layout(mOffset, 0, mOffset + w, h);
		mBehind.setVisibility(mOffset > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	private boolean inIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		int[] loc = new int[2];
		getLocationInWindow(loc);
		int x = (int) ev.getX() + loc[0], y = (int) ev.getY() + loc[1];
		for (View v : mIgnoredViews) {
			if (v.isShown() && v.getGlobalVisibleRect(rect) && rect.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			if (mMenuShowing) {
				// touches on the shifted content belong to the menu: they close it
				mTracking = ev.getX() >= mOffset;
				return mTracking;
			}
			mTracking = mTouchModeAbove == TOUCHMODE_MARGIN && ev.getX() < mMargin && !inIgnoredView(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mTracking && startDrag(ev)) {
				return true;
			}
			return false;
		default:
			mTracking = false;
			return false;
		}
	}

	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			mDragging = true;
			mLastX = ev.getX();
			mScroller.abortAnimation();
			removeCallbacks(mStep);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) {
			return false;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && !startDrag(ev)) {
				return true;
			}
			int x = mOffset + (int) (ev.getX() - mLastX);
			mLastX = ev.getX();
			setOffset(Math.max(0, Math.min(menuWidth(), x)));
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// settles on the nearer side
				if (mOffset > menuWidth() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing) {
				showContent();
			}
			mTracking = mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mMenuShowing) {
				showMenu();
			} else {
				showContent();
			}
			mTracking = mDragging = false;
			return true;
		}
		return true;
	}

	/** One side (menu or content): applies its transformer before drawing its children. */
	private class Side extends FrameLayout {
		final boolean behind;
		CanvasTransformer transformer;

		Side(Context context, boolean behind) {
			super(context);
			this.behind = behind;
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			float percent = percentOpen();
			int save = canvas.save();
			// closed, the content draws as it is
			if (transformer != null && percent > 0) {
				transformer.transformCanvas(this, canvas, percent);
			}
			super.dispatchDraw(canvas);
			if (behind && mFadeDegree > 0) {
				canvas.drawColor(Color.argb((int) (255 * mFadeDegree * (1 - percent)), 0, 0, 0));
			}
			canvas.restoreToCount(save);
		}
	}
}
