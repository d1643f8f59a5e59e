package com.selvabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.gy.longjianglu2.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selvabex.app.AlbumOneActivity;
import com.selvabex.app.EditTextActivity;
import com.selvabex.app.activity.*;
import com.selvabex.base.Variables;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class StaffNewsTest extends AppTestBase {
	/** The device's MediaStore as AlbumOneActivity queries it: the image files put in DCIM/Camera. */
	public static class Media extends ContentProvider {
		static final List<String> files = new ArrayList<String>();
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] projection, String s, String[] a, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = files.size() - 1; i >= 0; i--) c.addRow(new Object[] {files.get(i), "Camera"});
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static File photo(String name, long size) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
		f.getParentFile().mkdirs();
		RandomAccessFile r = new RandomAccessFile(f, "rw");
		r.write(name.getBytes());
		r.setLength(size);
		r.close();
		Media.files.add(f.getPath());
		return f;
	}

	private MainActivity teacher(String account, boolean teacher) throws Exception {
		Media.files.clear();
		Robolectric.setupContentProvider(Media.class, "media");
		MainActivity main = launch();
		login(main, account, "123456", teacher);
		waitFor(() -> Variables.isBoss != null);
		return main;
	}

	private <T extends Activity> T open(MainActivity main, int entry, Class<T> type) {
		main.findViewById(entry).performClick();
		return next(main, type);
	}

	private static ListView list(Activity a) {
		View v = a.findViewById(R.id.refresh_lv);
		return v instanceof ListView ? (ListView) v : ((PullToRefreshBase<ListView>) v).getRefreshableView();
	}

	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static String text(ListView lv, int i, int id) {
		return ((TextView) row(lv, i).findViewById(id)).getText().toString();
	}

	private static void clickRow(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i + lv.getHeaderViewsCount(), 0);
	}

	private static boolean clickText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	/** Types the text in the text screen opened by the last click and returns it with 确定. */
	private static void edit(Activity from, String text) {
		EditTextActivity e = next(from, EditTextActivity.class);
		((EditText) e.findViewById(R.id.edit_text_et)).setText(text);
		assertTrue(clickText(e.findViewById(R.id.toolbar), e.getString(R.string.ok)));
		shadowOf(from).receiveResult(e.getIntent(), shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
	}

	private JsonObject news(String title) {
		for (com.google.gson.JsonElement n : server.state().data.getAsJsonArray("news"))
			if (title.equals(n.getAsJsonObject().get("title").getAsString())) return n.getAsJsonObject();
		return null;
	}

	private String status(String list, String id) {
		for (com.google.gson.JsonElement n : server.state().data.getAsJsonArray(list))
			if (id.equals(n.getAsJsonObject().get("id").getAsString())) return n.getAsJsonObject().get("status").getAsString();
		return null;
	}

	@Test
	public void manageNewsListsColumnsAndClassesAndPublishesForbidsDeletesPreviews() throws Exception {
		ManageNewsActivity m = open(teacher("wanglaoshi", true), R.id.function_rela2, ManageNewsActivity.class);
		ListView menu = (ListView) m.findViewById(R.id.menu_list), lv = list(m);
		waitFor(() -> rows(lv) == 10);
		assertEquals(2, menu.getAdapter().getCount());
		assertEquals("我校举办青年教师基本功大赛", text(lv, 0, R.id.news_title));
		clickRow(lv, 0);
		row(lv, 0).findViewById(R.id.forbid_tv).performClick();
		waitFor(() -> "0".equals(status("news", "113")) && "发布".equals(text(lv, 0, R.id.forbid_tv)));
		row(lv, 0).findViewById(R.id.forbid_tv).performClick();
		waitFor(() -> "1".equals(status("news", "113")) && "禁止".equals(text(lv, 0, R.id.forbid_tv)));
		row(lv, 0).findViewById(R.id.preview_tv).performClick();
		assertEquals("113", next(m, NewsDetailActivity.class).getIntent().getStringExtra("newsId"));
		row(lv, 0).findViewById(R.id.delete_tv).performClick();
		waitFor(() -> rows(lv) == 9);
		assertNull(status("news", "113"));
		assertEquals("校足球队获得区联赛冠军", text(lv, 0, R.id.news_title));

		m.findViewById(R.id.class_news_tv).performClick();
		waitFor(() -> menu.getAdapter().getCount() == 2 && rows(lv) == 2);
		assertEquals("一年级一班", ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.menu_item_name)).getText());
		assertEquals("一班春游活动照片", text(lv, 0, R.id.news_title));
	}

	@Test
	public void uploadNewsSendsTitleTextAndDescribedPhotosToAColumn() throws Exception {
		MainActivity main = teacher("wanglaoshi", true);
		File a = photo("a.jpg", 3000), b = photo("b.png", 2000);
		UploadNewsActivity u = open(main, R.id.function_rela3, UploadNewsActivity.class);
		u.findViewById(R.id.title_edit_bt).performClick();
		edit(u, "新学期植树活动");
		u.findViewById(R.id.content_edit_bt).performClick();
		edit(u, "同学们在校园里种下了小树。");
		u.findViewById(R.id.add_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alnum).performClick();
		AlbumOneActivity album = next(u, AlbumOneActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.album_gv);
		for (int i = 0; i < 2; i++) grid.getAdapter().getView(i, null, grid).findViewById(R.id.photo_item_view).performClick();
		clickText(album.findViewById(R.id.toolbar), album.getString(R.string.ok));
		shadowOf(u).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), null);
		ListView pics = (ListView) u.findViewById(R.id.pic_listview);
		assertEquals(2, pics.getAdapter().getCount());
		pics.performItemClick(pics.getAdapter().getView(1, null, pics), 1, 1);
		edit(u, "第二张");

		u.findViewById(R.id.upload_news).performClick();
		ListView chooser = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		assertEquals("班级新闻", text(chooser, 1, R.id.news_item_tv));
		assertEquals("校园新闻", text(chooser, 0, R.id.news_item_tv));
		chooser.performItemClick(chooser.getAdapter().getView(0, null, chooser), 0, 0);
		assertEquals("校园活动", text(chooser, 1, R.id.news_item_tv));
		chooser.performItemClick(chooser.getAdapter().getView(1, null, chooser), 1, 1);
		waitForToast("发布成功");

		JsonObject n = news("新学期植树活动");
		assertEquals("0202", n.get("column").getAsString());
		assertEquals("同学们在校园里种下了小树。", n.get("content").getAsString());
		String photos = n.get("photos").toString();
		assertTrue(photos, photos.contains("_0.jpg\",\"description\":\"\"") && photos.contains("_1.png\",\"description\":\"第二张\""));
		assertEquals(2000, server.state().images.get(n.get("id").getAsString() + "_1.png").length);

		ManageNewsActivity m = open(main, R.id.function_rela2, ManageNewsActivity.class);
		ListView menu = (ListView) m.findViewById(R.id.menu_list), lv = list(m);
		waitFor(() -> rows(lv) == 10);
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		waitFor(() -> rows(lv) == 6 && "新学期植树活动".equals(text(lv, 0, R.id.news_title)));
	}

	@Test
	public void favouritesListTenAtATimeOpenAndDelete() throws Exception {
		for (int i = 1; i <= 12; i++)
			server.state().data.getAsJsonArray("favorites").add(JsonParser.parseString(
					"{\"id\":\"g" + i + "\",\"username\":\"wanglaoshi\",\"newsId\":\"" + (100 + i) + "\"}"));
		FavoriteNewsActivity f = open(teacher("wanglaoshi", true), R.id.function_rela4, FavoriteNewsActivity.class);
		ListView lv = (ListView) f.findViewById(R.id.slide_lv);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		assertEquals("校足球队获得区联赛冠军", text(lv, 0, R.id.news_title));
		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) f.findViewById(R.id.fav_news_scroll);
		scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		scroll.setRefreshing();
		waitFor(() -> lv.getAdapter().getCount() == 12);
		waitForToast("没有更多了");

		lv.performItemClick(row(lv, 0), 0, 0);
		assertTrue(next(f, NewsDetailActivity.class).getIntent().getStringExtra("newsUrl").contains("112"));
		row(lv, 0).findViewById(R.id.delete_news).performClick();
		waitForToast("删除成功");
		waitFor(() -> lv.getAdapter().getCount() == 11);
		assertEquals("我校召开期中教学质量分析会", text(lv, 0, R.id.news_title));
		assertFalse(server.state().data.getAsJsonArray("favorites").toString().contains("\"g12\""));
	}

	@Test
	public void manageCommentsShowsMineAndModeratesOthers() throws Exception {
		server.state().data.getAsJsonArray("comments").add(JsonParser.parseString("{\"id\":\"c9\",\"newsId\":\"102\","
				+ "\"name\":\"王老师\",\"content\":\"运动会真棒\",\"date\":\"2026-09-10 10:00:00\",\"status\":\"0\"}"));
		ManageCommentActivity c = open(teacher("wanglaoshi", true), R.id.function_rela5, ManageCommentActivity.class);
		ListView lv = list(c);
		waitFor(() -> rows(lv) == 1);
		assertEquals("评论状态:等待审核...", text(lv, 0, R.id.comment_state));
		clickRow(lv, 0);
		assertEquals("102", next(c, NewsDetailActivity.class).getIntent().getStringExtra("newsId"));

		c.findViewById(R.id.manage_comment).performClick();
		waitFor(() -> rows(lv) == 4);
		assertEquals("为获奖同学点赞", text(lv, 1, R.id.comment_content));
		clickRow(lv, 1);
		row(lv, 1).findViewById(R.id.release_tv).performClick();
		waitFor(() -> "1".equals(status("comments", "c3")) && "评论状态:已通过".equals(text(lv, 1, R.id.comment_state)));
		row(lv, 1).findViewById(R.id.release_tv).performClick();
		waitFor(() -> "0".equals(status("comments", "c3")) && "发布".equals(text(lv, 1, R.id.release_tv)));
		row(lv, 1).findViewById(R.id.preview_tv).performClick();
		assertEquals("103", next(c, NewsDetailActivity.class).getIntent().getStringExtra("newsId"));
		row(lv, 1).findViewById(R.id.delete_tv).performClick();
		waitFor(() -> rows(lv) == 3);
		assertNull(status("comments", "c3"));
	}
}
