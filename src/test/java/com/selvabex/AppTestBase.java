package com.selvabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.selvabex.app.activity.MainActivity;
import com.selvabex.app.login.LoginActivity;
import com.selvabex.base.InitUtils;
import com.selvabex.base.Variables;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import wcfstub.WcfServer;

/**
 * Starts the web-service stand-in with its seed data before each test (always on the same port, so
 * Constants.URL, read once, stays right), points the app at it and forgets what the last test left
 * in the app's static state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static int port;
	protected WcfServer server;

	@Before
	public void startService() throws Exception {
		server = WcfServer.start(port);
		port = server.port();
		System.setProperty("wcf.url", server.url());
		Variables.clear();
		if (System.getProperty("debuglog") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
		Variables.clearAddNotice();
		// InitUtils' retry budgets are per process; the tests share one, so each starts with a full one.
		for (String budget : new String[] { "count1", "count2" }) {
			Field f = InitUtils.class.getDeclaredField(budget);
			f.setAccessible(true);
			f.setInt(null, 10);
		}
		Media.files.clear();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	@After
	public void stopService() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (the app's requests answer on other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException e) { // a screen half way through an update
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Opens the launcher as the system does and waits until the home screen has its columns. */
	public static MainActivity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.gy.longjianglu2", MainActivity.class.getName());
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.loading_frala).getVisibility() == View.GONE;
			}
		});
		return main;
	}

	/**
	 * Logs in from the home screen as a user does: the user icon opens the login screen, the
	 * account and password are typed, and the teacher/student chooser sends the login.
	 */
	public static void login(MainActivity main, String account, String password, boolean teacher)
			throws Exception {
		final LoginActivity login = open(main, R.id.right_image, LoginActivity.class);
		((EditText) login.findViewById(R.id.login_phone)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(teacher ? R.id.teacher_tv : R.id.student_tv).performClick();
		waitFor(() -> login.isFinishing() || "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The device's MediaStore as AlbumOneActivity queries it: the files put there by photo(), newest first. */
	public static class Media extends ContentProvider {
		static final List<String> files = new ArrayList<String>();
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] projection, String s, String[] a, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = files.size() - 1; i >= 0; i--) c.addRow(new Object[] {files.get(i), "Camera"});
			return c;
		}
		public String getType(Uri u) { return null; }
		/** MediaStore.scanFile, which the camera intent's file Uri passes through. */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return b;
		}
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A file of the given size in the device's DCIM/Camera, listed by the media store. */
	public static File photo(String name, long size) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
		f.getParentFile().mkdirs();
		RandomAccessFile r = new RandomAccessFile(f, "rw");
		r.write(name.getBytes());
		r.setLength(size);
		r.close();
		Media.files.add(f.getPath());
		return f;
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	public static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}

	public static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/** A finger drag over the view, then the main looper runs. */
	public static void drag(View v, float fromX, float fromY, float toX, float toY) throws Exception {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, toY, 0));
		waitFor(() -> true);
	}

	/** Scrolls the screen's list R.id.refresh_lv to its end and pulls up (finger drags). */
	public static void pullUpList(Activity a) throws Exception {
		for (int i = 0; i < 4; i++) {
			drag(a.findViewById(R.id.refresh_lv), 100, 400, 100, 0);
		}
	}

	/** The list inside the screen's pull-to-refresh view R.id.refresh_lv. */
	@SuppressWarnings("unchecked")
	public static ListView refreshList(Activity a) {
		return ((PullToRefreshBase<ListView>) a.findViewById(R.id.refresh_lv)).getRefreshableView();
	}

	/** The number of rows, without header and footer views. */
	public static int count(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Row i (after the header views) as the adapter makes it, with its inner listeners. */
	public static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** Clicks a view of row i. */
	public static void tap(ListView lv, int i, int id) {
		row(lv, i).findViewById(id).performClick();
	}

	/** Taps the first entry of the screen's toolbar menu (确定, 发送, 提交 ...). */
	public static void menu(Activity a) {
		((ViewGroup) a.findViewById(R.id.sq_toolbar_menu)).getChildAt(0).performClick();
	}

	/** Clicks the view and starts the activity it started. */
	public static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return next(from, type);
	}

	/** Starts the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
