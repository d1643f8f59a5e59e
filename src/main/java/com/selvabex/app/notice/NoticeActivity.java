/*
 * Sends a notice to chosen teachers and students. The receivers are the shared
 * Variables.teaSelectedList and stuSelectedList, filled by ChooesContactsActivity, and the count
 * label is refreshed when that screen returns RESULT_OK. The send item checks receivers, subject
 * and content in that order and reports the first that is missing. It then calls send_notice with
 * the session key, subject, content and a comma-joined id list. On success
 * Variables.clearAddNotice runs and the page closes.
 */
package com.selvabex.app.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.app.notice.bean.ContactMember;
import com.selvabex.base.Variables;
import com.selvabex.base.activity.WcfActivity;
import com.selvabex.dialog.LoadingDialog2;
import com.selvabex.net.loading.interf.WcfTask;
import com.selvabex.net.loading.task.ParamsTask;
import com.selvabex.utils.JsonParser;
import com.selvabex.view.SQToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe: 发通知:主题、内容,接收人为选中的教师和学生
 */
public class NoticeActivity extends WcfActivity implements View.OnClickListener {
    private static final String TAG = NoticeActivity.class.getSimpleName();
    /**
     * Request code for the contact chooser; only its RESULT_OK answer updates the label.
     */
    private static final int CONTACTS = 1;
    private String method = "send_notice";

    private TextView receiver_tv;
    private EditText subject_et, content_et;
    private LoadingDialog2 loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initView();
        initSQToolbar();
    }

    private void initView() {
        receiver_tv = (TextView) findViewById(R.id.notice_receiver_tv);
        subject_et = (EditText) findViewById(R.id.notice_subject_et);
        content_et = (EditText) findViewById(R.id.notice_content_et);
        findViewById(R.id.notice_receiver_rela).setOnClickListener(this);
        loadingDialog = new LoadingDialog2(this);
        refreshReceiver();
    }

    private void initSQToolbar() {
        assert toolbar != null;
        toolbar.setTitle(R.string.notice_title);
        toolbar.addMenuText(2, R.string.notice_send);
        toolbar.setOnMenuClickListener(new SQToolBar.OnMenuClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (position == 2) {
                    send();
                }
            }
        });
    }

    /**
     * Teachers come first, then students, and a new list is built on each call, so counts are
     * always read fresh from the shared lists.
     */
    private List<ContactMember> getReceivers() {
        List<ContactMember> list = new ArrayList<>();
        list.addAll(Variables.teaSelectedList);
        list.addAll(Variables.stuSelectedList);
        return list;
    }

    /**
     * Shows the count as "已选N人"; for example, 2 teachers and 3 students give 已选5人.
     */
    private void refreshReceiver() {
        receiver_tv.setText("已选" + getReceivers().size() + "人");
    }

    private void send() {
        String title = subject_et.getText().toString().trim();
        String content = content_et.getText().toString().trim();
        List<ContactMember> receivers = getReceivers();
        // Because the checks run in this order, with nothing filled in the user is first told to
        // choose receivers.
        if (receivers.size() == 0) {
            toast("请选择接收人");
        } else if (TextUtils.isEmpty(title)) {
            toast("请输入通知主题");
        } else if (TextUtils.isEmpty(content)) {
            toast("请输入通知内容");
        } else {
            // Ids are joined without a trailing comma: members with ids 7, 9 and 12 give "7,9,12".
            StringBuilder ids = new StringBuilder();
            for (ContactMember member : receivers) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(member.getMemberId());
            }
            // The order of this array is the order in which send_notice takes its parameters.
            Object[] params = {Variables.userInfo.getSession_key(), title, content, ids.toString()};
            execute(new ParamsTask(params, method, "sendTask", loadingDialog));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_receiver_rela:
                startActivityForResult(new Intent(this, ChooesContactsActivity.class), CONTACTS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser leaves the label as it was.
        if (requestCode == CONTACTS && resultCode == RESULT_OK) {
            refreshReceiver();
        }
    }

    @Override
    public boolean onSuccess(String result, WcfTask wcfTask) {
        Log.e(TAG, result);
        if (JsonParser.isSuccess(result)) {
            toast("发送成功");
            // This runs only after a success, so a failed send leaves the shared state as it was
            // for a retry.
            Variables.clearAddNotice();
            onPageBack();
        } else {
            toast("发送失败");
        }
        return false;
    }

    @Override
    public void onError(WcfTask wcfTask) {
        toast("网络原因，发送失败");
    }
}
