/*
 * Counts show and dismiss calls so that overlapping tasks share one wrapped dialog, showing it on
 * the first show and hiding it on the last dismiss.
 */
package com.selvabex.wcf.task;

import com.selvabex.net.loading.interf.Dialog;

public class AsycnDialog implements Dialog {
	private static final String TAG = AsycnDialog.class.getSimpleName();
	private WcfDialog wcfDialog;
	private int num = 0;

	public AsycnDialog(WcfDialog wcfDialog) {
		this.wcfDialog = wcfDialog;
	}

	@Override
	public synchronized void show() {
		if (num == 0) {
			wcfDialog.show();
		}
		num++;
	}

	@Override
	public synchronized void dismiss() {
		if (num == 1) {
			wcfDialog.hide();
		}
		num--;
	}
}
