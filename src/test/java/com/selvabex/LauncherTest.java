/*
 * Checks the home screen that the launcher opens against the server's seed data: the school title,
 * its three column tabs, the first column's news and a first page of ten titles. It also checks
 * that emptying the list of the first columns entry leaves only the title, with no column name and
 * no news pages.
 */
package com.selvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.google.gson.JsonArray;
import com.gy.longjianglu2.R;
import com.selvabex.app.activity.MainActivity;

import org.junit.Test;

public class LauncherTest extends AppTestBase {
	@Test
	public void launcherShowsTheSchoolColumnsAndTheFirstColumnsNews() throws Exception {
		MainActivity main = launch();
		String home = StartApp.describe(main);
		assertTrue(home, home.startsWith("title: 示例学校\ntabs: [学校新闻] [校园活动] [通知公告]\n"
				+ "column shown: 学校新闻\n  - 我校举办青年教师基本功大赛\n  - 校足球队获得区联赛冠军\n"));
		assertEquals(10, StartApp.newsTitles(main, 0).size());
	}

	@Test
	public void aSchoolWithNoColumnsYetShowsAnEmptyHome() throws Exception {
		// The server data is changed before launch, so the app's first request already gets the
		// empty list.
		server.state().data.getAsJsonArray("columns").get(0).getAsJsonObject().add("list", new JsonArray());
		MainActivity main = launch();
		assertEquals("示例学校", text(main, R.id.head_title));
		assertEquals("", text(main, R.id.item_name));
		assertEquals(0, ((ViewPager) main.findViewById(R.id.news_viewpager)).getAdapter().getCount());
	}
}
