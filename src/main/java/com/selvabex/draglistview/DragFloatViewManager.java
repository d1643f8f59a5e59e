package com.selvabex.draglistview;

import android.view.View;

/**
 * Creates the view that floats during a drag and disposes of it afterwards.
 */
public interface DragFloatViewManager {
	/**
	 * startDrag创建悬浮窗的回调
	 * 
	 * @param position
	 *            列表位置
	 * @return 返回悬浮窗
	 */
	View onCreateFloatView(int position);

	/**
	 * stopDrag销毁悬浮窗的回调
	 * 
	 * @param floatView
	 *            需要销毁的floatView
	 */
	void onDestroyFloatView(View floatView);
}
