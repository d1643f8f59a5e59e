/*
 * FragmentActivity base with the same two toast helpers: toastShow shows a short toast directly,
 * handlerPost posts it to the supplied Handler so it can be called from a non-UI thread.
 */
package com.selvabex.longjianglu.ui.base;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class BaseFragmentActivity extends FragmentActivity {

	protected void toastShow(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void handlerPost(Handler handler, final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseFragmentActivity.this, text,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
