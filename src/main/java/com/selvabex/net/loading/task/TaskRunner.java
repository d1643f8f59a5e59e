package com.selvabex.net.loading.task;

import android.os.Handler;
import android.os.Looper;

import com.selvabex.net.loading.interf.Dialog;
import com.selvabex.net.loading.interf.WcfCallback;
import com.selvabex.net.loading.interf.WcfTask;

/**
 * Runs a task on its own thread. The task's dialog is shown and dismissed, and the callback is
 * called, on the UI thread.
 */
public class TaskRunner {
	public static void execute(final WcfTask task, final WcfCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final Dialog dialog = task.getDialog();
		if (dialog != null) {
			dialog.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					result = task.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String answer = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (answer != null) {
							callback.onSuccess(answer, task);
						} else {
							callback.onError(task);
						}
					}
				});
			}
		}).start();
	}
}
