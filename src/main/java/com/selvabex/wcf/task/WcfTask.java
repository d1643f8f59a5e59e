/*
 * Wraps one remote call, with its argument array and method name, so a task manager can run it and
 * read the JSON result afterwards.
 */
package com.selvabex.wcf.task;

import com.selvabex.wcf.JsonGetter;

public class WcfTask implements Task {
	private Object[] params;
	private String method;
	private String taskName;
	/**
	 * Defaults to true, so only the four-argument constructor can turn the dialog off.
	 */
	private boolean isShowDialog = true;

	private String result;

	public WcfTask(Object[] objects, String method) {
		super();
		this.params = objects;
		this.method = method;
	}
	
	public WcfTask(Object[] objects, String method, String taskName) {
		super();
		this.params = objects;
		this.method = method;
		this.taskName = taskName;
	}
	
	public WcfTask(Object[] objects, String method, String taskName,
			boolean isShowDialog) {
		super();
		this.params = objects;
		this.method = method;
		this.taskName = taskName;
		this.isShowDialog = isShowDialog;
	}

	public boolean isShowDialog() {
		return isShowDialog;
	}

	public String getTaskName() {
		return taskName;
	}

	@Override
	public boolean execute() {
		boolean wcfExcuted = true;
		try {
			// If the call throws, result keeps its earlier value, so getResult is only meaningful
			// after execute returned true.
			result = JsonGetter.getJsonFronNet(params, method);
		} catch (Exception e) {
			e.printStackTrace();
			wcfExcuted = false;
		}
		return wcfExcuted;
	}

	@Override
	public String getResult() {
		return result;
	}

}
