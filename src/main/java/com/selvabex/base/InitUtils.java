/*
 * Fills the shared fields statically imported from Variables with startup state: display metrics,
 * the text of the longxiao.txt asset, and, on background threads, the user and menus from a login
 * made with cached credentials. init runs the first two steps on the caller's thread, then starts
 * the login thread. A successful login stores userInfo and then starts the menu thread, which
 * needs its session key. Failed threads retry by starting a new thread, limited by two static
 * counters that every call shares.
 */
package com.selvabex.base;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.gy.longjianglu2.R;
import com.selvabex.app.activity.MainActivity;
import com.selvabex.db.GreenDaoManager;
import com.selvabex.db.LoginCache;
import com.selvabex.db.UserPreferences;
import com.selvabex.greendao.User;
import com.selvabex.loadImage.ImageLoadHepler;
import com.selvabex.utils.JsonParser;
import com.selvabex.wcf.JsonGetter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import static com.selvabex.base.Variables.*;

public class InitUtils {
    /**
     * Each constant names the remote operation passed to JsonGetter.getJsonFronNet.
     */
    static final String method = "login";
    static final String method1 = "getadminmenu";
    static final String method2 = "getadminclassmenu1";
    static final String method3 = "isBoss";
    private static final String TAG = InitUtils.class.getSimpleName();
    /**
     * Retry budgets. The check is count >= 0 and each failure subtracts one, so attempts run at
     * 10, 9 … 0 (eleven in all). At -1 any later call exits at once, because nothing here resets
     * the counters.
     */
    static int count1 = 10;
    static int count2 = 10;

    /**
     * The asset is read synchronously, so wcfJson is set before the login thread starts.
     */
    public static void init(Activity activity) {
        initScreenSize(activity);
        initWcfJson(activity);
        initLogin(activity);
    }

    public static void initScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Values are in pixels; density is the dp-to-pixel scale, so 2.0 means 100 dp is 200 px.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;

    }


    public static void initWcfJson(Activity activity) {
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            //获得AssetManager
            AssetManager am = activity.getAssets();
            InputStream inputStream = am.open("longxiao.txt");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String s = null;
            // readLine drops line terminators, so the lines are joined with no separator. On an
            // IOException, wcfJson keeps whatever value it had before.
            while ((s = reader.readLine()) != null)
                sb.append(s);
            wcfJson = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // reader stays null if opening the asset failed; closing it also closes the asset
            // stream.
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }


    public static void initLogin(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (count1 >= 0) {
                    try {
                        // If a user is already set, the thread ends without fetching menus.
                        if (userInfo == null) {
                            String[] loginInfo = LoginCache.getLoginInfo(activity);
                            // All three cached values must be non-empty. Value 2 is the user-type
                            // code: "1" maps to "stu" and anything else to "tea".
                            if (!loginInfo[0].equals("") && !loginInfo[1].equals("")
                                    && !loginInfo[2].equals("")) {

                                // Sent as LoginActivity sends it: "login" takes five values.
                                String apikey = UserPreferences.getInstance().getUserPassword();
                                Object[] params = {loginInfo[0], loginInfo[1], loginInfo[2],
                                        apikey == null ? "" : apikey, "and"};
                                // Network calls run off the main thread because Android forbids
                                // them there.
                                String result = JsonGetter.getJsonFronNet(params, method);
                                // A response that is not a success ends the thread without
                                // retrying; only thrown exceptions lead to a retry.
                                if (JsonParser.isSuccess(result)) {
                                    // Kept as LoginActivity keeps a user, which gives it its id,
                                    // before the screens see it.
                                    User user = JsonParser.getUserInfo(result);
                                    user.setUsertype(loginInfo[2].equals("1") ? "stu" : "tea");
                                    GreenDaoManager.getInstance().addUser(user);
                                    userType = loginInfo[2];
                                    userInfo = user;
                                    // userInfo is assigned first because initAdminNewsMenu reads
                                    // its session key.
                                    initAdminNewsMenu();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The retry runs on a fresh thread and reads the cache again from the
                        // start.
                        count1--;
                        initLogin(activity);
                    }
                }
            }
        }).start();
    }

    public static void initAdminNewsMenu() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (count2 >= 0) {
                    try {
                        // The same session-key parameter is used for all three requests.
                        Object[] params = {userInfo.getSession_key()};
                        String schoolJson = JsonGetter.getJsonFronNet(params, method1);
                        String classJson = JsonGetter.getJsonFronNet(params, method2);
                        Log.e(TAG, schoolJson);
                        Log.e(TAG, classJson);
                        adminSchoolMenuList = JsonParser.getAdminNewsMenuList(schoolJson);
                        schoolGradeList = JsonParser.getSchoolGradeList(classJson);
                        String isBossJson = JsonGetter.getJsonFronNet(params, method3);
                        // isBoss is stored as the string "true" or "false", not as a boolean.
                        if (JsonParser.isSuccess(isBossJson)) {
                            isBoss = "true";
                        } else {
                            isBoss = "false";
                        }
                    } catch (Exception e) {
                        // Any failure repeats all three requests. Lists assigned before the
                        // failure stay in place until the retry overwrites them.
                        count2--;
                        initAdminNewsMenu();
                    }
                }
            }
        }).start();
    }

    /**
     * Shows the user's head picture in the home screen's user icon.
     */
    public static void homeHeadPic(Activity activity) {
        // MainActivity.menu must already be inflated and userInfo must be set. Because this
        // touches a view, call it on the UI thread.
        ImageView head = (ImageView) MainActivity.menu.findViewById(R.id.right_image);
        new ImageLoadHepler(activity, true).display(userInfo.getHeadPic(), head);
    }
}
