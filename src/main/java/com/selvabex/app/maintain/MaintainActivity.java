/*
 * Sends a repair report. A ParamsCollector holds three named parameters in order: the session key
 * of the logged-in user, then the content and place fields, each with the message shown when it is
 * empty. The toolbar's submit item (position 2) runs the add_repair call only when the collector's
 * check passes, with a loading dialog during the call. On a success reply the page closes;
 * otherwise a message is shown and the input stays.
 */
package com.selvabex.app.maintain;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.gy.longjianglu2.R;
import com.selvabex.base.Variables;
import com.selvabex.base.activity.WcfActivity;
import com.selvabex.dialog.LoadingDialog2;
import com.selvabex.net.loading.interf.WcfTask;
import com.selvabex.net.loading.task.ParamsTask;
import com.selvabex.utils.JsonParser;
import com.selvabex.utils.collector.ParamsCollector;
import com.selvabex.view.SQToolBar;

/**
 * @Describe: 报修:报修内容和地点
 */
public class MaintainActivity extends WcfActivity {
    private static final String TAG = MaintainActivity.class.getSimpleName();

    /**
     * The order of these names fixes the order of the parameters sent to add_repair.
     */
    private String[] paramNames = {"session_key", "content", "place"};
    private ParamsCollector collector;
    private String method = "add_repair";

    private EditText content_et, place_et;
    private LoadingDialog2 loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain);
        content_et = (EditText) findViewById(R.id.maintain_content_et);
        place_et = (EditText) findViewById(R.id.maintain_place_et);
        loadingDialog = new LoadingDialog2(this);
        initUtils();
        initSQToolbar();
    }

    private void initUtils() {
        collector = new ParamsCollector(this, paramNames);
        // Variables.userInfo must already hold the login reply before this screen opens.
        collector.register(Variables.userInfo.getSession_key(), paramNames[0]);
        collector.register(content_et, paramNames[1], "请输入报修内容");
        collector.register(place_et, paramNames[2], "请输入报修地点");
    }

    private void initSQToolbar() {
        assert toolbar != null;
        toolbar.setTitle(R.string.maintain_title);
        toolbar.addMenuText(2, R.string.maintain_submit);
        toolbar.setOnMenuClickListener(new SQToolBar.OnMenuClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (position == 2 && collector.isLegal()) {
                    execute(new ParamsTask(collector.getParams(), method, "repairTask", loadingDialog));
                }
            }
        });
    }

    @Override
    public boolean onSuccess(String result, WcfTask wcfTask) {
        Log.e(TAG, result);
        // JsonParser decides success from the reply text, and a failed reply keeps the screen open
        // for another try.
        if (JsonParser.isSuccess(result)) {
            toast("提交成功");
            onPageBack();
        } else {
            toast("提交失败");
        }
        return false;
    }

    @Override
    public void onError(WcfTask wcfTask) {
        // the screen stays open, so the report can be sent again
        toast("网络原因，提交失败");
    }
}
