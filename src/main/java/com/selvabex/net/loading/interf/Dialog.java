package com.selvabex.net.loading.interf;

/**
 * A loading indicator shown while a task runs.
 */
public interface Dialog {
	void show();

	void dismiss();
}
