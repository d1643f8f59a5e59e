/*
 * Exercises the news parts of the app: the home's column tabs with their paged lists and cover
 * pager, the class menu with its grade and class chooser, the news detail page with its comments
 * and comment writing, and the recipe page. Helpers reach into the home pager's fragments and the
 * tab strip to read what is shown. Tests change the server state to add comments or news, and stop
 * the server and start it again on the same port to make loads fail and then succeed. Timing comes
 * from waitFor, which idles the main looper until the app's answers from other threads have been
 * handled.
 */
package com.selvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvabex.app.activity.CommentsActivity;
import com.selvabex.app.activity.MainActivity;
import com.selvabex.app.activity.NewsDetailActivity;
import com.selvabex.app.login.UserCenterActivity;
import com.selvabex.base.Variables;
import com.selvabex.beans.NewsComment;
import com.selvabex.longjianglu.adapter.NewsFragmentAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wcfstub.WcfServer;

/** Home columns and paging, class news, news detail and comments, recipe. */
public class NewsReadingTest extends AppTestBase {
	/**
	 * FIRST is the newest news of the first column; LAST is the thirteenth and last, the one only
	 * a pull-up can bring.
	 */
	private static final String FIRST = "我校举办青年教师基本功大赛", LAST = "我校举行新学期开学典礼";

	private static View page(MainActivity main, int i) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.news_viewpager);
		// The page is read through the adapter's fragment for position i, so a column can be read
		// even while the pager shows another.
		return ((NewsFragmentAdapter) pager.getAdapter()).getFragment(i).getView();
	}

	private static ViewGroup tabs(MainActivity main) {
		// The tab strip's scroll view holds one layout, whose children are the tab labels.
		return (ViewGroup) ((ViewGroup) main.findViewById(R.id.news_group_hori)).getChildAt(0);
	}

	private static String tabNames(MainActivity main) {
		String names = "";
		for (int i = 0; i < tabs(main).getChildCount(); i++) {
			names += text(tabs(main).getChildAt(i)) + " ";
		}
		// trim drops the trailing space, so three tabs read as "学校新闻 校园活动 通知公告".
		return names.trim();
	}

	/** The cover block: "title | dots | selected dot | pager item" (item 1 is the first news). */
	private static String cover(View page) {
		ViewGroup dots = (ViewGroup) page.findViewById(R.id.dotPointerLayout);
		int selected = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			int color = ((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor();
			// The selected dot is found by its background colour; the last dot with that colour
			// wins, and -1 means no dot has it.
			selected = color == page.getResources().getColor(R.color.dot_pointer_selected) ? i : selected;
		}
		// The item runs one ahead of the selected dot: from item 1, four swipes reach item 5,
		// which shows the first news again with dot 0.
		int item = ((ViewPager) page.findViewById(R.id.news_cover_viewpager)).getCurrentItem();
		return text(page.findViewById(R.id.news_cover_title)) + " | " + dots.getChildCount() + " | " + selected + " | " + item;
	}

	private static void pullUp(View page) throws Exception {
		// A 300-pixel upward drag on the column's pull-to-refresh container asks for the next
		// page.
		drag(page.findViewById(R.id.news_pull_scroll), 100, 300, 100, 0);
	}

	private static List<String> comments(CommentsActivity c) {
		Adapter a = refreshList(c).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// Only NewsComment items are taken, so other entries the wrapped adapter holds are
			// skipped.
			if (a.getItem(i) instanceof NewsComment) {
				out.add(((NewsComment) a.getItem(i)).getContent());
			}
		}
		return out;
	}

	/** Published comments 评论1..评论n on a news item, 评论n the newest. */
	private void addComments(String newsId, int n) {
		// The ids and the day of the date follow i, so a higher number is newer and 评论n comes
		// first in the list; status '1' makes them public.
		for (int i = 1; i <= n; i++) {
			server.state().data.getAsJsonArray("comments").add(JsonParser.parseString(String.format(
					"{id:'t%d',newsId:'%s',name:'家长',content:'评论%d',date:'2020-01-%02d 09:00',status:'1'}", i, newsId, i, i)));
		}
	}

	private static CommentsActivity openComments(NewsDetailActivity detail) throws Exception {
		final CommentsActivity c = open(detail, R.id.news_detail_comment_tv, CommentsActivity.class);
		// Ten is one full page, so the caller must have added at least ten public comments first.
		waitFor(() -> comments(c).size() == 10);
		return c;
	}

	private static NewsDetailActivity openFirstNews(MainActivity main) throws Exception {
		StartApp.newsTitles(main, 0);
		ListView list = (ListView) page(main, 0).findViewById(R.id.news_listview);
		// Position 0 is the newest news of the first column, which the tests use as news 113.
		list.performItemClick(list.getChildAt(0), 0, 0);
		return next(main, NewsDetailActivity.class);
	}

	@Test
	public void homeShowsEachColumnPagesItsNewsAndRetriesWhenTheServiceIsDown() throws Exception {
		// The server is stopped before the activity is built, so the first load fails and the home
		// offers its reload text.
		int port = server.port();
		server.stop();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> "点击屏幕中心,重新加载".equals(text(main.findViewById(R.id.loading_tv))));

		server = WcfServer.start(port);
		// A click on the loading frame retries at once, and its text switches back to the loading
		// message before any answer arrives.
		main.findViewById(R.id.loading_frala).performClick();
		assertEquals("正在加载中,请稍后...", text(main.findViewById(R.id.loading_tv)));
		waitFor(() -> main.findViewById(R.id.loading_frala).getVisibility() == View.GONE);
		// The cover shows FIRST, with four dots, the first of them selected, at pager item 1.
		waitFor(() -> (FIRST + " | 4 | 0 | 1").equals(cover(page(main, 0))));

		pullUp(page(main, 0));
		// Thirteen is a full page of ten plus a short page of three, which is what ends paging.
		waitFor(() -> StartApp.newsTitles(main, 0).size() == 13);
		waitFor(() -> LAST.equals(StartApp.newsTitles(main, 0).get(12)));
		waitForToast("没有更多了");
		drag(page(main, 0).findViewById(R.id.news_pull_scroll), 100, 200, 100, 500); // pull down
		// A pull-down reloads from the start, back to a single page of ten.
		waitFor(() -> StartApp.newsTitles(main, 0).size() == 10);

		tabs(main).getChildAt(2).performClick();
		assertEquals("通知公告", text(main.findViewById(R.id.item_name)));
		assertEquals("关于期末考试安排的通知", StartApp.newsTitles(main, 2).get(0));
		// A rightward swipe on the home pager goes back one column, from 通知公告 to 校园活动.
		drag(main.findViewById(R.id.news_viewpager), 50, 400, 250, 400);
		waitFor(() -> "校园活动".equals(text(main.findViewById(R.id.item_name))));
		assertEquals(4, StartApp.newsTitles(main, 1).size());
	}

	@Test
	public void classMenuShowsTheFirstClassTheChooserSwitchesAndSchoolReturns() throws Exception {
		// The class entry in the side menu shows the first class of the first grade, the chooser
		// popup lists grades with their classes, and the school entry brings the school's columns
		// back.
		final MainActivity main = launch();
		main.findViewById(R.id.left_image).performClick();
		waitFor(() -> main.findViewById(R.id.function_rela7).isShown());
		main.findViewById(R.id.function_rela7).performClick();
		waitFor(() -> "一年级一班".equals(text(main.findViewById(R.id.head_title))));
		waitFor(() -> !main.findViewById(R.id.function_rela7).isShown());
		assertEquals("班级新闻 班级相册", tabNames(main));
		assertEquals(Arrays.asList("一年级一班主题班会"), StartApp.newsTitles(main, 0));

		main.findViewById(R.id.chooseclass).performClick();
		ExpandableListView lv = (ExpandableListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.class_select_expandlv);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// Rows come as one grade and then its two classes, so positions 0 and 3 are read from
			// the grade view and the others from the class view; this only fits the seed's two
			// classes per grade.
			rows.add(text(row.findViewById(i % 3 == 0 ? R.id.class_select_grade_tv : R.id.class_select_class_tv)));
		}
		assertEquals(Arrays.asList("一年级(2)", "一班", "二班", "二年级(2)", "一班", "二班"), rows);
		// Position 4 is grade two's first class: 0 is grade one, 1 and 2 its classes, 3 grade two,
		// 4 its first class.
		lv.performItemClick(lv.getAdapter().getView(4, null, lv), 4, 0);
		assertEquals("二年级一班", text(main.findViewById(R.id.head_title)));
		assertEquals("班级新闻", tabNames(main));
		assertEquals(Arrays.asList("二年级一班读书分享会"), StartApp.newsTitles(main, 0));
		lv.performItemClick(lv.getAdapter().getView(5, null, lv), 5, 0); // every class has its columns
		assertEquals("二年级二班", text(main.findViewById(R.id.head_title)));
		assertEquals("班级新闻", tabNames(main));

		main.findViewById(R.id.function_rela8).performClick();
		assertEquals("示例学校", text(main.findViewById(R.id.head_title)));
		assertEquals("学校新闻 校园活动 通知公告", tabNames(main));
		assertEquals(FIRST, StartApp.newsTitles(main, 0).get(0));
	}

	@Test
	public void aClassListThatComesAfterTheUserWentBackToTheSchoolIsOnlyKept() throws Exception {
		// A class list that arrives late must be stored in Variables.mainGradeList without taking
		// over the screen: the school title and tabs stay, and a later class click changes the
		// title at once, with no wait.
		final MainActivity main = launch();
		main.findViewById(R.id.left_image).performClick();
		waitFor(() -> main.findViewById(R.id.function_rela7).isShown());
		synchronized (server.state()) { // the class list is still on its way
			main.findViewById(R.id.function_rela7).performClick();
			main.findViewById(R.id.function_rela8).performClick();
		}
		// After the list lands, one more idle lets any screen change it would post run before the
		// asserts.
		waitFor(() -> Variables.mainGradeList != null);
		waitFor(() -> true);
		assertEquals("示例学校", text(main.findViewById(R.id.head_title)));
		assertEquals("学校新闻 校园活动 通知公告", tabNames(main));
		main.findViewById(R.id.function_rela7).performClick();
		assertEquals("一年级一班", text(main.findViewById(R.id.head_title)));
	}

	@Test
	public void newsOpensItsPageAndItsCommentsWhichALoggedInUserCanAddTo() throws Exception {
		// Twelve public comments on news 113, the first news, fill one page and leave a short
		// second page.
		addComments("113", 12);
		final MainActivity main = launch();
		NewsDetailActivity detail = openFirstNews(main);
		assertEquals("新闻详情", text(detail.findViewById(R.id.head_title)));
		String url = shadowOf((WebView) detail.findViewById(R.id.news_detail_webview)).getLastLoadedUrl();
		// The detail page loads the URL that the server state builds for that news id.
		assertEquals(server.state().newsUrl("113"), url);

		final CommentsActivity logout = openComments(detail);
		assertEquals("评论12", comments(logout).get(0));
		pullUpList(logout);
		waitFor(() -> comments(logout).size() == 12);
		assertEquals("评论1", comments(logout).get(11));
		// Without a login, the write icon only shows a toast.
		logout.findViewById(R.id.write_comment_iv).performClick();
		assertEquals("登录后才能发表评论", ShadowToast.getTextOfLatestToast());

		login(main, "wanglaoshi", "123456", true);
		final CommentsActivity c = openComments(detail);
		c.findViewById(R.id.write_comment_iv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// OK with empty text shows a toast and leaves the dialog open.
		dialog.findViewById(R.id.popu_ok).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.popu_edit)).setText("祝贺老师们");
		dialog.findViewById(R.id.popu_ok).performClick();
		waitForToast("评论成功,正在审核中...");
		waitFor(() -> !dialog.isShowing());
		JsonArray all = server.state().data.getAsJsonArray("comments");
		// The last comment in the server data is the one just sent: it carries the teacher's
		// display name and status 0 until it is approved.
		JsonObject sent = all.get(all.size() - 1).getAsJsonObject();
		assertEquals("113 祝贺老师们 王老师 0", sent.get("newsId").getAsString() + " " + sent.get("content").getAsString()
				+ " " + sent.get("name").getAsString() + " " + sent.get("status").getAsString());

		// Approving it directly in the server state and reopening the comments puts it first, as
		// the newest.
		sent.addProperty("status", "1");
		c.findViewById(R.id.left_image).performClick();
		CommentsActivity again = openComments(detail);
		assertEquals("祝贺老师们", comments(again).get(0));
	}

	@Test
	public void aLoginIsKeptOverARestartAndCanComment() throws Exception {
		// Logs in as a student; the saved login must bring userInfo back after the static state is
		// cleared.
		login(launch(), "xiaoming", "123456", false);
		Variables.clear(); // a restart forgets the process's static state
		MainActivity main = launch();
		waitFor(() -> Variables.userInfo != null);
		UserCenterActivity centre = open(main, R.id.right_image, UserCenterActivity.class);
		assertEquals("类    型：\t学生", text(centre, R.id.user_center_type));
		CommentsActivity c = open(openFirstNews(main), R.id.news_detail_comment_tv, CommentsActivity.class);
		c.findViewById(R.id.write_comment_iv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.popu_edit)).setText("好");
		dialog.findViewById(R.id.popu_ok).performClick();
		waitForToast("评论成功,正在审核中...");
	}

	@Test
	public void recipeOpensTheRecipePageWithoutTheCommentEntry() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.main_oa).performClick();
		// The OA tab's fourth entry opens the detail activity as the recipe page, with a fixed URL
		// and no comment entry.
		NewsDetailActivity recipe = open(main, R.id.oa_function_rela4, NewsDetailActivity.class);
		assertEquals("食谱", text(recipe.findViewById(R.id.head_title)));
		assertEquals(View.GONE, recipe.findViewById(R.id.news_detail_comment_tv).getVisibility());
		assertEquals("http://www.school.example/sp.aspx",
				shadowOf((WebView) recipe.findViewById(R.id.news_detail_webview)).getLastLoadedUrl());
	}

	@Test
	public void aShortPageEndsPagingAndAFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
		// Covers the paging rules for news and comments: a failed load-more keeps the list and the
		// next pull asks for the same page, a short page ends paging, and a failed pull-down
		// clears its indicator.
		final MainActivity main = launch();
		StartApp.newsTitles(main, 0);
		View page = page(main, 0);
		int port = server.port();
		server.stop();
		pullUp(page);
		waitForToast("网络原因,新闻加载失败");
		// Still ten: the failed page added nothing.
		assertEquals(10, StartApp.newsTitles(main, 0).size());

		server = WcfServer.start(port);
		pullUp(page);
		waitForToast("没有更多了");
		assertEquals(LAST, StartApp.newsTitles(main, 0).get(12));
		// After the short page, the mode is PULL_FROM_START, so pull-up is off and only pull-down
		// is left.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START,
				((PullToRefreshBase<?>) page.findViewById(R.id.news_pull_scroll)).getMode());

		// comments: a failed load-more, then the same page again
		addComments("113", 12);
		final CommentsActivity c = openComments(openFirstNews(main));
		server.stop();
		pullUpList(c);
		waitForToast("网络原因，加载评论失败");
		waitFor(() -> !((PullToRefreshListView) c.findViewById(R.id.refresh_lv)).isRefreshing());
		server = WcfServer.start(port);
		// The restarted server begins from seed data, so the comments are added again before the
		// retry.
		addComments("113", 12);
		pullUpList(c);
		// Twelve means the retry asked for page two again; the failed page was not counted as
		// loaded.
		waitFor(() -> comments(c).size() == 12);
		waitForToast("没有更多了");

		// comments: a failed pull-down ends too, and the next pull-down loads again
		server.stop();
		// A pull-down only starts from the top of the list, so the list is scrolled back first.
		refreshList(c).setSelection(0);
		waitFor(() -> true); // the list lays out at its top
		drag(c.findViewById(R.id.refresh_lv), 100, 200, 100, 500);
		waitForToast("网络原因，加载评论失败");
		waitFor(() -> !((PullToRefreshListView) c.findViewById(R.id.refresh_lv)).isRefreshing());
		server = WcfServer.start(port);
		// The comments are added again for the same reason as before the earlier retry.
		addComments("113", 12);
		drag(c.findViewById(R.id.refresh_lv), 100, 200, 100, 500);
		// Ten again: a pull-down replaces the list with the first page.
		waitFor(() -> comments(c).size() == 10);
	}

	@Test
	public void coverPagerTitleAndDotsFollowThePageAlsoFromTheCache() throws Exception {
		final MainActivity main = launch();
		List<String> news = StartApp.newsTitles(main, 0);
		View page = page(main, 0);
		View cover = page.findViewById(R.id.news_cover_viewpager);
		assertEquals(FIRST + " | 4 | 0 | 1", cover(page));
		for (int i = 1; i <= 4; i++) { // four pictures, then the first again
			drag(cover, 250, 90, 50, 90);
			// Swipe i shows news i mod 4 with dot i mod 4 at item i+1; e.g. swipe 4 reaches item
			// 5, which is the first news with dot 0.
			assertEquals(news.get(i % 4) + " | 4 | " + i % 4 + " | " + (i + 1), cover(page));
		}
		drag(cover, 50, 90, 250, 90);
		// A swipe back goes from item 5 to item 4: the fourth news, dot 3.
		assertEquals(news.get(3) + " | 4 | 3 | 4", cover(page));

		// a column seen once is shown from the cache when the school's columns come back
		tabs(main).getChildAt(1).performClick();
		// Column 1 is loaded once before the home switches to a class and back to the school.
		StartApp.newsTitles(main, 1);
		main.findViewById(R.id.function_rela7).performClick();
		waitFor(() -> "一年级一班".equals(text(main.findViewById(R.id.head_title))));
		main.findViewById(R.id.function_rela8).performClick();
		tabs(main).getChildAt(1).performClick();
		// No waitFor comes before these asserts, so the four news and a reset cover must already
		// be there when the tab is tapped.
		assertEquals(4, StartApp.newsTitles(main, 1).size());
		assertEquals("社团招新活动 | 4 | 0 | 1", cover(page(main, 1)));
	}

	/**
	 * Checks a cover pager with only two news, and that a cached column still pages on from where
	 * it stopped.
	 */
	@Test
	public void twoCoverNewsStayShownAndACachedColumnPagesOn() throws Exception {
		for (int i = 1; i <= 16; i++) { // 校园活动 gets 20 published news: two full pages
			server.state().data.getAsJsonArray("news").add(JsonParser.parseString(String.format(
					"{id:'5%02d',column:'0202',title:'活动%d',point:'',content:'',time:'2026-08-%02d 08:00:00',status:'1',author:'王老师',photos:[]}", i, i, i)));
		}
		final MainActivity main = launch();
		tabs(main).getChildAt(2).performClick(); // 通知公告 has two news
		// Waits for the 通知公告 list before the cover pager is swiped.
		StartApp.newsTitles(main, 2);
		ViewGroup cover = (ViewGroup) page(main, 2).findViewById(R.id.news_cover_viewpager);
		drag(cover, 250, 90, 50, 90);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the swipe ends in the frames drawn after it
		// Only the draw calls matter here; the bitmap's contents are never read.
		Canvas frame = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		main.getWindow().getDecorView().draw(frame);
		main.getWindow().getDecorView().draw(frame);
		// With two news, one swipe shows the second: dot 1, item 2.
		assertEquals("关于冬季作息时间调整的通知 | 2 | 1 | 2", cover(page(main, 2)));
		assertEquals(2, cover.getChildCount()); // the page shown keeps its picture

		tabs(main).getChildAt(1).performClick();
		StartApp.newsTitles(main, 1);
		// This pull-up loads the second full page; a full page does not end paging, so later
		// pull-ups still ask the server.
		pullUp(page(main, 1));
		waitFor(() -> StartApp.newsTitles(main, 1).size() == 20);
		main.findViewById(R.id.function_rela7).performClick();
		waitFor(() -> "一年级一班".equals(text(main.findViewById(R.id.head_title))));
		main.findViewById(R.id.function_rela8).performClick();
		tabs(main).getChildAt(1).performClick();
		// Back from the class, the cached column keeps all twenty.
		assertEquals(20, StartApp.newsTitles(main, 1).size());
		// The pull-up asks for a third page, which holds nothing, so it ends paging without
		// reloading or adding rows.
		pullUp(page(main, 1));
		waitForToast("没有更多了");
		assertEquals(20, StartApp.newsTitles(main, 1).size());
	}
}
