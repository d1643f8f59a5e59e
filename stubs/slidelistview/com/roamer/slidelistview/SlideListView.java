// Stand-in for the SlideListView library (com.roamer.slidelistview), which no Maven repository
// serves. Written for this project's callers (FavoriteNewsActivity, UploadNewsFragment and the
// adapters FavSlideAdapter, UploadNewsAdapter); only the members they use.
package com.roamer.slidelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows (made by a SlideBaseAdapter) slide their front view aside to show a back
 * view: by a horizontal swipe, as the adapter's slide mode for the row allows, or by openDirect.
 * At most one row is open; a touch on another row, a tap on the open row's front, closeDirect or a
 * change of the adapter's data closes it.
 */
public class SlideListView extends ListView {

	/** Which back views a swipe may show: LEFT the left one (front slides right), RIGHT the right one. */
	public enum SlideMode {
		NONE, LEFT, RIGHT, BOTH
	}

	private SlideBaseAdapter mSlideAdapter;
	/** List position (headers included) of the open row, or INVALID_POSITION. */
	private int mOpenPosition = INVALID_POSITION;
	private boolean mOpenLeft;
	private final int mTouchSlop;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mOpenPosition = INVALID_POSITION;
		}

		@Override
		public void onInvalidated() {
			mOpenPosition = INVALID_POSITION;
		}
	};

	// touch state
	private float mDownX, mDownY, mLastX;
	private int mTouchPosition;
	private SlideItem mTouchItem;
	private SlideMode mTouchMode;
	private boolean mTracking, mSliding, mSwallow, mOnOpenFront;

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mSlideAdapter != null) {
			mSlideAdapter.unregisterDataSetObserver(mObserver);
		}
		mSlideAdapter = adapter instanceof SlideBaseAdapter ? (SlideBaseAdapter) adapter : null;
		if (mSlideAdapter != null) {
			mSlideAdapter.registerDataSetObserver(mObserver);
		}
		mOpenPosition = INVALID_POSITION;
		super.setAdapter(adapter);
	}

	/** Opens the row at the adapter position at once, showing its left (true) or right back view. */
	public void openDirect(int position, boolean left) {
		mOpenPosition = position + getHeaderViewsCount();
		mOpenLeft = left;
		syncItems();
	}

	/** Closes the open row at once. */
	public void closeDirect() {
		mOpenPosition = INVALID_POSITION;
		syncItems();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		syncItems();
	}

	/** Puts every visible row in its state: the open row open, the others closed. */
	private void syncItems() {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof SlideItem) || (mSliding && child == mTouchItem)) {
				continue;
			}
			SlideItem item = (SlideItem) child;
			item.setOffset(first + i == mOpenPosition ? item.openOffset(mOpenLeft) : 0);
		}
	}

	/**
	 * Inside a scrolling parent (which measures with no height limit) the list takes the height of
	 * all its rows, so every row shows.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			if (mSwallow || mOnOpenFront) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (startSlide(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void onDown(MotionEvent ev) {
		mDownX = mLastX = ev.getX();
		mDownY = ev.getY();
		mSliding = mSwallow = mOnOpenFront = false;
		mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
		View child = mTouchPosition == INVALID_POSITION ? null : getChildAt(mTouchPosition - getFirstVisiblePosition());
		mTouchItem = child instanceof SlideItem ? (SlideItem) child : null;
		int adapterPosition = mTouchPosition - getHeaderViewsCount();
		mTouchMode = mTouchItem == null || mSlideAdapter == null || adapterPosition < 0
				|| adapterPosition >= mSlideAdapter.getCount() ? SlideMode.NONE
				: mSlideAdapter.getSlideModeInPosition(adapterPosition);
		mTracking = mTouchItem != null;
		if (mOpenPosition != INVALID_POSITION) {
			if (mTouchPosition != mOpenPosition) {
				// a touch elsewhere only closes the open row
				closeDirect();
				mSwallow = true;
			} else {
				// on the open row the back view gets its touches; the front can be slid or tapped shut
				mOnOpenFront = mTouchItem.isOnFront(ev.getX() - mTouchItem.getLeft());
				mTracking = mOnOpenFront;
			}
		}
	}

	/** Starts sliding the touched row once the finger moved sideways past the slop. */
	private boolean startSlide(MotionEvent ev) {
		if (mSliding) {
			return true;
		}
		if (!mTracking || mSwallow) {
			return false;
		}
		float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
			mTracking = false;
			return false;
		}
		if (Math.abs(dx) <= mTouchSlop || (mTouchMode == SlideMode.NONE && !mOnOpenFront)) {
			return false;
		}
		mSliding = true;
		mLastX = ev.getX();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// the list forgets the tap or scroll it was tracking
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_MOVE && startSlide(ev)) {
			int min = allows(SlideMode.RIGHT) ? mTouchItem.openOffset(false) : 0;
			int max = allows(SlideMode.LEFT) ? mTouchItem.openOffset(true) : 0;
			int x = mTouchItem.getOffset() + (int) (ev.getX() - mLastX);
			mLastX = ev.getX();
			mTouchItem.setOffset(Math.max(min, Math.min(max, x)));
			return true;
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			boolean handled = mSliding || mSwallow || mOnOpenFront;
			if (mSliding) {
				// settles open if slid past half of the back view, else closed
				int offset = mTouchItem.getOffset();
				boolean left = offset > 0;
				int open = mTouchItem.openOffset(left);
				mSliding = false;
				if (open != 0 && Math.abs(offset) * 2 > Math.abs(open)) {
					openDirect(mTouchPosition - getHeaderViewsCount(), left);
				} else {
					closeDirect();
				}
			} else if (mOnOpenFront && action == MotionEvent.ACTION_UP) {
				closeDirect();
			}
			mTracking = mSwallow = mOnOpenFront = false;
			if (handled) {
				return true;
			}
		} else if (mSwallow || mOnOpenFront || mSliding) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Whether the touched row may show the given side: by its slide mode, or being open on it. */
	private boolean allows(SlideMode side) {
		if (mTouchMode == SlideMode.BOTH || mTouchMode == side) {
			return true;
		}
		return mTouchPosition == mOpenPosition && mOpenLeft == (side == SlideMode.LEFT);
	}

	/** A row: back views at the left and right edges, the front view over them, shifted by the offset. */
	static class SlideItem extends FrameLayout {
		private View mLeftBack, mRightBack;
		private final LinearLayout mFrontHolder;
		private int mOffset;

		SlideItem(Context context) {
			super(context);
			mFrontHolder = new LinearLayout(context);
			mFrontHolder.setOrientation(LinearLayout.HORIZONTAL);
			addView(mFrontHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		ViewGroup frontHolder() {
			return mFrontHolder;
		}

		void setFront(View front) {
			mFrontHolder.addView(front);
		}

		void setLeftBack(View back) {
			mLeftBack = back;
			addBack(back, Gravity.LEFT);
		}

		void setRightBack(View back) {
			mRightBack = back;
			addBack(back, Gravity.RIGHT);
		}

		private void addBack(View back, int gravity) {
			LayoutParams lp = new LayoutParams(back.getLayoutParams().width, LayoutParams.MATCH_PARENT, gravity);
			back.setVisibility(View.INVISIBLE);
			addView(back, 0, lp);
		}

		/** The front offset that shows the left (positive) or right (negative) back view fully; 0 if none. */
		int openOffset(boolean left) {
			View back = left ? mLeftBack : mRightBack;
			if (back == null) {
				return 0;
			}
			return left ? back.getMeasuredWidth() : -back.getMeasuredWidth();
		}

		int getOffset() {
			return mOffset;
		}

		boolean isOnFront(float x) {
			return x >= mFrontHolder.getLeft() && x < mFrontHolder.getRight();
		}

		void setOffset(int offset) {
			mOffset = offset;
			mFrontHolder.offsetLeftAndRight(offset - mFrontHolder.getLeft());
			showBacks();
			invalidate();
		}

		private void showBacks() {
			if (mLeftBack != null) {
				mLeftBack.setVisibility(mOffset > 0 ? View.VISIBLE : View.INVISIBLE);
			}
			if (mRightBack != null) {
				mRightBack.setVisibility(mOffset < 0 ? View.VISIBLE : View.INVISIBLE);
			}
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			mFrontHolder.offsetLeftAndRight(mOffset - mFrontHolder.getLeft());
		}
	}
}
