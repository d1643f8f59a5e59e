/*
 * Message-board editor: it collects a name, email, phone and message text and submits them as one
 * "words" call. ParamsCollector holds the session key and the four input fields under the names in
 * paramNames, checks them with isLegal and supplies the parameter array. The WcfTaskManager is
 * given a LoadingDialog for the call. The result becomes a toast posted on the handler, and the
 * screen closes only when the server reports success.
 */
package com.selvabex.longjianglu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gy.longjianglu2.R;
import com.selvabex.longjianglu.data.Variables;
import com.selvabex.longjianglu.ui.view.LoadingDialog;
import com.selvabex.utils.JsonParser;
import com.selvabex.utils.collector.ParamsCollector;
import com.selvabex.wcf.task.WcfTask;
import com.selvabex.wcf.task.WcfTaskManager;

/**
 * 留言板
 */
public class LetterEditActivity extends Activity implements View.OnClickListener,
        WcfTaskManager.TaskListener {

    private static final String TAG = LetterEditActivity.class.getSimpleName();

    private ImageView left_image;
    private TextView right_tv, head_title;

    private EditText name_et, contact_way_et, mail_et, content_et;

    private WcfTask leaveLetterTask;
    private WcfTaskManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_edit);
        initViews();
        initUtils();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        left_image = (ImageView) findViewById(R.id.left_image);
        right_tv = (TextView) findViewById(R.id.right_tv);
        head_title = (TextView) findViewById(R.id.head_title);
        name_et = (EditText) findViewById(R.id.name_et);
        contact_way_et = (EditText) findViewById(R.id.contact_way_et);
        mail_et = (EditText) findViewById(R.id.mail_et);
        content_et = (EditText) findViewById(R.id.content_et);
        left_image.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        head_title.setVisibility(View.VISIBLE);
        head_title.setText("留言编辑");
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("提交");
    }

    private ParamsCollector collector;
    /**
     * Parameter names sent to the server; initUtils registers each value by index into this array,
     * so the order here decides which name each value is sent under.
     */
    private String[] paramNames = new String[]{"session_key", "name", "email", "tel",
            "content"};

    /**
     * 初始化工具类
     */
    private void initUtils() {
        collector = new ParamsCollector(this, paramNames);
        // Without a signed-in user, a fixed session value is registered in place of the user's
        // session key, so a message can still be submitted.
        if (Variables.userInfo == null)
            collector.register("gus0", paramNames[0]);
        else
            collector.register(Variables.userInfo.getSession_key(), paramNames[0]);
        // Name and content are registered with a prompt text; mail and contact way are registered
        // without one.
        collector.register(name_et, paramNames[1], "请输入姓名");
        collector.register(mail_et, paramNames[2]);
        collector.register(contact_way_et, paramNames[3]);
        collector.register(content_et, paramNames[4], "请输入留言内容");
        manager = new WcfTaskManager(this, new Handler(), new LoadingDialog(this));
        manager.setTaskListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.right_tv:
                // Nothing is sent when the check fails; otherwise a new task is built on each tap
                // from the current field values.
                if (collector.isLegal()) {
                    leaveLetterTask = new WcfTask(collector.getParams(), method);
                    manager.submit(leaveLetterTask);
                    manager.execute();
                }
                break;
        }
    }

    /**
     * Initialized when the object is constructed, so it is already set before any click can read
     * it.
     */
    private String method = "words";

    @Override
    public void OnExecuteSuccess(Context context, Handler handler, WcfTask wcfTask, String
            result) {
        Log.e(TAG, result);
        // Computed before posting so that the runnable only does UI work on the handler's thread.
        final boolean success = JsonParser.isSuccess(result);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LetterEditActivity.this, success ? "提交成功" : "提交失败", Toast.LENGTH_SHORT)
                        .show();
                if (success) finish();
            }
        });
    }

    @Override
    public void OnExecuteFalse(Context context, Handler handler, WcfTask wcfTask) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LetterEditActivity.this, "网络原因，提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void OnAllExecuteSuccess(Context context, Handler handler) {

    }

}
