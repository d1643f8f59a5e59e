package com.selvabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.gy.longjianglu2.R;
import android.widget.EditText;

import com.selvabex.app.activity.MainActivity;
import com.selvabex.app.login.LoginActivity;
import com.selvabex.base.InitUtils;
import com.selvabex.base.Variables;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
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
		Variables.admin = null;
		Variables.clearAddNotice();
		// InitUtils' retry budgets are per process; the tests share one, so each starts with a full one.
		for (String budget : new String[] { "count1", "count2" }) {
			Field f = InitUtils.class.getDeclaredField(budget);
			f.setAccessible(true);
			f.setInt(null, 10);
		}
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
			if (condition.call()) {
				return;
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
		main.findViewById(R.id.right_image).performClick();
		final LoginActivity login = next(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.login_phone)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(teacher ? R.id.teacher_tv : R.id.student_tv).performClick();
		waitFor(() -> login.isFinishing() || "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Starts the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		return c.setup().get();
	}
}
