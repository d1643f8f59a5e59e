/*
 * Personal-center screen that shows either the signed-in user's name and head picture or a login
 * form, and handles login and logout. Pressing login checks both fields, then asks for the user
 * type in a dialog; picking teacher or student stores "2" or "1" in Variables.userType and sends a
 * "login" call with the account, the password and that type. On success, the user info, the admin
 * news menu and the cached login are set before the screen closes. Logout clears the cache and
 * resets the shared Variables fields.
 */
package com.selvabex.longjianglu.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gy.longjianglu2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvabex.asycn.AsycnImageLoad;
import com.selvabex.longjianglu.cache.LoginCache;
import com.selvabex.longjianglu.data.Variables;
import com.selvabex.longjianglu.ui.base.BaseActivity;
import com.selvabex.longjianglu.ui.view.LoadingDialog;
import com.selvabex.longjianglu.ui.view.MyDialog;
import com.selvabex.utils.InitUtils;
import com.selvabex.utils.JsonParser;
import com.selvabex.wcf.task.WcfTask;
import com.selvabex.wcf.task.WcfTaskManager;

/**
 * 登录Activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        WcfTaskManager.TaskListener {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private ImageView left_image, headpic;
    private TextView head_tilte, username_tv, login_tv, forget_tv, out_login;
    private EditText account_et, password_et;
    private LinearLayout logined_lila, unlogin_lila;

    private MyDialog dialog, forgetDialog;

    private WcfTask loginTask;
    private WcfTaskManager manager;

    private final static String method3 = "isBoss";
    private final String method = "login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run before initViews, which uses imageLoader and options to show the head picture
        // when a user is already signed in.
        initImageLoader();
        initViews();
        initUtils();
        inttDialog();
    }

    private final String method1 = "getadminmenu";
    private final String method2 = "getadminclassmenu1";

    /**
     * 初始化图片加载工具
     */
    private void initImageLoader() {
        imageLoader = AsycnImageLoad.getDefaultImageLoader(this);
        options = AsycnImageLoad.getDeflautOptions();
    }

    /**
     * 初始化自定义Dialog
     */
    private void inttDialog() {
        // Both dialogs share one listener, which tells their buttons apart by view id.
        dialog = new MyDialog(this, R.layout.layout_login_type_dialog, new int[]{R.id
                .teacher_tv, R.id.student_tv}, new int[]{R.id.teacher_tv, R.id.student_tv});
        forgetDialog = new MyDialog(this, R.layout.layout_forget_dialog,
                new int[]{R.id.ok}, new int[]{R.id.ok});
        dialog.setOnCustomDialogListener(listener);
        forgetDialog.setOnCustomDialogListener(listener);
    }

    /**
     * 用户类别选择Dialog与忘记密码Dialog的点击事件
     */
    private MyDialog.OnCustomDialogListener listener = new MyDialog
            .OnCustomDialogListener() {
        @Override
        public void onClick(View v, MyDialog d) {
            switch (v.getId()) {
                // The ok button belongs to the forget-password dialog, which only informs the user
                // and then closes.
                case R.id.ok:
                    forgetDialog.dismiss();
                    break;
                case R.id.teacher_tv:
                    Variables.userType = "2";
                    // userType is set before startLogin reads it into the request parameters.
                    startLogin();
                    d.dismiss();
                    break;
                case R.id.student_tv:
                    Variables.userType = "1";
                    startLogin();
                    d.dismiss();
                    break;
            }
        }
    };

    /**
     * 开始登录
     */
    private void startLogin() {
        // Values are trimmed here, and the same trimmed values are saved to LoginCache after a
        // successful login.
        Object[] params = new Object[]{account_et.getText().toString().trim(),
                password_et.getText().toString().trim(), Variables.userType};
        loginTask = new WcfTask(params, method);
        manager.submit(loginTask);
        manager.execute();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        logined_lila = (LinearLayout) findViewById(R.id.logined_lila);
        unlogin_lila = (LinearLayout) findViewById(R.id.unlogin_lila);
        username_tv = (TextView) findViewById(R.id.username_tv);
        out_login = (TextView) findViewById(R.id.out_login);
        headpic = (ImageView) findViewById(R.id.headpic);
        // The signed-in or signed-out layout is chosen once in onCreate, so it does not switch
        // while this screen stays open.
        if (Variables.userInfo == null) {
            unlogin_lila.setVisibility(View.VISIBLE);
            logined_lila.setVisibility(View.GONE);
        } else {
            logined_lila.setVisibility(View.VISIBLE);
            unlogin_lila.setVisibility(View.GONE);
            username_tv.setText(Variables.userInfo.getName());
            imageLoader.displayImage(Variables.userInfo.getHead_pic(), headpic, options);
        }
        left_image = (ImageView) findViewById(R.id.left_image);
        head_tilte = (TextView) findViewById(R.id.head_title);
        account_et = (EditText) findViewById(R.id.account_et);
        password_et = (EditText) findViewById(R.id.password_et);
        login_tv = (TextView) findViewById(R.id.login);
        forget_tv = (TextView) findViewById(R.id.forget_password);
        left_image.setOnClickListener(this);
        login_tv.setOnClickListener(this);
        forget_tv.setOnClickListener(this);
        out_login.setOnClickListener(this);
        head_tilte.setVisibility(View.VISIBLE);
        head_tilte.setText("个人中心");
    }

    /**
     * 初始化工具类
     */
    private void initUtils() {
        manager = new WcfTaskManager(this, new Handler(), new LoadingDialog(this));
        manager.setTaskListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image://返回
                finish();
                break;
            case R.id.login://登录，弹出用户类别选择Dialog
                // The account is checked before the password, so one tap shows at most one prompt;
                // the type dialog opens only when both fields are filled.
                if (TextUtils.isEmpty(account_et.getText()))
                    toastShow("请输入账号");
                else if (TextUtils.isEmpty(password_et.getText()))
                    toastShow("请输入密码");
                else dialog.showAtCenter();
                break;
            case R.id.forget_password://忘记密码弹出Dialog
                forgetDialog.showAtCenter();
                break;
            case R.id.out_login://注销
                // Shared state is reset only if the cached login was removed; otherwise the user
                // stays signed in and is asked to retry.
                if (LoginCache.clear(this)) {
                    Variables.userInfo = null;
                    Variables.isBoss = null;
                    Variables.userType = "";
                    Variables.adminSchoolMenuList = null;
                    Variables.adminClassMenuList = null;
                    Variables.mainGradeList = null;
                    toastShow("注销成功");
                    finish();
                } else
                    toastShow("注销失败，请重试");
                break;
        }
    }

    @Override
    public void OnExecuteSuccess(Context context, Handler handler, WcfTask wcfTask, String
            result) {
        // On a failed result, the error code text from the response is shown as the toast.
        if (JsonParser.isSuccess(result)) {
            // userInfo is set before initAdminNewsMenu runs and before the posted runnable reads
            // the head picture from it.
            Variables.userInfo = JsonParser.getUserInfo(result);
            handlerPost(handler, "登录成功");
            InitUtils.initAdminNewsMenu();
            // The text fields are read again after the call returns and are stored with the chosen
            // user type.
            String[] info = new String[]{account_et.getText().toString().trim(),
                    password_et.getText().toString().trim(), Variables.userType};
            LoginCache.saveLoginInfo(LoginActivity.this, info);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    imageLoader.displayImage(Variables.userInfo.getHead_pic(),
                            headpic, options);
                    finish();
                }
            });
        } else
            handlerPost(handler, JsonParser.getErrorCode(result));
    }

    @Override
    public void OnExecuteFalse(Context context, Handler handler, WcfTask wcfTask) {
        // Any failed call gives the same toast, and the form stays open for another try.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, "网络原因，登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void OnAllExecuteSuccess(Context context, Handler handler) {

    }

}
