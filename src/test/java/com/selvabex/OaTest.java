package com.selvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvabex.app.activity.MainActivity;
import com.selvabex.app.activity.NewsDetailActivity;
import com.selvabex.app.affiche.AfficheActivity;
import com.selvabex.app.login.LoginActivity;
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
import java.util.List;

/** The OA menu's jobs: announcements, notices with contacts, homework, repair, timetable. */
public class OaTest extends AppTestBase {

	/** Opens the OA tab of the menu and taps one of its entries. */
	private static void oa(MainActivity main, int entry) {
		main.findViewById(R.id.main_oa).performClick();
		main.findViewById(entry).performClick();
	}

	/** Taps an OA entry that needs the rights: the first tap fetches them, the next opens. */
	private static void oaWithRights(MainActivity main, int entry) throws Exception {
		oa(main, entry);
		waitFor(() -> Variables.admin != null);
		oa(main, entry);
	}

	/** Like next(), but keeps the controller so the screen can be left (paused) as the system does. */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static void menu(Activity a) {
		((ViewGroup) a.findViewById(R.id.sq_toolbar_menu)).getChildAt(0).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** All texts shown in a view tree, in order. */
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

	/** The row of a list (or its child) that shows the given text. */
	private static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	private static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
	}

	@Test
	public void explore() throws Exception {
		MainActivity main = launch();
		oa(main, R.id.oa_function_rela1);
		AfficheActivity a = next(main, AfficheActivity.class);
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.notice_refresh_lv);
		waitFor(() -> lv.getRefreshableView().getAdapter().getCount() > 2);
		ListView l = lv.getRefreshableView();
		layout(l);
		System.out.println("count " + l.getAdapter().getCount() + " " + texts(l));
		l.performItemClick(l.getChildAt(1), 1, 1);
		NewsDetailActivity d = next(a, NewsDetailActivity.class);
		System.out.println(text(d, R.id.head_title) + " " + shadowOf((android.webkit.WebView) d.findViewById(R.id.news_detail_webview)).getLastLoadedUrl());

		login(main, "wanglaoshi", "123456", true);
		oaWithRights(main, R.id.oa_function_rela2);
		ActivityController<NoticeActivity> nc = open(main, NoticeActivity.class);
		NoticeActivity n = nc.get();
		System.out.println(texts(n.getWindow().getDecorView()));
		n.findViewById(R.id.notice_receiver_rela).performClick();
		ActivityController<ChooesContactsActivity> cc = open(n, ChooesContactsActivity.class);
		ChooesContactsActivity c = cc.get();
		System.out.println(texts(c.getWindow().getDecorView()));
		c.findViewById(R.id.notifcation_index_teacher).performClick();
		ActivityController<ContactsGroupActivity> gc = open(c, ContactsGroupActivity.class);
		ContactsGroupActivity g = gc.get();
		waitFor(() -> Variables.teaContactList.size() > 0);
		android.widget.ExpandableListView ex = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView) g.findViewById(R.id.ex_refresh_lv)).getRefreshableView();
		ex.expandGroup(0);
		layout(ex);
		System.out.println(texts(ex));
		row(ex, "王老师").performClick();
		layout(ex);
		System.out.println(texts(ex));
		menu(g);
		System.out.println("sel " + Variables.teaSelectedList.size() + " finishing " + g.isFinishing());
	}
}
