/*
 * Shows the About screen: it sets the header title, displays the app version from
 * Utils.getAppVersionName and closes on the back image.
 */
package com.selvabex.longjianglu.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.utils.Utils;

public class AboutUsActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	private TextView head_title;
	private TextView version;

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
		// The version appears as "(Version  x)", with two spaces after the word.
		version.setText("(Version  "+ Utils.getAppVersionName(AboutUsActivity.this)+")");
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("关于我们");

		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back image has this listener, so every click closes the screen.
		finish();
	}
}
