package com.selvabex.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selvabex.net.loading.interf.WcfCallback;
import com.selvabex.net.loading.interf.WcfTask;
import com.selvabex.net.loading.task.TaskRunner;

/**
 * A fragment that calls the web service, like WcfActivity: execute runs a task off the UI
 * thread, and onSuccess or onError gets its outcome on the UI thread.
 */
public abstract class WcfFragment extends Fragment implements WcfCallback {

	private Toast mToast;

	/**
	 * Called when the fragment's view is created, with the saved state.
	 */
	public abstract void onCreateView(Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		onCreateView(savedInstanceState);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void execute(WcfTask task) {
		TaskRunner.execute(task, this);
	}

	/**
	 * Shows the text in the fragment's one toast, replacing the text it shows.
	 */
	public void toast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}
}
