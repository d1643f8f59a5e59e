package com.selvabex.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.selvabex.net.loading.interf.WcfCallback;
import com.selvabex.net.loading.interf.WcfTask;
import com.selvabex.net.loading.task.TaskRunner;

/**
 * A page that calls the web service: execute runs a task off the UI thread, and its answer comes
 * back to onSuccess, or its failure to onError, on the UI thread.
 */
public abstract class WcfActivity extends BaseActivity implements WcfCallback {

	protected Activity mActivity;

	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
	}

	public void execute(WcfTask task) {
		TaskRunner.execute(task, this);
	}

	/**
	 * Shows the text in the page's one toast, replacing the text it shows.
	 */
	public void toast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	public void toast(int resId) {
		toast(getString(resId));
	}

	/**
	 * Shows the text in a toast of its own.
	 */
	public void toastShow(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void toastShow(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Asks the user to confirm message; okListener runs on OK.
	 */
	public void mDialog(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
