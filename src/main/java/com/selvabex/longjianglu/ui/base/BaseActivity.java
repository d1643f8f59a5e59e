/*
 * Activity base with short-toast helpers: toastShow shows one at once on the calling thread, while
 * handlerPost queues it on the given Handler's thread, for example from a worker.
 */
package com.selvabex.longjianglu.ui.base;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

public class BaseActivity extends Activity {
	
	protected void toastShow(String content){
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}
	
	protected void handlerPost(Handler hander,final String text){
		hander.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
