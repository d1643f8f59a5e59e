/*
 * Lists the user's homework. On creation it sends get_homework with the session key. The reply is
 * parsed by JsonParser into HomeWork items and handed to the adapter, with a message when the list
 * is empty. A network error shows a refresh-failed message and leaves the list as it was.
 */
package com.selvabex.app.work;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.gy.longjianglu2.R;
import com.selvabex.app.work.adapter.HomeworkListAdapter;
import com.selvabex.app.work.beans.HomeWork;
import com.selvabex.base.Variables;
import com.selvabex.base.activity.WcfActivity;
import com.selvabex.net.loading.interf.WcfTask;
import com.selvabex.net.loading.task.ParamsTask;
import com.selvabex.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe: 作业列表
 */
public class HomeworkListActivity extends WcfActivity {
    private static final String TAG = HomeworkListActivity.class.getSimpleName();
    private String method = "get_homework";

    private ListView listView;
    private HomeworkListAdapter adapter;
    /**
     * Starts empty so the adapter has a list before the first reply arrives.
     */
    private List<HomeWork> homeWorkList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_list);
        assert toolbar != null;
        toolbar.setTitle(R.string.homework_title);
        listView = (ListView) findViewById(R.id.homework_lv);
        adapter = new HomeworkListAdapter(this, homeWorkList);
        listView.setAdapter(adapter);
        refresh();
    }

    private void refresh() {
        Object[] params = {Variables.userInfo.getSession_key()};
        // No loading dialog is passed here, unlike on the submit screens.
        execute(new ParamsTask(params, method, "homeworkTask"));
    }

    @Override
    public boolean onSuccess(String result, WcfTask wcfTask) {
        Log.e(TAG, result);
        // The field is replaced by a new list and the adapter is given that list, so both point at
        // the reply's items.
        homeWorkList = JsonParser.getHomeWorkList(result);
        adapter.notifyDataSetChanged(homeWorkList);
        if (homeWorkList.size() == 0) {
            toast("暂无作业");
        }
        return false;
    }

    @Override
    public void onError(WcfTask wcfTask) {
        toast(R.string.fail_refresh);
    }
}
