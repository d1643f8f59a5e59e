/*
 * A WcfTask that sends params to the named method through JsonGetter.getJsonFronNet and returns
 * the answer. Id, name and dialog are only carried for the caller. Unless a constructor sets them,
 * the id is -1 and the name and dialog are null.
 */
package com.selvabex.net.loading.task;

import com.selvabex.net.loading.interf.Dialog;
import com.selvabex.net.loading.interf.WcfTask;
import com.selvabex.wcf.JsonGetter;

/**
 * Calls one service method with its parameters through JsonGetter.
 */
public class ParamsTask implements WcfTask {
	/**
	 * Package-visible so ExtraRunTask can put reworked parameters here before execute.
	 */
	Object[] params;
	private String method;
	private String name;
	private int id = -1;
	private Dialog dialog;

	public ParamsTask(Object[] params, String method) {
		this.params = params;
		this.method = method;
	}

	public ParamsTask(Object[] params, String method, String name) {
		this(params, method);
		this.name = name;
	}

	public ParamsTask(Object[] params, String method, String name, Dialog dialog) {
		this(params, method, name);
		this.dialog = dialog;
	}

	/**
	 * Leaves name null; no constructor sets both a name and an id.
	 */
	public ParamsTask(Object[] params, String method, int id, Dialog dialog) {
		this(params, method);
		this.id = id;
		this.dialog = dialog;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Object[] getParams() {
		return params;
	}

	@Override
	public Dialog getDialog() {
		return dialog;
	}

	@Override
	public String execute() {
		return JsonGetter.getJsonFronNet(params, method);
	}
}
