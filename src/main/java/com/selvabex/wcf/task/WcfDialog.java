/*
 * Dialog operations that AsycnDialog drives through show and hide.
 */
package com.selvabex.wcf.task;

public interface WcfDialog {
	public void show();

	public void dismiss();

	public void hide();
}
