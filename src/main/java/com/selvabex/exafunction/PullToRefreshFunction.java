package com.selvabex.exafunction;

import android.content.Context;

import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The "last updated" time of a pull-to-refresh list: kept under the info's timePrefName and shown
 * in the list's pull-down header.
 */
public class PullToRefreshFunction extends BaseFunction {

	private Context context;

	private PullToRefreshInfo info;

	/**
	 * Shows the time stored for info.timePrefName, if any, on info.refresh_lv.
	 */
	public PullToRefreshFunction(Context context, PullToRefreshInfo info) {
		this.context = context;
		this.info = info;
		showRefreshTime();
	}

	/**
	 * Stores now as the last refresh time and shows it.
	 */
	public void updateRefreshTime() {
		getPreferences(context).edit().putLong(info.timePrefName, System.currentTimeMillis()).apply();
		showRefreshTime();
	}

	private void showRefreshTime() {
		long time = getPreferences(context).getLong(info.timePrefName, 0);
		if (time > 0) {
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
			info.refresh_lv.getLoadingLayoutProxy(true, false)
					.setLastUpdatedLabel(context.getString(R.string.misc_last_updated, date));
		}
	}

	/**
	 * What a screen gives: the key its time is kept under and its list.
	 */
	public static class PullToRefreshInfo {
		public String timePrefName;
		public PullToRefreshBase<?> refresh_lv;
	}
}
