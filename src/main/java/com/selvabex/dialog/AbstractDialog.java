package com.selvabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A title-less dialog that keeps the views it was asked to look up (getView) and hands clicks to an
 * OnCustomDialogListener. The listener's init runs when it is set, after the views exist.
 */
public abstract class AbstractDialog extends Dialog implements View.OnClickListener {

	protected SparseArray<View> views = new SparseArray<View>();

	protected OnCustomDialogListener onCustomDialogListener;

	public AbstractDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setOnCustomDialogListener(OnCustomDialogListener onCustomDialogListener) {
		this.onCustomDialogListener = onCustomDialogListener;
		onCustomDialogListener.init(this);
	}

	@Override
	public void onClick(View v) {
		if (onCustomDialogListener != null) {
			onCustomDialogListener.onClick(v, this);
		}
	}

	/**
	 * One of the views looked up when the dialog was made, as clazz.
	 */
	public <V extends View> V getView(Class<V> clazz, int id) {
		return clazz.cast(views.get(id));
	}

	public void showAtCenter() {
		getWindow().setGravity(Gravity.CENTER);
		show();
	}

	/**
	 * Shows the dialog along the bottom of the screen, full width.
	 */
	public void showAtBottom() {
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}

	public static abstract class OnCustomDialogListener {

		public abstract void onClick(View v, AbstractDialog dialog);

		/**
		 * Called once when the listener is set on a dialog, to fetch and prepare its views.
		 */
		public void init(AbstractDialog dialog) {
		}
	}
}
