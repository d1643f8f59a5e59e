package com.selvabex.net.loading.interf;

/**
 * A request to the web service, run by WcfActivity/WcfFragment.execute off the UI thread.
 */
public interface WcfTask {
	int getId();

	String getName();

	Object[] getParams();

	/**
	 * The dialog shown while the task runs, or null.
	 */
	Dialog getDialog();

	/**
	 * Sends the request and returns the service's answer; a failure is thrown.
	 */
	String execute();
}
