/*
 * Shows a static about page: it fills the version label with the app's version name and sets the
 * header title, and tapping the back image closes the screen.
 */
package com.selvabex.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.utils.Utils;

/**
 * 关于我们界面
 * 
 * 
 */

public class AboutUsActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private TextView head_title, version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initViews();
	}

	private void initViews() {
		back = (ImageView) findViewById(R.id.left_image);
		head_title = (TextView) findViewById(R.id.head_title);
		version = (TextView) findViewById(R.id.version);
		version.setText("(Version  " + Utils.getAppVersionName(this) + ")");
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("关于我们");
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back image registers this listener, so any click here simply closes the
		// activity.
		finish();
	}

}
