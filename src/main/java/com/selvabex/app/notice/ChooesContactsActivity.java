/*
 * Lets the user pick notice recipients by group. The screen shows how many teachers and students
 * are selected and opens ContactsGroupActivity for either type. When that screen returns
 * RESULT_OK, the matching count label is refreshed. On creation it loads the teacher and student
 * contact lists through two named ParamsTasks, but only for lists not already cached in Variables.
 * onSuccess routes each response by task name into its shared cache. The selections live in
 * Variables.teaSelectedList and stuSelectedList, which the group screen writes, and the toolbar OK
 * button only reports RESULT_OK to this screen's caller.
 */
package com.selvabex.app.notice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.gy.longjianglu2.R;
import com.selvabex.base.Variables;
import com.selvabex.base.activity.WcfActivity;
import com.selvabex.utils.JsonParser;
import com.selvabex.wcf.task.AsycnDialog;
import com.selvabex.net.loading.interf.WcfTask;
import com.selvabex.net.loading.task.ParamsTask;
import com.selvabex.view.LoadingView;
import com.selvabex.view.SQToolBar;

/**
 * @Describe: 选择联系人组
 */
public class ChooesContactsActivity extends WcfActivity {
    private static final String TAG = ChooesContactsActivity.class.getSimpleName();
    public final String METHOD_TEACHER_CONTACTS = "get_contacts_tea";
    public final String METHOD_STUDENT_CONTACTS = "get_contacts_stu";
    private String tea_method = METHOD_TEACHER_CONTACTS;
    private String stu_method = METHOD_STUDENT_CONTACTS;

    @Bind(R.id.loadingView)
    LoadingView loadingView;
    //已选的人数
    @Bind(R.id.notifcation_chooes_teacher_num)
    TextView teacher_num;
    @Bind(R.id.notifcation_chooes_student_num)
    TextView student_num;

    private AsycnDialog dialog;
    private ParamsTask teaTask, stuTask;
    /**
     * These are request codes for startActivityForResult, matched in onActivityResult. ALL
     * refreshes both labels.
     */
    private static final int TEACHER = 1, STUDENT = 2, ALL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_chooes_contacts);
        // initSQToolbar also sets the count labels and starts loading, so it needs the content
        // view and the bound label fields in place first.
        initSQToolbar();
    }

    private void initSQToolbar() {
        assert toolbar != null;
        toolbar.setTitle(R.string.contacts);
        //确认按钮
        toolbar.addMenuText(2, R.string.ok);
        toolbar.setOnMenuClickListener(new SQToolBar.OnMenuClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Position 2 is the index given to the OK text in addMenuText just above.
                if (position == 2) {
                    setResult(RESULT_OK);
                    onPageBack();
                }
            }
        });

        // The initial text shows the count even when it is zero, for example "已选0人". Unlike
        // refreshTea and refreshStu, it never hides the label.
        teacher_num.setText("已选"+Variables.teaSelectedList.size()+"人");
        student_num.setText("已选"+Variables.stuSelectedList.size()+"人");

        getContact();
    }

    private void getContact() {
        dialog = new AsycnDialog(loadingView);
        // Both tasks share this one argument array holding the current user's session key.
        Object[] obj = {Variables.userInfo.getSession_key()};
        // The names "teaTask" and "stuTask" are what onSuccess compares against to decide which
        // cache receives the response.
        teaTask = new ParamsTask(obj, tea_method, "teaTask", dialog);
        stuTask = new ParamsTask(obj, stu_method, "stuTask", dialog);

        // Only a null cache triggers a request. A list that is already cached, even an empty one,
        // is reused without reloading.
        if (Variables.teaContactList == null)
            execute(teaTask);
        if (Variables.stuContactList == null)
            execute(stuTask);
    }

    @Override
    public boolean onSuccess(String result, WcfTask wcfTask) {
        Log.e("zxx", result);
        String task = wcfTask.getName();
        // each result is stored in its own cached list
        if (task.equals("teaTask")) {
            // Both branches parse with getTeacherContactsList, so student groups come back as the
            // same ContactGroup list shape.
            Variables.teaContactList = JsonParser.getTeacherContactsList(result);
        } else if (task.equals("stuTask")) {
            Variables.stuContactList = JsonParser.getTeacherContactsList(result);
        }
        return false;
    }

    @Override
    public void onError(WcfTask wcfTask) {
        toast(R.string.fail_loadmore);
    }

    private void refreshTea() {
        // A count of zero hides the label entirely instead of showing zero.
        if (Variables.teaSelectedList.size() > 0) {
            teacher_num.setVisibility(View.VISIBLE);
            teacher_num.setText("已选" + Variables.teaSelectedList.size() + "人");
        } else {
            teacher_num.setVisibility(View.GONE);
        }
    }

    private void refreshStu() {
        if (Variables.stuSelectedList.size() > 0) {
            student_num.setVisibility(View.VISIBLE);
            student_num.setText("已选" + Variables.stuSelectedList.size() + "人");
        } else {
            student_num.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user leaves the group screen without pressing OK, the result is not RESULT_OK, so
        // the labels keep their old values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TEACHER:
                    refreshTea();
                    break;
                case STUDENT:
                    refreshStu();
                    break;
                case ALL:
                    refreshTea();
                    refreshStu();
                    break;
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="点击事件">

    @OnClick(R.id.notifcation_index_teacher)
    void setteacher() {
        Bundle bundle = new Bundle();
        // The "teacher" type extra makes ContactsGroupActivity show teacher groups and write
        // teaSelectedList when the user confirms.
        Intent intent = new Intent(this, ContactsGroupActivity.class);
        bundle.putString("type", "teacher");
        intent.putExtras(bundle);
        startActivityForResult(intent, TEACHER);
    }

    @OnClick(R.id.notifcation_index_student)
    void setstudent() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, ContactsGroupActivity.class);
        // The "student" type makes the group screen read stuContactList and write stuSelectedList
        // on OK.
        bundle.putString("type", "student");
        intent.putExtras(bundle);
        startActivityForResult(intent, STUDENT);
    }
    // </editor-fold>
}
