package com.selvabex.net.loading.interf;

/**
 * Receives a task's outcome on the UI thread.
 */
public interface WcfCallback {
	boolean onSuccess(String result, WcfTask wcfTask);

	void onError(WcfTask wcfTask);
}
