package com.selvabex.draglistview;

/**
 * Called once when the finger lifts, with the start and end positions.
 */
public interface DragListViewListener {
	/**
	 * 手指松开时的回调
	 * @param origPos 原始位置
	 * @param afterPos 最终位置
	 */
	void onDrop(int origPos, int afterPos);
}
