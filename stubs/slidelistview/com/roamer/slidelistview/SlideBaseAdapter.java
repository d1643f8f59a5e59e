// Stand-in for the SlideListView library's adapter (com.roamer.slidelistview), which no Maven
// repository serves. Written for this project's callers (FavSlideAdapter, UploadNewsAdapter);
// only the members they use.
package com.roamer.slidelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Adapter of a SlideListView. Each row has a front view and up to two back views (left and
 * right) that sliding the front aside shows; subclasses name their layouts per position (0 = no
 * such back view) and build rows with createConvertView.
 */
public abstract class SlideBaseAdapter extends BaseAdapter {
	private final Context mContext;

	public SlideBaseAdapter(Context context) {
		mContext = context;
	}

	/** Layout of the row's front view. */
	public abstract int getFrontViewId(int position);

	/** Layout of the back view shown when the front slides right, or 0. */
	public abstract int getLeftBackViewId(int position);

	/** Layout of the back view shown when the front slides left, or 0. */
	public abstract int getRightBackViewId(int position);

	/** Which back views a swipe may show at this position: those the row has layouts for. */
	public SlideListView.SlideMode getSlideModeInPosition(int position) {
		boolean left = getLeftBackViewId(position) != 0;
		boolean right = getRightBackViewId(position) != 0;
		if (left && right) {
			return SlideListView.SlideMode.BOTH;
		}
		if (left) {
			return SlideListView.SlideMode.LEFT;
		}
		return right ? SlideListView.SlideMode.RIGHT : SlideListView.SlideMode.NONE;
	}

	/**
	 * A new row for the position: its back views and, on top, its front view. Views are found in
	 * it with findViewById as usual. The front view sits in a horizontal LinearLayout, so its
	 * LayoutParams are LinearLayout.LayoutParams.
	 */
	protected android.view.View createConvertView(int position) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		SlideListView.SlideItem item = new SlideListView.SlideItem(mContext);
		int left = getLeftBackViewId(position);
		int right = getRightBackViewId(position);
		if (left != 0) {
			item.setLeftBack(inflater.inflate(left, item, false));
		}
		if (right != 0) {
			item.setRightBack(inflater.inflate(right, item, false));
		}
		item.setFront(inflater.inflate(getFrontViewId(position), item.frontHolder(), false));
		return item;
	}
}
