package com.selvabex.base.activity;

import android.app.Activity;

import butterknife.ButterKnife;

import com.selvabex.view.SQToolBar;

/**
 * Binds the layout's views (ButterKnife) as soon as it is set; toolbar is the layout's
 * R.id.toolbar, or null when it has none.
 */
public class BaseActivity extends Activity {

	protected SQToolBar toolbar;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ButterKnife.bind(this);
	}

	/**
	 * Leaves the page.
	 */
	public void onPageBack() {
		finish();
	}
}
