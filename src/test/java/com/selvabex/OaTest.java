/*
 * Robolectric tests drive the OA tab of the main screen against the test server, whose JSON data
 * each test edits before launch and reads back after the last action. Screens opened with open()
 * are kept as controllers so a test can pause, resume or leave them, and leave() passes their
 * result back to the starting screen by hand. Contact choosing runs from the notice screen through
 * the chooser and group screens, and sometimes the search screen, with the outcome read from the
 * selected lists in Variables. Entries that need rights are tapped twice: once to load the rights
 * and once to open.
 */
package com.selvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvabex.app.activity.CommentsActivity;
import com.selvabex.app.activity.MainActivity;
import com.selvabex.app.activity.NewsDetailActivity;
import com.selvabex.app.affiche.AfficheActivity;
import com.selvabex.app.maintain.MaintainActivity;
import com.selvabex.app.notice.ChooesContactsActivity;
import com.selvabex.app.notice.ContactsGroupActivity;
import com.selvabex.app.notice.ContactsSearchActivity;
import com.selvabex.app.notice.NoticeActivity;
import com.selvabex.app.work.HomeworkListActivity;
import com.selvabex.base.Variables;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The OA menu: announcements, notices with contacts, homework, repair, timetable. */
public class OaTest extends AppTestBase {

	/** Opens the menu's OA tab and taps an entry. */
	private static void oa(MainActivity main, int entry) {
		// The tab is clicked before every entry, so each call starts from the OA tab whatever the
		// previous call left on screen.
		main.findViewById(R.id.main_oa).performClick();
		main.findViewById(entry).performClick();
	}

	/** The first tap fetches the rights, the next opens. */
	private static void oaWithRights(MainActivity main, int entry) throws Exception {
		oa(main, entry);
		// The first tap loads the rights but starts no screen, as oaGatesNeedTheRights shows; the
		// second tap only comes once Variables.admin is set.
		waitFor(() -> Variables.admin != null);
		oa(main, entry);
	}

	/** Like next(), keeping the controller to leave the screen later. */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// Only the next started intent is taken, so each call must follow the tap that started the
		// screen; a later call sees the intent after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the same intent gives the new screen the extras its caller put in, and
		// setup() runs it through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Collects the text of each TextView below v, depth first in child order; an EditText counts
	 * too, other leaf views add nothing. A homework row, for example, gives its subject line and
	 * then its class name.
	 */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/**
	 * Searches only direct children that exist, so the caller lays the list out first. The match
	 * must be one whole text, not part of one; the first matching row wins, and the failure
	 * message lists every text found.
	 */
	private static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/**
	 * Measures and places the view at a fixed 480 by 4000 pixels, so a list creates child views
	 * for the rows the tests look for; without this the lists have no children to search.
	 */
	private static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
	}

	/** Leaves a screen and hands its result to the one that started it. */
	private static void leave(ActivityController<? extends Activity> c, Activity parent) {
		// The activity is taken before destroy() so its result code and data can still be read
		// after it is gone.
		Activity a = c.get();
		c.pause().stop().destroy();
		if (parent != null) {
			// The child's own starting intent is handed over as the request, so the parent gets
			// the result for that request; with a null parent the result is dropped.
			shadowOf(parent).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		}
	}

	private static ActivityController<ContactsGroupActivity> group(ChooesContactsActivity c, boolean teachers) throws Exception {
		// The same helper opens either the teacher index or the student index, chosen by the flag.
		c.findViewById(teachers ? R.id.notifcation_index_teacher : R.id.notifcation_index_student).performClick();
		ActivityController<ContactsGroupActivity> gc = open(c, ContactsGroupActivity.class);
		// More than one visible child means the groups have loaded and been expanded into member
		// rows.
		waitFor(() -> expand(gc.get()).getChildCount() > 1);
		return gc;
	}

	/**
	 * Expands every group and lays the list out again on each call, because a click or reload can
	 * rebind the rows; callers call it again before each search rather than keeping the result.
	 */
	private static ExpandableListView expand(ContactsGroupActivity g) {
		ExpandableListView ex = ((PullToRefreshExpandableListView) g.findViewById(R.id.ex_refresh_lv)).getRefreshableView();
		for (int i = 0; i < ex.getExpandableListAdapter().getGroupCount(); i++) {
			ex.expandGroup(i);
		}
		layout(ex);
		return ex;
	}

	private static boolean ticked(ContactsGroupActivity g, String name) {
		ImageView iv = (ImageView) row(expand(g), name).findViewById(R.id.contacts_member_check);
		// A member counts as ticked only when its check image was made from the contacts_selected
		// drawable.
		return shadowOf(iv.getDrawable()).getCreatedFromResId() == R.drawable.contacts_selected;
	}

	/**
	 * Logs in with the teacher flag, opens the notice screen through its rights, taps the receiver
	 * row and returns the chooser without a controller, for tests that never leave it.
	 */
	private static ChooesContactsActivity chooser(MainActivity main, String account) throws Exception {
		login(main, account, "123456", true);
		oaWithRights(main, R.id.oa_function_rela2);
		NoticeActivity n = next(main, NoticeActivity.class);
		n.findViewById(R.id.notice_receiver_rela).performClick();
		return next(n, ChooesContactsActivity.class);
	}

	@Test
	public void announcementsComeTenAtATimeAndOpenInTheDetailScreen() throws Exception {
		JsonArray news = server.state().data.getAsJsonArray("news");
		// Eight copies of the last news item, with ids 901 to 908, are moved into column 0202 and
		// get distinct titles and times.
		for (int i = 1; i <= 8; i++) { // 12 announcements
			JsonObject n = news.get(news.size() - 1).getAsJsonObject().deepCopy();
			n.addProperty("id", "90" + i);
			n.addProperty("column", "0202");
			n.addProperty("title", "活动" + i);
			n.addProperty("point", "活动" + i + "的简介");
			n.addProperty("time", "2026-10-0" + i + " 08:00:00");
			news.add(n);
		}
		// The first comment is moved to news 117 so the comments screen reached from that
		// announcement has a known entry.
		JsonObject c = server.state().data.getAsJsonArray("comments").get(0).getAsJsonObject();
		c.addProperty("newsId", "117");
		MainActivity main = launch();
		oa(main, R.id.oa_function_rela1);
		AfficheActivity a = next(main, AfficheActivity.class);
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.notice_refresh_lv);
		ListView l = lv.getRefreshableView();
		waitFor(() -> count(l) > 0);
		// Only the first page of ten is shown, though the column holds more.
		assertEquals(10, count(l));
		layout(l);
		assertTrue(texts(l).containsAll(Arrays.asList("活动8", "活动8的简介", "2026-10-08")));
		assertEquals(PullToRefreshBase.Mode.BOTH, lv.getMode());
		// setRefreshing() with this mode asks for the next page. It brings the last two rows, ten
		// plus two making twelve, and then the end toast, after which only pull-from-start
		// remains.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END); // the pull up, as the gesture leaves it
		lv.setRefreshing();
		waitForToast("已经全部加载完毕");
		waitFor(() -> count(l) == 12);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, lv.getMode());
		layout(l);
		// The click position is the row's child index plus the first visible position, which turns
		// a child index into an adapter position.
		l.performItemClick(row(l, "社团招新活动"), l.indexOfChild(row(l, "社团招新活动")) + l.getFirstVisiblePosition(), 0);
		NewsDetailActivity d = next(a, NewsDetailActivity.class);
		assertEquals("公告详情", text(d, R.id.head_title));
		assertEquals(server.state().newsUrl("117"), shadowOf((WebView) d.findViewById(R.id.news_detail_webview)).getLastLoadedUrl());
		ListView cl = refreshList(open(d, R.id.news_detail_comment_tv, CommentsActivity.class));
		waitFor(() -> count(cl) > 0);
		layout(cl);
		assertTrue(texts(cl).contains(c.get("content").getAsString()));
	}

	@Test
	public void noAnnouncementShowsTheTip() throws Exception {
		for (JsonElement n : server.state().data.getAsJsonArray("news")) {
			if ("0202".equals(n.getAsJsonObject().get("column").getAsString())) {
				// Status 0 on every item of column 0202 leaves the announcement list empty, so the
				// screen shows the empty tip as a toast.
				n.getAsJsonObject().addProperty("status", "0");
			}
		}
		MainActivity main = launch();
		oa(main, R.id.oa_function_rela1);
		next(main, AfficheActivity.class);
		waitForToast(main.getString(R.string.affiche_now_not));
	}

	@Test
	public void noticeGoesToTheChosenTeachersAndStudents() throws Exception {
		MainActivity main = launch();
		login(main, "wanglaoshi", "123456", true);
		oaWithRights(main, R.id.oa_function_rela2);
		NoticeActivity n = next(main, NoticeActivity.class);
		n.findViewById(R.id.notice_receiver_rela).performClick();
		ActivityController<ChooesContactsActivity> cc = open(n, ChooesContactsActivity.class);
		ChooesContactsActivity c = cc.get();
		ActivityController<ContactsGroupActivity> gc = group(c, true);
		assertTrue(texts(expand(gc.get())).containsAll(Arrays.asList("部门", "语文组", "王老师")));
		row(expand(gc.get()), "王老师").performClick();
		// The menu action confirms the group selection; leaving without it keeps nothing, as
		// groupSelectionSurvivesConfirmAndIsClearedOnLeave shows.
		menu(gc.get());
		leave(gc, c);
		assertEquals("已选1人", text(c, R.id.notifcation_chooes_teacher_num));
		gc = group(c, false);
		assertTrue(texts(expand(gc.get())).containsAll(Arrays.asList("班级", "一年级一班")));
		row(expand(gc.get()), "李小明").performClick();
		menu(gc.get());
		leave(gc, c);
		assertEquals("已选1人", text(c, R.id.notifcation_chooes_student_num));
		// Confirming the chooser and leaving it hands both picks back to the notice screen, which
		// then counts two receivers.
		menu(c);
		leave(cc, n);
		assertEquals("已选2人", text(n, R.id.notice_receiver_tv));
		((EditText) n.findViewById(R.id.notice_subject_et)).setText("家长会");
		((EditText) n.findViewById(R.id.notice_content_et)).setText("周五下午三点开家长会");
		menu(n);
		waitForToast("发送成功");
		// The pattern requires the stored notice to hold the subject, the text and the receivers
		// t01 then s01, in that order.
		assertTrue(server.state().data.get("notices").toString()
				.matches(".*\"title\":\"家长会\",\"content\":\"周五下午三点开家长会\",\"receivers\":\\[\"t01\",\"s01\"\\].*"));
		// A sent notice empties both shared selected lists, so the next notice starts with no
		// receivers.
		assertTrue(Variables.teaSelectedList.isEmpty() && Variables.stuSelectedList.isEmpty());
	}

	@Test
	public void homeworkListsTheUsersHomework() throws Exception {
		MainActivity main = launch();
		login(main, "xiaoming", "123456", false);
		oaWithRights(main, R.id.oa_function_rela3);
		HomeworkListActivity h = next(main, HomeworkListActivity.class);
		ListView l = (ListView) h.findViewById(R.id.homework_lv);
		waitFor(() -> l.getAdapter().getCount() > 0);
		layout(l);
		// Two rows for the student's homework; only the second shows the permit image.
		assertEquals(2, l.getChildCount());
		assertEquals(Arrays.asList("数学：练习册第12页", "一年级一班"), texts(l.getChildAt(0)));
		assertEquals(View.INVISIBLE, l.getChildAt(0).findViewById(R.id.permit_iv).getVisibility());
		assertEquals(Arrays.asList("语文：背诵古诗两首", "一年级一班"), texts(l.getChildAt(1)));
		assertEquals(View.VISIBLE, l.getChildAt(1).findViewById(R.id.permit_iv).getVisibility());
	}

	@Test
	public void repairReportNeedsWhatAndWhereAndIsStored() throws Exception {
		MainActivity main = launch();
		login(main, "wanglaoshi", "123456", true);
		oaWithRights(main, R.id.oa_function_rela5);
		MaintainActivity m = next(main, MaintainActivity.class);
		((EditText) m.findViewById(R.id.maintain_content_et)).setText("灯管坏了");
		menu(m);
		// The missing place is refused with a toast read at once, before any wait, so the check
		// happens on the device.
		assertEquals("请输入报修地点", ShadowToast.getTextOfLatestToast());
		((EditText) m.findViewById(R.id.maintain_place_et)).setText("三楼302教室");
		menu(m);
		waitForToast("提交成功");
		JsonArray r = server.state().data.getAsJsonArray("repairs");
		assertEquals(1, r.size());
		// A single stored repair ties the user, the content and the place together in this order.
		assertTrue(r.toString().matches(".*\"wanglaoshi\",\"content\":\"灯管坏了\",\"place\":\"三楼302教室\".*"));
	}

	@Test
	public void timetableShowsTheToast() throws Exception {
		MainActivity main = launch();
		login(main, "xiaoming", "123456", false);
		// The timetable entry needs no rights round, so one tap is enough and it only shows a
		// toast.
		oa(main, R.id.oa_function_rela6);
		waitForToast("class");
	}

	@Test
	public void searchFindsMembersByNamePartOrPinyinStart() throws Exception {
		MainActivity main = launch();
		ChooesContactsActivity c = chooser(main, "wanglaoshi");
		ActivityController<ContactsGroupActivity> gc = group(c, true);
		gc.get().findViewById(R.id.search_tv).performClick();
		// The group screen is paused by hand, since the search screen now covers it.
		gc.pause();
		ActivityController<ContactsSearchActivity> sc = open(gc.get(), ContactsSearchActivity.class);
		ContactsSearchActivity s = sc.get();
		EditText et = (EditText) s.findViewById(R.id.clear_et);
		ListView l = (ListView) s.findViewById(R.id.listView);
		View tips = s.findViewById(R.id.tips_tv);
		// Part of a name finds four teachers; "zh" matches the start of a pinyin and finds two
		// members. Each time the tips view is gone and the list holds exactly these names, in this
		// order.
		for (String[] k : new String[][] { { "老师", "王老师,刘老师,陈老师,赵老师" }, { "zh", "赵老师,张校长" } }) {
			et.setText(k[0]);
			layout(l);
			assertEquals(k[0], View.GONE, tips.getVisibility());
			assertEquals(k[0], k[1], String.join(",", texts(l)));
		}
		et.setText("laoshi"); // inside the pinyin, not at its start
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals(View.GONE, l.getVisibility());
		et.setText("chen");
		layout(l);
		row(l, "陈老师").findViewById(R.id.search_member_lila).performClick();
		menu(s);
		// The search result goes to no parent; resuming the group screen by hand is what makes it
		// show the tick chosen in search.
		leave(sc, null);
		gc.resume();
		assertTrue(ticked(gc.get(), "陈老师"));
		menu(gc.get());
		// Confirming after the search puts the member chosen there first in the shared teacher
		// list.
		assertEquals("陈老师", Variables.teaSelectedList.get(0).getMemberName());
	}

	@Test
	public void groupSelectionSurvivesConfirmAndIsClearedOnLeave() throws Exception {
		MainActivity main = launch();
		ChooesContactsActivity c = chooser(main, "wanglaoshi");
		ActivityController<ContactsGroupActivity> gc = group(c, true);
		row(expand(gc.get()), "王老师").performClick();
		row(expand(gc.get()), "赵老师").performClick();
		assertTrue(ticked(gc.get(), "王老师"));
		menu(gc.get());
		leave(gc, c);
		// Two ticks confirmed give a count of two on the chooser.
		assertEquals("已选2人", text(c, R.id.notifcation_chooes_teacher_num));
		gc = group(c, true);
		// A reopened group screen starts with no ticks, even for members confirmed before.
		assertFalse(ticked(gc.get(), "王老师"));
		row(expand(gc.get()), "刘老师").performClick();
		leave(gc, c); // back without confirming
		// Leaving without confirming keeps the earlier count and drops the new tick, so a third
		// group screen shows the teacher unticked.
		assertEquals("已选2人", text(c, R.id.notifcation_chooes_teacher_num));
		assertFalse(ticked(group(c, true).get(), "刘老师"));
	}

	@Test
	public void oaGatesNeedTheRights() throws Exception {
		MainActivity main = launch();
		login(main, "xiaoming", "123456", false);
		for (int entry : new int[] { R.id.oa_function_rela2, R.id.oa_function_rela3 }) {
			Variables.admin = null; // rights not loaded yet
			// Resetting the toasts makes each round wait for its own rights toast rather than the
			// previous one.
			ShadowToast.reset();
			oa(main, entry);
			waitForToast("权限获取成功！");
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		ShadowToast.reset();
		oa(main, R.id.oa_function_rela5); // xiaoming's rights (loaded) lack ishqadmin
		waitForToast("权限获取成功！");
		assertNull(shadowOf(main).getNextStartedActivity());
		// The refused repair entry sends nothing, so the repair list stays empty.
		assertEquals(0, server.state().data.getAsJsonArray("repairs").size());
	}
}
