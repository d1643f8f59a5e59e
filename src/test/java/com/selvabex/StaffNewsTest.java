/*
 * Robolectric tests of the staff functions: managing news, uploading news, favourites and managing
 * comments, each reached from the main screen after a login. Tests change the server's JSON data
 * before opening a screen and check it after each action, finding items by id or title. Several
 * tests hold the server state's monitor while switching tabs, so the switch happens while an
 * answer is still pending, and then check that the late answer does not replace the active tab's
 * menu or list. Between row actions settle() lets the main looper run on, and child screens hand
 * their results back through receiveResult.
 */
package com.selvabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.google.gson.*;
import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selvabex.app.*;
import com.selvabex.app.activity.*;
import com.selvabex.app.login.LoginActivity;
import com.selvabex.base.*;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.*;

/** Manage news, upload news, favourites, manage comments, as the teacher 王老师. */
public class StaffNewsTest extends AppTestBase {
	/**
	 * Waits for Variables.isBoss before returning, so rights are known when a screen opens; it is
	 * also used for the student account, with the flag false.
	 */
	private MainActivity teacher(String account, boolean teacher) throws Exception {
		MainActivity main = launch();
		login(main, account, "123456", teacher);
		waitFor(() -> Variables.isBoss != null);
		return main;
	}

	/** Manage news takes a new action only once it has redrawn, half a second after an answer. */
	private static void settle() {
		// 600 ms covers the half second plus a margin for the redraw to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static String text(ListView lv, int i, int id) {
		return text(row(lv, i), id);
	}

	private static void clickRow(ListView lv, int i) {
		// The list's header views count toward item positions, so the header count is added to the
		// row index.
		lv.performItemClick(row(lv, i), i + lv.getHeaderViewsCount(), 0);
	}

	/** Types the text in the text screen opened by the last tap and hands it back with 确定. */
	private static void edit(Activity from, String text) {
		// The text screen must have been started by the tap just before; its result is passed back
		// by hand.
		EditTextActivity e = next(from, EditTextActivity.class);
		((EditText) e.findViewById(R.id.edit_text_et)).setText(text);
		menu(e);
		shadowOf(from).receiveResult(e.getIntent(), shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
	}

	/**
	 * Returns the first item whose field equals the value, or null if none does.
	 */
	private JsonObject item(String list, String key, String value) {
		for (JsonElement n : server.state().data.getAsJsonArray(list))
			if (value.equals(n.getAsJsonObject().get(key).getAsString())) return n.getAsJsonObject();
		return null;
	}

	/**
	 * A null status means the item is no longer in the list, which is how deletion is checked.
	 */
	private String status(String list, String id) {
		JsonObject o = item(list, "id", id);
		return o == null ? null : o.get("status").getAsString();
	}

	@Test
	public void manageNewsListsColumnsClassesAndChangesNews() throws Exception {
		ManageNewsActivity m = open(teacher("wanglaoshi", true), R.id.function_rela2, ManageNewsActivity.class);
		ListView menu = (ListView) m.findViewById(R.id.menu_list), lv = refreshList(m);
		waitFor(() -> count(lv) == 10);
		// The school tab's menu has two entries.
		assertEquals(2, menu.getAdapter().getCount());
		assertEquals("我校举办青年教师基本功大赛", text(lv, 0, R.id.news_title));
		clickRow(lv, 0);
		tap(lv, 0, R.id.forbid_tv);
		// Each tap on the forbid button flips news 113 between status 0 and 1, and the button
		// label changes with it.
		waitFor(() -> "0".equals(status("news", "113")) && "发布".equals(text(lv, 0, R.id.forbid_tv)));
		settle();
		tap(lv, 0, R.id.forbid_tv);
		waitFor(() -> "1".equals(status("news", "113")) && "禁止".equals(text(lv, 0, R.id.forbid_tv)));
		settle();
		tap(lv, 0, R.id.preview_tv);
		assertEquals("113", next(m, NewsDetailActivity.class).getIntent().getStringExtra("newsId"));
		tap(lv, 0, R.id.delete_tv);
		waitFor(() -> count(lv) == 9);
		// Deleting removes news 113 from the server, and the next news item moves up to the first
		// row.
		assertNull(status("news", "113"));
		assertEquals("校足球队获得区联赛冠军", text(lv, 0, R.id.news_title));
		settle();
		// While the lock is held, the switch to the class tab and straight back happens with the
		// class menu's answer still out.
		synchronized (server.state()) { // back to the school tab while the class menu is still loading
			m.findViewById(R.id.class_news_tv).performClick();
			m.findViewById(R.id.school_news_tv).performClick();
		}
		waitFor(() -> Variables.adminClassMenuList != null);
		settle();
		// Once the class menu has loaded, the menu and the list still belong to the school tab, so
		// the late class answer did not take over.
		assertEquals("学校新闻", name(menu, 0));
		waitFor(() -> count(lv) == 10 && "校足球队获得区联赛冠军".equals(text(lv, 0, R.id.news_title)));
		m.findViewById(R.id.class_news_tv).performClick();
		// On the class tab both the menu and the list hold two entries.
		waitFor(() -> menu.getAdapter().getCount() == 2 && count(lv) == 2);
		assertEquals("一年级一班", ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.menu_item_name)).getText());
		assertEquals("一班春游活动照片", text(lv, 0, R.id.news_title));
	}

	@Test
	public void manageNewsShowsTheMenuOfTheActiveTab() throws Exception {
		MainActivity main = launch();
		// The login is done by hand rather than through teacher(), so nothing waits for the rights
		// and the school menu can still be loading.
		LoginActivity l = open(main, R.id.right_image, LoginActivity.class);
		((EditText) l.findViewById(R.id.login_phone)).setText("wanglaoshi");
		((EditText) l.findViewById(R.id.login_password)).setText("123456");
		l.findViewById(R.id.login_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.teacher_tv).performClick();
		while (!server.state().sessions.containsValue("wanglaoshi")) Thread.sleep(20);
		ManageNewsActivity m;
		synchronized (server.state()) { // the school menu is still loading when manage news opens
			waitFor(l::isFinishing);
			m = open(main, R.id.function_rela2, ManageNewsActivity.class);
			// Manage news is opened with the server held, so its loading view shows and stays up.
			waitFor(() -> m.findViewById(R.id.large_loadingView).getVisibility() == View.VISIBLE);
		}
		ListView menu = (ListView) m.findViewById(R.id.menu_list), lv = refreshList(m);
		while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20); // its answer is posted
		Thread.sleep(200);
		synchronized (server.state()) { // and the user is on the class tab before it is shown
			m.findViewById(R.id.class_news_tv).performClick();
			settle();
			// The school answer arrives after the switch, so the class tab's menu is still empty
			// rather than filled with school entries.
			assertEquals(0, menu.getAdapter().getCount());
		}
		waitFor(() -> count(lv) == 2 && "一班春游活动照片".equals(text(lv, 0, R.id.news_title)));
		assertEquals("一年级一班", name(menu, 0));
	}

	private static String name(ListView menu, int i) {
		return text(menu.getAdapter().getView(i, null, menu), R.id.menu_item_name);
	}

	@Test
	public void uploadNewsSendsDescribedPhotosToAColumn() throws Exception {
		MainActivity main = teacher("wanglaoshi", true);
		// One small JPEG of 3000 bytes and one PNG of 150 KB, which is over the upload limit.
		photo("a.jpg", 3000);
		photo("b.png", 150 * 1024);
		UploadNewsActivity u = open(main, R.id.function_rela3, UploadNewsActivity.class);
		u.findViewById(R.id.title_edit_bt).performClick();
		edit(u, "新学期植树活动");
		u.findViewById(R.id.content_edit_bt).performClick();
		edit(u, "同学们在校园里种下了小树。");
		choose(u, 2);
		ListView pics = (ListView) u.findViewById(R.id.pic_listview);
		assertEquals(2, pics.getAdapter().getCount());
		// The second photo gets a description through the text screen opened by the tap on its
		// row.
		pics.performItemClick(pics.getAdapter().getView(1, null, pics), 1, 1);
		edit(u, "第二张");

		u.findViewById(R.id.upload_news).performClick();
		ListView chooser = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		waitFor(() -> chooser.getAdapter().getCount() == 2);
		assertEquals("校园新闻班级新闻", text(chooser, 0, R.id.news_item_tv) + text(chooser, 1, R.id.news_item_tv));
		// The first entry opens its columns, and then the second row is the column, which later
		// stores as 0202.
		chooser.performItemClick(chooser.getAdapter().getView(0, null, chooser), 0, 0);
		assertEquals("校园活动", text(chooser, 1, R.id.news_item_tv));
		chooser.performItemClick(chooser.getAdapter().getView(1, null, chooser), 1, 1);
		waitForToast("发布成功");

		JsonObject n = item("news", "title", "新学期植树活动");
		assertEquals("0202", n.get("column").getAsString());
		assertEquals("同学们在校园里种下了小树。", n.get("content").getAsString());
		// the album is newest first: b.png (over the limit, so shrunk to a JPEG), then a.jpg
		assertEquals("[{\"file\":\"125_0.jpg\",\"description\":\"\"},{\"file\":\"125_1.jpg\",\"description\":\"第二张\"}]",
				n.get("photos").toString());
		// The small JPEG is stored unchanged at 3000 bytes; the large PNG is stored no larger than
		// UPLOAD_LIMIT.
		assertEquals(3000, server.state().images.get("125_1.jpg").length);
		assertTrue(server.state().images.get("125_0.jpg").length <= Constants.UPLOAD_LIMIT);

		ManageNewsActivity m = open(main, R.id.function_rela2, ManageNewsActivity.class);
		ListView menu = (ListView) m.findViewById(R.id.menu_list), lv = refreshList(m);
		waitFor(() -> count(lv) == 10);
		// Menu entry 1 lists that column's six news items, with the new one first.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		waitFor(() -> count(lv) == 6 && "新学期植树活动".equals(text(lv, 0, R.id.news_title)));
	}

	@Test
	public void favouritesListTenAtATimeOpenAndDelete() throws Exception {
		// Twelve favourites, g101 to g112, point at news 101 to 112.
		for (int i = 101; i <= 112; i++)
			server.state().data.getAsJsonArray("favorites").add(JsonParser.parseString(
					"{'id':'g" + i + "','username':'wanglaoshi','newsId':'" + i + "'}"));
		FavoriteNewsActivity f = open(teacher("wanglaoshi", true), R.id.function_rela4, FavoriteNewsActivity.class);
		ListView lv = (ListView) f.findViewById(R.id.slide_lv);
		// The first page holds ten; pulling up loads the last two and then shows the no-more
		// toast.
		waitFor(() -> lv.getAdapter().getCount() == 10);
		assertEquals("校足球队获得区联赛冠军", text(lv, 0, R.id.news_title));
		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) f.findViewById(R.id.fav_news_scroll);
		scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		scroll.setRefreshing();
		waitFor(() -> lv.getAdapter().getCount() == 12);
		waitForToast("没有更多了");

		lv.performItemClick(row(lv, 0), 0, 0);
		// The top row opens news 112, and deleting it leaves eleven rows and removes g112 from the
		// server.
		assertTrue(next(f, NewsDetailActivity.class).getIntent().getStringExtra("newsUrl").contains("112"));
		tap(lv, 0, R.id.delete_news);
		waitForToast("删除成功");
		waitFor(() -> lv.getAdapter().getCount() == 11);
		assertEquals("市领导莅临我校调研指导", text(lv, 0, R.id.news_title));
		assertFalse(server.state().data.getAsJsonArray("favorites").toString().contains("g112"));
	}

	@Test
	public void manageCommentsShowsMineAndModeratesOthers() throws Exception {
		// A pending comment written by this teacher on news 102 is the only entry in the
		// my-comments tab.
		server.state().data.getAsJsonArray("comments").add(JsonParser.parseString("{'id':'c9','newsId':'102',"
				+ "'name':'王老师','content':'运动会真棒','date':'2026-09-10 10:00:00','status':'0'}"));
		ManageCommentActivity c = open(teacher("wanglaoshi", true), R.id.function_rela5, ManageCommentActivity.class);
		ListView lv = refreshList(c);
		waitFor(() -> count(lv) == 1);
		assertEquals("评论状态:等待审核...", text(lv, 0, R.id.comment_state));
		clickRow(lv, 0);
		assertEquals("102", next(c, NewsDetailActivity.class).getIntent().getStringExtra("newsId"));

		c.findViewById(R.id.manage_comment).performClick();
		// The moderation tab lists four comments; row 1 is comment c3 on news 103.
		waitFor(() -> count(lv) == 4);
		assertEquals("为获奖同学点赞", text(lv, 1, R.id.comment_content));
		clickRow(lv, 1);
		tap(lv, 1, R.id.release_tv);
		// Releasing c3 sets its status to 1; releasing again sets it back to 0, and the button
		// shows its release label.
		waitFor(() -> "1".equals(status("comments", "c3")) && "评论状态:已通过".equals(text(lv, 1, R.id.comment_state)));
		settle();
		tap(lv, 1, R.id.release_tv);
		waitFor(() -> "0".equals(status("comments", "c3")) && "发布".equals(text(lv, 1, R.id.release_tv)));
		settle();
		tap(lv, 1, R.id.preview_tv);
		assertEquals("103", next(c, NewsDetailActivity.class).getIntent().getStringExtra("newsId"));
		settle();
		// Deleting c3 leaves three rows and removes it from the server.
		tap(lv, 1, R.id.delete_tv);
		waitFor(() -> count(lv) == 3);
		assertNull(status("comments", "c3"));
	}

	@Test
	public void manageCommentsPageOnceAndShowTheActiveTab() throws Exception {
		// Eleven pending comments c10 to c20, with the minute rising with the number, so c20 is
		// the newest.
		for (int i = 10; i < 21; i++)
			server.state().data.getAsJsonArray("comments").add(JsonParser.parseString("{'id':'c" + i + "','newsId':'102',"
					+ "'name':'王老师','content':'评论" + i + "','date':'2026-09-01 10:" + i + ":00','status':'0'}"));
		ManageCommentActivity c = open(teacher("wanglaoshi", true), R.id.function_rela5, ManageCommentActivity.class);
		ListView lv = refreshList(c);
		waitFor(() -> count(lv) == 10);
		pullUpList(c);
		waitFor(() -> count(lv) == 11);
		waitForToast("没有更多了");
		// A second pull after the short page must not fetch that page again or add rows.
		pullUpList(c); // the short last page is not fetched and added again
		Thread.sleep(500);
		settle();
		assertEquals(11, count(lv));

		// With the server held, the moderation tab is chosen and then my comments again while the
		// first answer is still pending.
		synchronized (server.state()) { // back to my comments while the others' are still loading
			c.findViewById(R.id.manage_comment).performClick();
			Thread.sleep(300);
			c.findViewById(R.id.my_comment).performClick();
			Thread.sleep(300);
		}
		waitFor(() -> count(lv) == 10);
		Thread.sleep(500);
		settle();
		// After all answers, the list holds my first page of ten with the newest, c20, on top; the
		// other tab's rows never replaced it.
		assertEquals(10, count(lv));
		assertEquals("评论20", text(lv, 0, R.id.comment_content));
	}

	@Test
	public void uploadChecksTitleThenTextOrPhotosThenTheSizeLimits() throws Exception {
		MainActivity main = teacher("wanglaoshi", true);
		// Forty-one photos of 1 MB each, one more than the size check allows.
		for (int i = 0; i < 41; i++) photo("p" + i + ".jpg", 1024 * 1024);
		UploadNewsActivity u = open(main, R.id.function_rela3, UploadNewsActivity.class);
		// Checks run in order: with no title, the title is asked for even when text is present.
		send(u, "请添加标题");
		u.findViewById(R.id.content_edit_bt).performClick();
		edit(u, "只有正文");
		send(u, "请添加标题");
		u.findViewById(R.id.title_edit_bt).performClick();
		edit(u, "标题");
		u.findViewById(R.id.content_edit_bt).performClick();
		// Text of spaces only counts as no text.
		edit(u, "   ");
		send(u, "请添加正文或图片");
		// 40 photos of 1 MB count as the 100 KB they shrink to: 4,096,000 bytes fit in 4 MB
		choose(u, 40);
		u.findViewById(R.id.upload_news).performClick();
		// Forty photos pass, so the column chooser opens; it is dismissed before more photos are
		// added.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.listview));
		ShadowDialog.getLatestDialog().dismiss();
		choose(u, 41);
		// One more photo makes 4,198,400 bytes, over the 4 MB named above, and the list keeps all
		// 41 photos.
		send(u, "内存不足,请减少图片");
		assertEquals(41, ((ListView) u.findViewById(R.id.pic_listview)).getAdapter().getCount());
	}

	@Test
	public void uploadFromTheCameraToAClassColumn() throws Exception {
		UploadNewsActivity u = open(teacher("wanglaoshi", true), R.id.function_rela3, UploadNewsActivity.class);
		u.findViewById(R.id.title_edit_bt).performClick();
		edit(u, "班会照片");
		u.findViewById(R.id.add_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
		Intent camera = shadowOf(u).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 500 byte file at path1 stands as the photo the camera wrote.
		new RandomAccessFile(UploadNewsActivity.path1, "rw").setLength(500);
		// The camera result carries no data; the screen takes the photo from path1.
		shadowOf(u).receiveResult(camera, Activity.RESULT_OK, null);
		u.findViewById(R.id.upload_news).performClick();
		ListView chooser = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		waitFor(() -> chooser.getAdapter().getCount() == 2);
		String path = "";
		for (int i : new int[] {1, 0, 0, 0}) { // 班级新闻 → 一年级 → 一班 → its column 班级新闻
			path += text(chooser, i, R.id.news_item_tv) + "/";
			chooser.performItemClick(chooser.getAdapter().getView(i, null, chooser), i, i);
		}
		waitForToast("发布成功");
		assertEquals("班级新闻/一年级/一班/班级新闻/", path);
		JsonObject n = item("news", "title", "班会照片");
		// The four choices lead to column 030101, and the photo is stored unchanged at 500 bytes
		// under the news id.
		assertEquals("030101", n.get("column").getAsString());
		assertEquals(500, server.state().images.get(n.get("id").getAsString() + "_0.jpg").length);
	}

	private static void send(UploadNewsActivity u, String refusal) {
		u.findViewById(R.id.upload_news).performClick();
		// The refusal toast is read at once, so it is shown before any request is sent.
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
	}

	/** Opens the album from the upload screen and ticks its photos up to the given count. */
	private static void choose(UploadNewsActivity u, int upTo) {
		u.findViewById(R.id.add_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alnum).performClick();
		AlbumOneActivity album = next(u, AlbumOneActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.album_gv);
		// The loop starts from the number already chosen, so photos ticked on an earlier call are
		// not toggled off; going from 40 to 41 ticks only the 41st.
		for (int i = Variables.selectedPhotoList.size(); i < upTo; i++)
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.photo_item_view).performClick();
		menu(album);
		// The album's result goes back with null data.
		shadowOf(u).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), null);
	}

	@Test
	public void manageNewsWithoutRightsShowsTheMessageInBothTabs() throws Exception {
		ManageNewsActivity m = open(teacher("xiaoming", false), R.id.function_rela2, ManageNewsActivity.class);
		TextView msg = (TextView) m.findViewById(R.id.loading_tv);
		// The no-rights message shows on the school tab at once.
		assertEquals("您没有管理此栏目的权限", msg.getText().toString());
		m.findViewById(R.id.class_news_tv).performClick();
		waitFor(() -> Variables.adminClassMenuList != null);
		// After the class menu has loaded, the class tab shows the same message and its menu stays
		// empty.
		assertEquals("您没有管理此栏目的权限", msg.getText().toString());
		assertEquals(0, ((ListView) m.findViewById(R.id.menu_list)).getAdapter().getCount());
	}

	@Test
	public void refusedStatusChangesKeepTheRows() throws Exception {
		ManageNewsActivity m = open(teacher("wanglaoshi", true), R.id.function_rela2, ManageNewsActivity.class);
		ListView lv = refreshList(m);
		waitFor(() -> count(lv) == 10);
		// Removing the first row's news from the server makes both the status change and the
		// delete fail.
		server.state().data.getAsJsonArray("news").remove(item("news", "title", "我校举办青年教师基本功大赛"));
		tap(lv, 0, R.id.forbid_tv);
		waitForToast("禁止新闻失败");
		settle();
		tap(lv, 0, R.id.delete_tv);
		waitForToast("删除新闻失败");
		settle();
		// After both refusals the list still holds ten rows, and the first keeps its title and its
		// forbid label.
		assertEquals(10, count(lv));
		assertEquals("禁止", text(lv, 0, R.id.forbid_tv));
		assertEquals("我校举办青年教师基本功大赛", text(lv, 0, R.id.news_title));
	}
}
