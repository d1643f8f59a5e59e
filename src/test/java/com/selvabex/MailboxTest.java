/*
 * Drives the mailbox screens end to end against the letters in the server data. Guests read the
 * public letters page by page and anyone can write one, while a principal's login adds a manage
 * screen to reply, publish, forbid and delete. Helpers read list rows as a user sees them and look
 * up or add letters directly in the server state, so each test can act through the screens and
 * then check what reached the server. Every test starts from the seed's three letters, w1 to w3,
 * because AppTestBase starts the server anew before each one.
 */
package com.selvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selvabex.app.activity.BossBoxActivity;
import com.selvabex.app.activity.LetterEditActivity;
import com.selvabex.app.activity.MainActivity;
import com.selvabex.app.activity.ManageBoxActivity;
import com.selvabex.base.Variables;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import wcfstub.WcfServer;

public class MailboxTest extends AppTestBase {

	// ---- helpers

	/** The rows of a list as the user reads them: "words|reply[|status]". */
	private static List<String> rows(ListView lv) {
		// Every adapter position is asked for, not just the child views on screen, so rows below
		// the fold count too; each row is built fresh with a null convertView.
		ListAdapter a = lv.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, lv);
			if (row.findViewById(R.id.words_content) == null) continue; // the pull-to-refresh header
			String s = text(row, R.id.words_content) + "|" + text(row, R.id.reply_content);
			// Only manage-screen rows have a status text, so guest rows have two parts and manage
			// rows three, e.g. "留言内容:…|校长回复:|当前状态:发布".
			if (row.findViewById(R.id.status_tv) != null) s += "|" + text(row, R.id.status_tv);
			out.add(s);
		}
		return out;
	}

	/** Lets the screen finish what an answer started (its posts to the main thread). */
	private static void settle() throws Exception {
		// The sleep gives the app's request threads time to post their results; waitFor with an
		// always-true condition then idles the main looper so those posts run.
		Thread.sleep(200);
		waitFor(() -> true);
	}

	private static ListView bossList(BossBoxActivity box) {
		return (ListView) box.findViewById(R.id.box_listview);
	}

	private static BossBoxActivity openBox(MainActivity main) throws Exception {
		BossBoxActivity box = open(main, R.id.function_rela1, BossBoxActivity.class);
		// The tests read right_tv's visibility right after this, so both the principal check
		// (isBoss) and the first page of the list must have arrived.
		waitFor(() -> Variables.isBoss != null && bossList(box).getAdapter().getCount() > 0);
		return box;
	}

	private JsonArray letters() {
		// This is the live array in the server state: changes made here are what the app gets on
		// its next request, and whatever the app sends shows up here.
		return server.state().data.getAsJsonArray("letters");
	}

	private JsonObject letter(String id) {
		for (int i = 0; i < letters().size(); i++) {
			JsonObject l = letters().get(i).getAsJsonObject();
			// Ids are compared as strings; null means there is no such letter, which the delete
			// test relies on.
			if (id.equals(l.get("id").getAsString())) return l;
		}
		return null;
	}

	private void addPublished(int n) {
		for (int i = 0; i < n; i++) {
			// Each copy starts from w1, a published letter with a reply, so it appears in the
			// guest list with that reply; only the id, the content and the date change, and the
			// date grows with i so 信9 is the newest copy.
			JsonObject l = letter("w1").deepCopy();
			l.addProperty("id", "p" + i);
			l.addProperty("content", "信" + i);
			l.addProperty("date", "2026-09-" + (10 + i) + " 08:00:00");
			letters().add(l);
		}
	}

	/**
	 * Ten copies plus w1 and w2 make twelve public letters: the first page holds ten, and the
	 * pull-up brings two, a short page.
	 */
	@Test
	public void guestReadsThePublishedLettersPageByPageAndTheTips() throws Exception {
		addPublished(10); // 12 published letters, newest first: w2, w1, 信9 ... 信0
		MainActivity main = launch();
		BossBoxActivity box = openBox(main);
		settle();
		assertEquals("校长信箱", text(box, R.id.head_title));
		List<String> rows = rows(bossList(box));
		assertEquals(10, rows.size());
		assertEquals("留言内容:校长好，希望图书馆周末开放。|校长回复:", rows.get(0));
		assertEquals("留言内容:希望学校增加课后托管服务。|校长回复:感谢建议，学校正在研究方案。", rows.get(1));
		assertFalse(rows.toString().contains("食堂")); // w3 is forbidden
		assertEquals("false", Variables.isBoss); // asked with the guest key gus0
		assertEquals(View.GONE, box.findViewById(R.id.right_tv).getVisibility()); // no 管理信箱 for a guest

		// A 600-pixel upward drag on the scroll container starts the pull-from-end load.
		drag(box.findViewById(R.id.box_pull_scroll), 100, 300, 100, -300); // pull up for more
		waitFor(() -> bossList(box).getAdapter().getCount() == 12);
		waitForToast("没有更多了"); // a short page ends paging
		waitFor(() -> "留言内容:信0|校长回复:感谢建议，学校正在研究方案。".equals(rows(bossList(box)).get(11)));

		box.findViewById(R.id.tip_lila).performClick();
		Dialog tips = ShadowDialog.getLatestDialog();
		assertTrue(tips.isShowing());
		// The tip text is found relative to the OK button, as the second child of that button's
		// parent.
		assertEquals("留言经校长回复并公开后才会显示在列表中。",
				((TextView) ((android.view.ViewGroup) tips.findViewById(R.id.ok).getParent()).getChildAt(1)).getText().toString());
		tips.findViewById(R.id.ok).performClick();
		assertFalse(tips.isShowing());
	}

	/**
	 * An anonymous visitor can write; the typed fields must arrive unchanged as the new letter w4,
	 * the next after the seed's three.
	 */
	@Test
	public void aLetterIsWrittenAndKeptForThePrincipal() throws Exception {
		MainActivity main = launch();
		BossBoxActivity box = openBox(main);
		LetterEditActivity edit = open(box, R.id.letter_edit_tv, LetterEditActivity.class);
		assertEquals("提交", text(edit, R.id.right_tv));
		((EditText) edit.findViewById(R.id.name_et)).setText("张家长");
		((EditText) edit.findViewById(R.id.mail_et)).setText("zhang@example.com");
		((EditText) edit.findViewById(R.id.contact_way_et)).setText("13900000000");
		((EditText) edit.findViewById(R.id.content_et)).setText("请问运动会哪天举行？");
		edit.findViewById(R.id.right_tv).performClick();
		waitForToast("提交成功");
		// Waiting for the edit screen to finish puts the read-back after the submit's answer.
		waitFor(() -> edit.isFinishing());
		JsonObject l = letter("w4");
		assertEquals("张家长", l.get("name").getAsString());
		assertEquals("zhang@example.com", l.get("email").getAsString());
		assertEquals("13900000000", l.get("tel").getAsString());
		assertEquals("请问运动会哪天举行？", l.get("content").getAsString());
		assertEquals("0", l.get("status").getAsString()); // waits for the principal
	}

	/**
	 * The principal's manage list shows all three letters, including w3, which the guest list
	 * hides.
	 */
	@Test
	public void thePrincipalRepliesAndPublishesAndTheLetterGoesPublic() throws Exception {
		MainActivity main = launch();
		login(main, "xiaozhang", "123456", true);
		BossBoxActivity box = openBox(main);
		assertEquals("管理信箱", text(box, R.id.right_tv));
		ManageBoxActivity manage = open(box, R.id.right_tv, ManageBoxActivity.class);
		ListView lv = refreshList(manage);
		waitFor(() -> rows(lv).size() == 3);
		// The manage list is newest first too: w3, w2, w1, each with its status.
		assertEquals("留言内容:食堂的菜可以再多一些品种吗？|校长回复:|当前状态:禁止", rows(lv).get(0));
		assertEquals("留言内容:校长好，希望图书馆周末开放。|校长回复:|当前状态:发布", rows(lv).get(1));

		tap(lv, 0, R.id.reply_tv);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		EditText edit = (EditText) d.findViewById(R.id.popu_edit);
		// The text is set and then cleared, so the OK button is checked after a change back to
		// empty and not only in its first state.
		edit.setText("x");
		edit.setText(""); // OK only with text
		assertFalse(d.findViewById(R.id.popu_ok).isClickable());
		edit.setText("下学期增加两个窗口。");
		assertTrue(d.findViewById(R.id.popu_ok).isClickable());
		d.findViewById(R.id.popu_ok).performClick();
		waitForToast("回复成功");
		waitFor(() -> !d.isShowing());
		assertEquals("下学期增加两个窗口。", letter("w3").get("reply").getAsString());
		waitFor(() -> rows(lv).get(0).equals("留言内容:食堂的菜可以再多一些品种吗？|校长回复:下学期增加两个窗口。|当前状态:禁止"));
		// Lets the updated row settle before the next tap uses it.
		settle();

		tap(lv, 0, R.id.release_tv); // 发布
		waitFor(() -> rows(lv).get(0).endsWith("当前状态:发布"));
		// In the server data, status 1 is published; 0 is the status of a new letter and also of a
		// forbidden one (see the forbid test).
		assertEquals("1", letter("w3").get("status").getAsString());

		// Both screens are closed and the mailbox opened again so its list is fetched afresh, with
		// w3 now public at the top as the newest.
		manage.finish();
		box.finish();
		BossBoxActivity again = openBox(main);
		assertEquals("留言内容:食堂的菜可以再多一些品种吗？|校长回复:下学期增加两个窗口。", rows(bossList(again)).get(0));
	}

	// ---- rules

	@Test
	public void nameThenTextAreRequiredMailAndPhoneAreNot() throws Exception {
		// The name is checked before the content: the first empty submit reports the name, and
		// only once a name is typed does the content message appear.
		MainActivity main = launch();
		BossBoxActivity box = openBox(main);
		LetterEditActivity edit = open(box, R.id.letter_edit_tv, LetterEditActivity.class);
		edit.findViewById(R.id.right_tv).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.name_et)).setText("李");
		edit.findViewById(R.id.right_tv).performClick();
		assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
		assertEquals(3, letters().size()); // nothing was sent
		assertFalse(edit.isFinishing());
		((EditText) edit.findViewById(R.id.content_et)).setText("好");
		edit.findViewById(R.id.right_tv).performClick();
		waitForToast("提交成功");
		// Mail and phone left empty are stored as empty strings, not left out.
		assertEquals("", letter("w4").get("email").getAsString());
		assertEquals("", letter("w4").get("tel").getAsString());
	}

	@Test
	public void aFailedRefreshEndsTheIndicatorSoTheNextPullLoads() throws Exception {
		// The screen is opened and filled first, so the failing pull-down below acts on a loaded
		// list.
		BossBoxActivity box = openBox(launch());
		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) box.findViewById(R.id.box_pull_scroll);
		int port = server.port();
		// With the server stopped, the pull-down fails; the test then requires the indicator to
		// end, or the next pull-down would not start a new load.
		server.stop();
		drag(scroll, 100, 100, 100, 700); // pull down
		waitForToast("网络原因，刷新列表失败");
		waitFor(() -> !scroll.isRefreshing());
		server = WcfServer.start(port);
		// One extra public letter on top of w1 and w2 gives three rows, which only a second
		// refresh that succeeds can show.
		addPublished(1);
		drag(scroll, 100, 100, 100, 700);
		waitFor(() -> rows(bossList(box)).size() == 3);
	}

	@Test
	public void aSessionWithoutThePrincipalGetsNoManageEntry() throws Exception {
		MainActivity main = launch();
		login(main, "wanglaoshi", "123456", true); // a teacher with rights, but no principal
		waitFor(() -> Variables.isBoss != null); // asked with the teacher's session after login
		assertEquals("false", Variables.isBoss);
		BossBoxActivity box = openBox(main);
		assertEquals(View.GONE, box.findViewById(R.id.right_tv).getVisibility());
	}

	@Test
	public void forbidAndDeleteChangeTheLetterAndTheRowFollows() throws Exception {
		// As principal: release_tv switches a letter between 发布 and 禁止 according to its status,
		// and delete removes it both from the server and from the list.
		MainActivity main = launch();
		login(main, "xiaozhang", "123456", true);
		BossBoxActivity box = openBox(main);
		ManageBoxActivity manage = open(box, R.id.right_tv, ManageBoxActivity.class);
		ListView lv = refreshList(manage);
		waitFor(() -> rows(lv).size() == 3);

		tap(lv, 2, R.id.release_tv); // w1 is published: 禁止
		waitFor(() -> rows(lv).get(2).endsWith("当前状态:禁止"));
		// Lets the row update's posts finish before the server state is read and the next tap is
		// made.
		settle();
		assertEquals("0", letter("w1").get("status").getAsString());

		tap(lv, 1, R.id.delete_tv); // w2
		waitFor(() -> rows(lv).size() == 2);
		assertNull(letter("w2"));
		// With w2 gone, w1 moves up to row 1 and keeps the status set above.
		assertEquals("留言内容:希望学校增加课后托管服务。|校长回复:感谢建议，学校正在研究方案。|当前状态:禁止", rows(lv).get(1));
	}
}
