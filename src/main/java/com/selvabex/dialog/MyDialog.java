package com.selvabex.dialog;

import android.content.Context;

/**
 * A dialog of the layout layoutId: the views of viewIds can be fetched with getView, and clicks on
 * the views of clickIds go to the OnCustomDialogListener.
 */
public class MyDialog extends AbstractDialog {

	public MyDialog(Context context, int layoutId, int[] viewIds, int[] clickIds) {
		super(context);
		setContentView(layoutId);
		for (int id : viewIds) {
			views.put(id, findViewById(id));
		}
		for (int id : clickIds) {
			findViewById(id).setOnClickListener(this);
		}
	}
}
