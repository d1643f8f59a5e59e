/*
 * Shows the signed-in user's avatar, name and type, and lets the user change the avatar or log
 * out. A new avatar comes from the camera or an album screen, picked through a source dialog.
 * onActivityResult takes the chosen file path, and uploadPic sends it in a task whose extra step
 * swaps the path for the Base64 file content and its file name. Logout asks for confirmation and
 * then sends the session key; onSuccess and onError tell the two requests apart by task id. A
 * successful upload stores the new path on the global user, and a successful logout clears the
 * login cache, globals, database user and preferences.
 */
package com.selvabex.app.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.gy.longjianglu2.R;
import com.selvabex.app.AlbumOneActivity;
import com.selvabex.base.InitUtils;
import com.selvabex.base.Variables;
import com.selvabex.base.activity.WcfActivity;
import com.selvabex.beans.Photo;
import com.selvabex.db.GreenDaoManager;
import com.selvabex.db.LoginCache;
import com.selvabex.db.UserPreferences;
import com.selvabex.dialog.AbstractDialog;
import com.selvabex.dialog.LoadingDialog2;
import com.selvabex.dialog.MyDialog;
import com.selvabex.loadImage.ImageLoadHepler;
import com.selvabex.net.loading.interf.WcfTask;
import com.selvabex.net.loading.task.ExtraRunTask;
import com.selvabex.net.loading.task.ParamsTask;
import com.selvabex.utils.Base64Utils;
import com.selvabex.utils.JsonParser;
import com.selvabex.utils.Utils;

import java.io.File;

/**
 * Description :
 * 个人账户中心页面
 */
public class UserCenterActivity extends WcfActivity {

    /**
     * Camera output directory under external storage, named after the package and ending in a
     * slash; initPath fills it in onCreate.
     */
    public static String path = "";
    /**
     * Full path of the latest camera shot, set when the camera is launched and read back in
     * onActivityResult.
     */
    public static String path1;

    /**
     * Held in a field because onSuccess stores it as the new avatar once the server accepts the
     * upload.
     */
    public String uploadPath;

    @Bind(R.id.user_center_head)
    ImageView head;
    @Bind(R.id.user_center_type)
    TextView type;
    @Bind(R.id.user_center_name)
    TextView name;

    private ImageLoadHepler loadHelper;
    // 头像来源选择对话框
    private MyDialog typeDialog;
    /**
     * CAMERE and ALBUM are activity request codes while ADD_PHOTO and LOGOUT are task ids, and
     * each set is matched in a different callback, so CAMERE and ADD_PHOTO can both be 1.
     */
    private static final int CAMERE = 1;
    private static final int ALBUM = 2;
    private static final int ADD_PHOTO = 1;
    private static final int LOGOUT = 0;
    private String headpicMethod = "addphoto";

    private LoadingDialog2 loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center);
        initToolbar();
        // initPath runs in onCreate, before any dialog can open, so path is set before the camera
        // option builds a file name from it.
        initPath();
    }


    /**
     * init the SuperqToolBar of the activity to customize.
     */
    private void initToolbar() {
        assert (toolbar != null);
        toolbar.setTitle("个人中心");

        // With no signed-in user the views are left untouched.
        if (Variables.userInfo != null) {
            loadHelper = new ImageLoadHepler(mActivity, true);
            if (Variables.userInfo.getHeadPic() != null) {
                loadHelper.display(Variables.userInfo.getHeadPic(), head);
            } else {
                // Falls back to the bundled user drawable when the user has no avatar path.
                loadHelper.display(R.drawable.user, head);
            }
            if (Variables.userInfo != null) {
                name.setText("账户名：\t" + Variables.userInfo.getName());
                // Any user type other than "stu" is shown as teacher.
                if (Variables.userInfo.getUsertype().equals("stu")) {
                    type.setText("类    型：\t学生");
                } else {
                    type.setText("类    型：\t教师");
                }
            }
        }
    }

    /**
     * init the path of the head picture.
     */
    private void initPath() {
        path = Environment.getExternalStorageDirectory().toString() + "/" + getPackageName() + "/";
    }


    /**
     * set the head picture.
     */
    @OnClick(R.id.user_center_head_setting)
    void sethead() {
        // Rebuilds the source dialog and the loading dialog on each tap, then shows the source
        // dialog at the bottom.
        initDialog();
        typeDialog.showAtBottom();
    }


    /**
     * 头像来源选择对话框
     */
    private void initDialog() {
        typeDialog = new MyDialog(this, R.layout.dialog_layout_getpic_type_popup,
                new int[]{R.id.take_photo, R.id.alnum, R.id.cancle},
                new int[]{R.id.take_photo, R.id.alnum, R.id.cancle});
        typeDialog.setOnCustomDialogListener(listener);
        typeDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        loadingDialog = new LoadingDialog2(this);
    }


    /**
     * 头像来源选择对话框点击事件
     */
    private AbstractDialog.OnCustomDialogListener listener = new AbstractDialog.OnCustomDialogListener() {
        @Override
        public void onClick(View v, AbstractDialog dialog) {
            switch (v.getId()) {
                case R.id.cancle:
                    dialog.dismiss();
                    break;
                case R.id.take_photo:
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The current time in milliseconds gives each shot a distinct file name inside
                    // path.
                    path1 = path + System.currentTimeMillis() + ".jpg";
                    Utils.createFile(path1);
                    File file = new File(path1);
                    Uri mOutPutFileUri = Uri.fromFile(file);
                    // EXTRA_OUTPUT tells the camera to write the image to this file, so
                    // onActivityResult reads the picture from path1 instead of the returned
                    // intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
                    startActivityForResult(intent, CAMERE);
                    dialog.dismiss();
                    break;
                case R.id.alnum:
                    Intent intent1 = new Intent(mActivity, AlbumOneActivity.class);
                    Bundle b = new Bundle();
                    // onActivityResult reads the picked photo from Variables.selectedPhotoList
                    // rather than from the result intent.
                    b.putInt("position", 0);
                    b.putBoolean("single", true);
                    intent1.putExtras(b);
                    startActivityForResult(intent1, ALBUM);
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 对文件进行编码
     */
    private ExtraRunTask.ExtraRunnable extraRunnable = new ExtraRunTask.ExtraRunnable() {

        @Override
        public Object[] onExecute(Object[] params) {
            String photoPath = params[1].toString();
            params[1] = Base64Utils.encodeBase64File(photoPath);
            params[2] = Utils.getFileName(photoPath);
            return params;
        }
    };


    /**
     * 上传文件到服务器
     */
    private void uploadPic(String path) {
        // The path fills both slots 1 and 2 because extraRunnable turns one copy into file content
        // and the other into the file name.
        Object[] params = new Object[]{Variables.userInfo.getSession_key(), path, path};
        ParamsTask uploadPicTask = new ParamsTask(params, headpicMethod, ADD_PHOTO, loadingDialog);
        ExtraRunTask wrapTask = new ExtraRunTask(uploadPicTask);
        wrapTask.setExtraRunnable(extraRunnable);
        execute(wrapTask);
    }


    /**
     * 注销登录
     */
    private void logout() {
        // Only the session key is sent; local data is cleared in onSuccess, not here.
        Object[] params = new Object[]{Variables.userInfo.getSession_key()};
        ParamsTask task = new ParamsTask(params, "logout", LOGOUT, loadingDialog);
        execute(task);
    }


    /**
     * 返回照相机或者从相册活动界面返回照片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored, but the base class still receives every result through the
        // call below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERE:
                    // The photo is the file at path1, set when the camera was launched; the result
                    // intent is not read.
                    uploadPath = path1;
                    uploadPic(uploadPath);
                    break;
                case ALBUM:
                    // Only the first selected photo is uploaded, and an empty selection sends
                    // nothing.
                    if (Variables.selectedPhotoList.size() > 0) {
                        Photo photo = Variables.selectedPhotoList.get(0);
                        uploadPath = photo.getPath();
                        uploadPic(uploadPath);
                        InitUtils.homeHeadPic(this);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 重新设置当前用户头像
     */
    private void refreshHeadPic() {
        // Reloads the avatar view from the global user's head picture after an upload has changed
        // it.
        if (Variables.userInfo != null) {
            loadHelper = new ImageLoadHepler(this, true);
            if (Variables.userInfo.getHeadPic() != null) {
                loadHelper.display(Variables.userInfo.getHeadPic(), head);
            } else {
                loadHelper.display(Variables.userInfo.getHeadPic(), head);
            }
        }
    }


    @Override
    public boolean onSuccess(String result, WcfTask wcfTask) {
        // The task id picks the branch: LOGOUT for the logout request and ADD_PHOTO for the avatar
        // upload.
        switch (wcfTask.getId()) {
            case LOGOUT:
                // Clears the login cache, global variables, database user and preferences before
                // closing, so none of these stores keeps the signed-in state.
                LoginCache.clear(this);
                Variables.clear();
                GreenDaoManager.getInstance().clearUser();
                UserPreferences.getInstance().clearAll();
                toastShow(R.string.success_user_out);

                finish();
                break;
            case ADD_PHOTO:
                // A reply that reports failure ends with a toast and leaves the stored avatar
                // unchanged.
                if (!JsonParser.isSuccess(result)) {
                    toast(R.string.fail_send_head);
                    break;
                }
                toast(R.string.success_send_head);
                // The local file path that was uploaded becomes the user's head picture.
                Variables.userInfo.setHeadPic(uploadPath);
                // The cached user is cleared and added again so the database holds the updated
                // head picture.
                GreenDaoManager.getInstance().clearUser();
                GreenDaoManager.getInstance().addUser(Variables.userInfo);
                InitUtils.homeHeadPic(this);
                refreshHeadPic();
                break;
            default:
                break;
        }
        return false;
    }


    @Override
    public void onError(WcfTask wcfTask) {
        // Failures are told apart by the same task ids as in onSuccess to pick the toast.
        switch (wcfTask.getId()) {
            case LOGOUT:
                toast(R.string.fail_user_out);
                break;
            case ADD_PHOTO:
                toast(R.string.fail_send_head);
                break;
            default:
                break;
        }
    }


    /**
     * 确认后向服务器注销登录
     */
    private DialogInterface.OnClickListener oklistener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The confirmation dialog closes before the logout request starts.
            dialogInterface.dismiss();
            logout();
        }
    };


    /**
     * 弹出退出登录确认对话框
     */
    @OnClick(R.id.user_center_exit_loading)
    void setexit() {
        // Logout runs only when the user confirms, through oklistener.
        mDialog("确定要退出登录！", oklistener);
    }


    /**
     * 判断当前是否登录
     *
     * @param tips 未登录时的提示
     * @return 登录为true，未登录为false
     */
    private boolean isLogin(String tips) {
        // A null global user counts as signed out and shows tips.
        boolean loggedIn = true;
        if (Variables.userInfo == null) {
            toast(tips);
            loggedIn = false;
        }
        return loggedIn;
    }
}
