package com.selvabex;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.app.activity.MainActivity;
import com.selvabex.longjianglu.adapter.NewsFragmentAdapter;
import com.selvabex.beans.SchoolNews;

import org.junit.Test;

/**
 * The README's start command (`mvn -B test -Dtest=StartApp ...`): starts the web-service stand-in,
 * opens the launcher as a user would and prints what the home screen shows.
 */
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		System.out.println("web service stand-in: " + server.url());
		System.out.println(describe(launch()));
	}

	/** The home screen as text: its title, the column tabs and the news of the column shown. */
	public static String describe(MainActivity main) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("title: ").append(((TextView) main.findViewById(R.id.head_title)).getText()).append('\n');
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.news_group_hori)).getChildAt(0);
		sb.append("tabs:");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			sb.append(" [").append(((TextView) tabs.getChildAt(i)).getText()).append(']');
		}
		final ViewPager pager = (ViewPager) main.findViewById(R.id.news_viewpager);
		final int page = pager.getCurrentItem();
		sb.append("\ncolumn shown: ").append(((TextView) main.findViewById(R.id.item_name)).getText()).append('\n');
		for (String title : newsTitles(main, page)) {
			sb.append("  - ").append(title).append('\n');
		}
		return sb.toString();
	}

	/** The titles in the news list of the given column page, once it has loaded. */
	public static java.util.List<String> newsTitles(MainActivity main, int page) throws Exception {
		ViewPager pager = (ViewPager) main.findViewById(R.id.news_viewpager);
		final ListView list = (ListView) ((NewsFragmentAdapter) pager.getAdapter()).getFragment(page).getView()
				.findViewById(R.id.news_listview);
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		java.util.List<String> titles = new java.util.ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(((SchoolNews) adapter.getItem(i)).getNewslist_head());
		}
		return titles;
	}
}
