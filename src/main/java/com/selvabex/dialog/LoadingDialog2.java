package com.selvabex.dialog;

import android.content.Context;
import android.view.Window;

import com.gy.longjianglu2.R;
import com.selvabex.net.loading.interf.Dialog;

/**
 * A spinning "loading" dialog that a task shows while it runs.
 */
public class LoadingDialog2 extends android.app.Dialog implements Dialog {

	public LoadingDialog2(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.misc_loading_dialog);
		setCanceledOnTouchOutside(false);
	}
}
