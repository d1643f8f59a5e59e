package com.selvabex.net.loading.task;

import com.selvabex.net.loading.interf.Dialog;
import com.selvabex.net.loading.interf.WcfTask;

/**
 * Wraps a ParamsTask and lets an ExtraRunnable rework its parameters on the worker thread before
 * the request is sent. It reports the inner task's id, name and dialog.
 */
public class ExtraRunTask implements WcfTask {
	private ParamsTask task;
	private ExtraRunnable extraRunnable;

	public ExtraRunTask(ParamsTask task) {
		this.task = task;
	}

	public void setExtraRunnable(ExtraRunnable extraRunnable) {
		this.extraRunnable = extraRunnable;
	}

	@Override
	public int getId() {
		return task.getId();
	}

	@Override
	public String getName() {
		return task.getName();
	}

	@Override
	public Object[] getParams() {
		return task.getParams();
	}

	@Override
	public Dialog getDialog() {
		return task.getDialog();
	}

	@Override
	public String execute() {
		if (extraRunnable != null) {
			task.params = extraRunnable.onExecute(task.getParams());
		}
		return task.execute();
	}

	public interface ExtraRunnable {
		Object[] onExecute(Object[] params);
	}
}
