package com.selvabex.base.activity;

import com.selvabex.exafunction.PullToRefreshFunction;

/**
 * A WcfActivity around a pull-to-refresh list that shows when it was last refreshed.
 */
public abstract class PullToRefreshActivity extends WcfActivity {

	private PullToRefreshFunction pullToRefreshFunction;

	/**
	 * The list and the name its refresh time is kept under; asked once the layout is bound.
	 */
	protected abstract PullToRefreshFunction.PullToRefreshInfo getPullToRefreshInfo();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		pullToRefreshFunction = new PullToRefreshFunction(this, getPullToRefreshInfo());
	}

	/**
	 * Records now as the last refresh time and shows it on the list.
	 */
	public void updateRefreshTime() {
		pullToRefreshFunction.updateRefreshTime();
	}
}
