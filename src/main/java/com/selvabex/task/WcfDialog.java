/*
 * Show, hide and dismiss contract for the indicator shown around tasks.
 */
package com.selvabex.task;

public interface WcfDialog {
	void show();
	void hide();
	void dismiss();
}
