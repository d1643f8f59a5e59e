/*
 * Handles sign-in. The login button checks that account and password are filled in, and then a
 * dialog asks whether the user is a teacher or a student; that choice sends the login request. The
 * account, password and type are held in fields between these steps because the request is built
 * later, from the dialog callback. On a successful reply the user is built from the parsed JSON,
 * set as the global user and written to preferences, the database and the login cache, and then
 * the screen closes. On a failure reply the server's error is shown.
 */
package com.selvabex.app.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.gy.longjianglu2.R;
import com.selvabex.base.InitUtils;
import com.selvabex.base.Variables;
import com.selvabex.base.activity.WcfActivity;
import com.selvabex.db.GreenDaoManager;
import com.selvabex.db.LoginCache;
import com.selvabex.db.MyPreference;
import com.selvabex.db.UserPreferences;
import com.selvabex.dialog.AbstractDialog;
import com.selvabex.dialog.LoadingDialog2;
import com.selvabex.dialog.MyDialog;
import com.selvabex.greendao.User;
import com.selvabex.utils.JsonParser;
import com.selvabex.net.loading.interf.WcfTask;
import com.selvabex.net.loading.task.ParamsTask;

/**
 * Description : 登录功能界面
 */
public class LoginActivity extends WcfActivity {

    private EditText account_et;
    private EditText password_et;
    private String account;
    /**
     * isCanLogin refreshes account and passwordStr just before the dialog opens, and the dialog
     * click sets type, so startLogin reads values from the latest attempt.
     */
    private String passwordStr = "";
    private ParamsTask loginTask;
    private String method = "login";
    /**
     * Empty until a user type is picked; "1" is a student and "2" a teacher, and onSuccess maps
     * "1" to "stu" and anything else to "tea".
     */
    private String type = "";

    private LoadingDialog2 loadingDialog;
    private MyDialog dialog;
    // 用户类型选择对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initAll();
    }


    /**
     * 初始化操作
     */
    private void initAll() {
        initViews();
        initDialog();
    }


    /**
     * 初始化布局控件
     */
    private void initViews() {
        account_et = (EditText) findViewById(R.id.login_phone);
        password_et = (EditText) findViewById(R.id.login_password);
    }


    /**
     * 用户类型选择对话框
     */
    private void initDialog() {
        dialog = new MyDialog(LoginActivity.this, R.layout.layout_login_type_dialog,
                new int[]{R.id.teacher_tv, R.id.student_tv},
                new int[]{R.id.teacher_tv, R.id.student_tv});
        // Clicks on the two type buttons go to listener, which starts the login.
        dialog.setOnCustomDialogListener(listener);
        // Created once here and passed to every login task built in startLogin.
        loadingDialog = new LoadingDialog2(this);
    }


    /**
     * 开始登录请求
     */
    private void startLogin() {
        String apikey = UserPreferences.getInstance().getUserPassword();
        // A missing stored value is sent as an empty string, so that slot of the parameter array
        // never holds null.
        if (apikey == null) {
            apikey = "";
        }
        // Parameters go in this fixed order: account, password, user type, the stored value and
        // the literal "and".
        Object[] params = new Object[]{account, passwordStr, type, apikey, "and"};
        // An empty task name is enough because onSuccess and onError here handle only this one
        // task.
        loginTask = new ParamsTask(params, method, "", loadingDialog);
        execute(loginTask);
    }


    /**
     * @return true if the text can login.
     */
    private boolean isCanLogin() {
        // Reads and trims both inputs into the fields startLogin uses. The account is checked
        // first, so an empty account shows only its prompt and the password is not read; for
        // example, an account of "  " trims to empty and returns false.
        boolean canLogin = false;
        account = account_et.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            toastShow("请输入账号");
        } else {
            passwordStr = password_et.getText().toString().trim();
            if (TextUtils.isEmpty(passwordStr)) {
                toastShow("请输入密码");
            } else {
                canLogin = true;
            }
        }
        return canLogin;
    }


    /**
     * 用户类型选择对话框点击事件
     */
    private AbstractDialog.OnCustomDialogListener listener = new AbstractDialog.OnCustomDialogListener() {
        @Override
        public void onClick(View v, AbstractDialog dialog) {
            // Each type button sets type before calling startLogin, because startLogin copies type
            // into the request.
            switch (v.getId()) {
                case R.id.teacher_tv:
                    type = "2";
                    startLogin();
                    dialog.dismiss();
                    break;
                case R.id.student_tv:
                    type = "1";
                    startLogin();
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onSuccess(String result, WcfTask wcfTask) {
        // Success is decided from the reply body, so a reply that reaches onSuccess can still be a
        // refused login, which the else branch handles.
        if (JsonParser.isSuccess(result)) {
            toastShow("登录成功");
            Gson gson = new Gson();
            // The whole reply is parsed into UserInfor, whose userinfo part and session key fill
            // the User below.
            UserInfor userinfor = gson.fromJson(result, UserInfor.class);

            // 向本地缓存，实例化全局常量User对象。
            // The user carries no password, so neither MyPreference nor the database keeps it.
            User user = new User(null, userinfor.getUserinfo().getName(), userinfor.getUserinfo().getUsername(),
                    userinfor.getUserinfo().getId(), userinfor.getSession_key(), userinfor.getUserinfo().getHeadPic(),
                    null, userinfor.getUserinfo().getFxid(), type.equals("1") ? "stu" : "tea", null);
            // 全局常量 的user
            Variables.userInfo = user;
            // userType keeps the raw "1" or "2" code, while the User object stores "stu" or "tea".
            Variables.userType = type;
            InitUtils.initAdminNewsMenu();

            // 向 SharePreference 里缓存用户
            MyPreference.getInstance(this).setUserInfo(user);
            // 用GreenDaoDao 方法 ，向缓存数据库里存入用户
            GreenDaoManager.getInstance().addUser(user);
            // Account, password and type are saved as one array in this order.
            LoginCache.saveLoginInfo(this, new String[]{account, passwordStr, type});

            // Closes the screen only after every store above has been written.
            finish();
        } else {
            // The toast shows whatever getErrorCode extracts from the reply.
            toastShow(JsonParser.getErrorCode(result));
        }

        return false;
    }

    @Override
    public void onError(WcfTask wcfTask) {
        toastShow("网络异常,登录失败");
    }

    @OnClick(R.id.login_bt)
    void setLogin() {
        // The type dialog opens only when both fields are filled, so no request goes out with
        // empty input.
        if (isCanLogin()) {
            dialog.showAtCenter();
        }
    }
}
