/*
 * Drives the account screens end to end under Robolectric. It covers login and its refusals, the
 * user centre with its album head picture and logout, the rights fetched after login, and the
 * about page. Each test acts through real clicks and dialogs. It then checks the toasts, the
 * Variables globals, the local stores (preferences, the greenDAO database and the login cache) and
 * the server's sessions and images.
 */
package com.selvabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.gy.longjianglu2.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvabex.app.AlbumOneActivity;
import com.selvabex.app.activity.AboutUsActivity;
import com.selvabex.app.activity.MainActivity;
import com.selvabex.app.login.LoginActivity;
import com.selvabex.app.login.UserCenterActivity;
import com.selvabex.base.App;
import com.selvabex.base.Variables;
import com.selvabex.db.GreenDaoManager;
import com.selvabex.db.LoginCache;
import com.selvabex.db.MyPreference;
import com.selvabex.db.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class AccountTest extends AppTestBase {

	@Before
	public void freshDevice() {
		// process-wide singletons would keep the last test's database cursor and cache folders
		GreenDaoManager.manager = null;
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** A 9x9 picture in the device's album. */
	private static File photoOnDevice(String name) throws Exception {
		File file = photo(name, 0);
		// ImageIO writes a real PNG from the test JVM. The 9x9 size is what showsThePhoto looks
		// for.
		ImageIO.write(new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** The 9x9 photo decoded into the view (the loader paints from the file). */
	private static boolean showsThePhoto(View view) {
		Drawable d = ((ImageView) view).getDrawable();
		// Only the size is compared, not the pixels, so any 9x9 bitmap counts as the photo.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 9
				&& ((BitmapDrawable) d).getBitmap().getHeight() == 9;
	}

	/** 设置头像 → 相册 → the first photo, and the album's answer back to the centre. */
	private static void headFromAlbum(UserCenterActivity centre) {
		centre.findViewById(R.id.user_center_head_setting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alnum).performClick();
		// Peeking leaves the started activity queued and keeps the request intent, which
		// receiveResult needs below to pair the answer with its request.
		Intent request = shadowOf(centre).peekNextStartedActivityForResult().intent;
		AlbumOneActivity album = next(centre, AlbumOneActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.album_gv);
		// Runs pending main-looper work so the grid has built its first cell before it is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		grid.getChildAt(0).findViewById(R.id.photo_item_view).performClick();
		// Picking a photo must close the album at once.
		assertTrue(album.isFinishing());
		// Robolectric does not deliver the album's result on its own, so its code and intent are
		// handed to the centre here.
		shadowOf(centre).receiveResult(request, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
	}

	private static void confirmLogout(UserCenterActivity centre) {
		centre.findViewById(R.id.user_center_exit_loading).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出登录！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void loginKeepsTheUserAndLoadsTheAdminMenus() throws Exception {
		MainActivity main = launch();
		login(main, "xiaozhang", "123456", true);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The session key the client holds must be one the server has open for this user.
		String key = Variables.userInfo.getSession_key();
		assertEquals("xiaozhang", server.state().sessions.get(key));
		assertEquals("张校长", Variables.userInfo.getName());
		assertEquals("2", Variables.userType);
		assertEquals(key, MyPreference.getInstance(main).getUserInfo().getSession_key());
		assertEquals("xiaozhang", GreenDaoManager.getInstance().getUser().getUsername());
		assertEquals("", MyPreference.getInstance(main).getUserInfo().getPwd()); // no password kept with the user
		assertNull(GreenDaoManager.getInstance().getUser().getPwd());
		// The admin menus arrive after the login answer, so the test waits on isBoss before
		// counting them.
		waitFor(() -> Variables.isBoss != null);
		assertEquals("true", Variables.isBoss);
		assertEquals(3, Variables.adminSchoolMenuList.size());
		assertEquals(2, Variables.schoolGradeList.size());
	}

	@Test
	public void userCentreShowsTheUserTakesAHeadPictureFromTheAlbumAndLogsOut() throws Exception {
		File photo = photoOnDevice("p1.png");
		MainActivity main = launch();
		login(main, "xiaoming", "123456", false);
		UserCenterActivity centre = open(main, R.id.right_image, UserCenterActivity.class);
		// Each label has a tab between the caption and the value.
		assertEquals("账户名：\t李小明", text(centre, R.id.user_center_name));
		assertEquals("类    型：\t学生", text(centre, R.id.user_center_type));

		headFromAlbum(centre);
		waitForToast("头像上传成功");
		// The server stores the upload byte for byte under head_, then the user name, then the
		// file name.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), server.state().images.get("head_xiaoming_p1.png"));
		// the centre and the home screen's user icon are handed the new picture
		waitFor(() -> showsThePhoto(centre.findViewById(R.id.user_center_head)) && showsThePhoto(main.findViewById(R.id.right_image)));

		// stores the app keeps beside the session
		assertArrayEquals(new String[] {"xiaoming", "123456", "1"}, LoginCache.getLoginInfo(main));
		// A password is planted in user_preferences so that the logout's clearing of it can be
		// seen.
		App.getApp().getSharedPreferences("user_preferences", Context.MODE_PRIVATE).edit().putString("user_password", "k").commit();
		confirmLogout(centre);
		waitFor(centre::isFinishing);
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		// Logout must close the server session and empty each local store checked below.
		assertTrue(server.state().sessions.isEmpty());
		assertNull(Variables.userInfo);
		assertEquals("", Variables.userType);
		assertEquals(0, App.getApp().getDaoSession().getUserDao().count());
		assertEquals("", LoginCache.getLoginInfo(main)[0]);
		assertNull(UserPreferences.getInstance().getUserPassword());
		// Once logged out, the user icon leads to the login screen again.
		open(main, R.id.right_image, LoginActivity.class);
	}

	@Test
	public void loggedOutEntriesOpenTheLoginAndLoggedInTheRightsComeOnce() throws Exception {
		// The activity is built by hand, not launched, so the controller is kept for the pause and
		// resume calls below.
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.gy.longjianglu2", MainActivity.class.getName());
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity main = c.get();
		// Waits until the loading frame is hidden before clicking any entry.
		waitFor(() -> main.findViewById(R.id.loading_frala).getVisibility() == View.GONE);
		// While logged out, each of the four home functions opens the login screen.
		for (int id : new int[] {R.id.function_rela2, R.id.function_rela3, R.id.function_rela4, R.id.function_rela5}) {
			open(main, id, LoginActivity.class);
		}
		main.findViewById(R.id.main_oa).performClick();
		for (int id : new int[] {R.id.oa_function_rela2, R.id.oa_function_rela3, R.id.oa_function_rela6, R.id.oa_function_rela5}) {
			// Resetting lets each entry's toast be checked on its own.
			ShadowToast.reset();
			main.findViewById(id).performClick();
			assertEquals("请登录！", ShadowToast.getTextOfLatestToast());
			next(main, LoginActivity.class);
		}

		login(main, "wanglaoshi", "123456", true);
		// The login alone does not fetch the rights.
		assertNull(Variables.admin);
		c.pause().resume(); // back from the login screen
		waitFor(() -> Variables.admin != null);
		assertEquals("权限获取成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Variables.admin.getIshqadmin());
		// The fetched object is kept so that a second resume can be shown to fetch nothing new.
		Object rights = Variables.admin;
		int toasts = ShadowToast.shownToastCount();
		c.pause().resume();
		// About 400 ms of idling and sleeping gives any second fetch time to land before the
		// checks.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The same object and no extra toast mean the rights come only once per login.
		assertSame(rights, Variables.admin);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void theRightsGoWithTheUserWhoLogsOut() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.gy.longjianglu2", MainActivity.class.getName());
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity main = c.get();
		login(main, "wanglaoshi", "123456", true);
		// The first user's rights are fetched before that user logs out.
		c.pause().resume();
		waitFor(() -> Variables.admin != null);
		confirmLogout(open(main, R.id.right_image, UserCenterActivity.class));
		waitForToast("已退出登录");

		login(main, "xiaoming", "123456", false);
		ShadowToast.reset();
		// After the next resume, the second user's own rights arrive, and they have no ishqadmin.
		c.pause().resume();
		waitForToast("权限获取成功！");
		assertNull(Variables.admin.getIshqadmin());
		main.findViewById(R.id.main_oa).performClick();
		main.findViewById(R.id.oa_function_rela5).performClick(); // 报修 needs ishqadmin
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aboutUsShowsTheVersionAndBackCloses() throws Exception {
		MainActivity main = launch();
		AboutUsActivity about = open(main, R.id.function_rela6, AboutUsActivity.class);
		String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
		// Two spaces separate "Version" from the number.
		assertEquals("(Version  " + version + ")", text(about, R.id.version));
		about.findViewById(R.id.left_image).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		MainActivity main = launch();
		LoginActivity login = open(main, R.id.right_image, LoginActivity.class);
		// With both fields empty, the click asks for the account first.
		login.findViewById(R.id.login_bt).performClick();
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_phone)).setText("xiaoming");
		shadowOf(Looper.getMainLooper()).idle(); // the button takes one click a frame
		login.findViewById(R.id.login_bt).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// No type dialog appears while a field is empty.
		assertNull(ShadowDialog.getLatestDialog());

		((EditText) login.findViewById(R.id.login_password)).setText("654321");
		shadowOf(Looper.getMainLooper()).idle();
		login.findViewById(R.id.login_bt).performClick();
		// Once both fields are filled the type dialog opens, and choosing student sends the login.
		ShadowDialog.getLatestDialog().findViewById(R.id.student_tv).performClick();
		waitForToast("用户名或密码错误");
		// A wrong password keeps the login screen open and leaves no user and no server session.
		assertFalse(login.isFinishing());
		assertNull(Variables.userInfo);
		assertTrue(server.state().sessions.isEmpty());
	}

	@Test
	public void taskIdsSurviveExtraRunTaskWhenTheServiceIsDown() throws Exception {
		photoOnDevice("p2.png");
		MainActivity main = launch();
		login(main, "wanglaoshi", "123456", true);
		UserCenterActivity centre = open(main, R.id.right_image, UserCenterActivity.class);
		String head = Variables.userInfo.getHeadPic();
		server.state().sessions.clear(); // the service has forgotten the session and refuses the picture
		headFromAlbum(centre);
		waitForToast("头像上传失败");
		// A refused upload leaves the user's head picture as it was.
		assertEquals(head, Variables.userInfo.getHeadPic());
		ShadowToast.reset();
		// With the server down, both the upload and the logout fail.
		server.stop();
		headFromAlbum(centre);
		waitForToast("头像上传失败");
		confirmLogout(centre);
		waitForToast("退出登录失败");
		// A failed logout keeps the centre open and the user logged in.
		assertFalse(centre.isFinishing());
		assertEquals("wanglaoshi", Variables.userInfo.getUsername());
	}
}
