/*
 * Shows one contact type's groups in a pull-to-refresh expandable list and lets the user select
 * members. The "type" extra picks the remote method, the header label, the toolbar title, and
 * which Variables cache is read and written. Startup uses the cached list when it is non-empty and
 * requests otherwise. Pulling down requests again, and each successful response replaces both the
 * adapter data and the cache. OK stores the adapter's selected members into the global selection
 * for that type and returns RESULT_OK. onCreate must create the adapter before initAll, and
 * initAll adds the header before getData writes into it.
 */
package com.selvabex.app.notice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;

import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.selvabex.app.notice.adapter.ContactsAdapter;
import com.selvabex.app.notice.bean.ContactGroup;
import com.selvabex.base.Variables;
import com.selvabex.base.activity.WcfActivity;
import com.selvabex.utils.JsonParser;
import com.selvabex.net.loading.interf.WcfTask;
import com.selvabex.net.loading.task.ParamsTask;
import com.selvabex.view.SQToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe: 联系人页面
 */
public class ContactsGroupActivity extends WcfActivity {
    private static final String TAG = ContactsGroupActivity.class.getSimpleName();
    @Bind(R.id.ex_refresh_lv)
    PullToRefreshExpandableListView ex_refresh_lv;
    private ExpandableListView ex_lv;
    private TextView groupTitle;
    private ParamsTask contactTask;

    private List<ContactGroup> contactGroupList = new ArrayList<>();
    private ContactsAdapter adapter;
    private String method = "get_contacts_tea";
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_contacts_group);
        // The adapter has to exist before initAll, because initAbsListView attaches it to the
        // list.
        adapter = new ContactsAdapter(this, contactGroupList);
        initAll();
        initSQToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen, such as coming back from search, rebinds the adapter to the
        // current cache. Any type other than "teacher" reads the student cache.
        if (type.equals("teacher")) {
            contactGroupList = Variables.teaContactList;
        } else {
            contactGroupList = Variables.stuContactList;
        }
        adapter.notifyDataSetChanged(contactGroupList);
    }

    /**
     * getData sets groupTitle, which exists only after addHeader has run. It is called from both
     * initAll and initSQToolbar, and the second call sets the same values again.
     */
    private String getData() {
        Bundle bundle = this.getIntent().getExtras();
        // The starting intent must carry a "type" extra, because the equals calls below
        // dereference it.
        type = bundle.getString("type");
        String title;
        if (type.equals("teacher")) {
            method = "get_contacts_tea";
            groupTitle.setText("部门");
            title = "学校教师";
        } else {
            method = "get_contacts_stu";
            groupTitle.setText("班级");
            title = "学生";
        }
        return title;
    }

    private void initSQToolbar() {
        assert toolbar != null;
        String title = getData();
        toolbar.setTitle(title);
        toolbar.addMenuText(2, R.string.ok);
        toolbar.setOnMenuClickListener(new SQToolBar.OnMenuClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (position == 2) {
                    if (type.equals("teacher")) {
                        // The confirmed selection replaces the whole global list for this type; it
                        // is not merged with earlier picks.
                        Variables.teaSelectedList = adapter.getSelectedMembers();
                        Log.e(TAG, "" + Variables.teaSelectedList.size());
                    } else {
                        Variables.stuSelectedList = adapter.getSelectedMembers();
                        Log.e(TAG, "" + Variables.stuSelectedList.size());
                    }
                    setResult(RESULT_OK);
                    onPageBack();
                }
            }
        });
    }

    private void initAll() {
        initAbsListView();
        getData();
        // The matching cache must be non-null at this point. An empty cache, or a type that is
        // neither value, falls through to a network refresh.
        if (type.equals("teacher") && Variables.teaContactList.size() != 0) {
            contactGroupList = Variables.teaContactList;
            adapter.notifyDataSetChanged(contactGroupList);
        } else if (type.equals("student") && Variables.stuContactList.size() != 0) {
            contactGroupList = Variables.stuContactList;
            adapter.notifyDataSetChanged(contactGroupList);
        } else {
            refresh();
        }
    }

    private void initAbsListView() {
        ex_lv = ex_refresh_lv.getRefreshableView();
        ex_refresh_lv.setOnRefreshListener(onRefreshListener);
        // The search header is added before setAdapter, which older platform versions require for
        // list headers.
        addHeader();
        ex_lv.setAdapter(adapter);
    }

    @SuppressLint("InflateParams")
    private void addHeader() {
        // The view is inflated without a parent, so it gets explicit list LayoutParams here, and
        // that is why the lint warning is suppressed.
        View view = LayoutInflater.from(this).inflate(R.layout.notice_include_seach, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        ex_lv.addHeaderView(view);

        groupTitle = (TextView) view.findViewById(R.id.group_type);
    }

    public void autoRefresh() {
        // Any refresh still in progress is completed first so that setRefreshing can start a fresh
        // one.
        ex_refresh_lv.onRefreshComplete();
        ex_refresh_lv.setRefreshing();
    }

    private void refresh() {
        Object[] obj = {Variables.userInfo.getSession_key()};
        // Unlike the chooser's tasks, this task has no name and no loading dialog. The
        // pull-to-refresh header is the only progress shown.
        contactTask = new ParamsTask(obj, method);
        execute(contactTask);
    }

    @Override
    public boolean onSuccess(String result, WcfTask wcfTask) {
        toast("获取列表成功");
        // The refresh indicator is stopped on both success and error so the list does not stay
        // stuck in the refreshing state.
        ex_refresh_lv.onRefreshComplete();
        contactGroupList = JsonParser.getTeacherContactsList(result);
        adapter.notifyDataSetChanged(contactGroupList);
        if (type.equals("teacher")) {
            // The fresh list also feeds the shared cache that ContactsSearchActivity and later
            // visits read.
            Variables.teaContactList = contactGroupList;
        } else {
            Variables.stuContactList = contactGroupList;
        }
        return false;
    }

    @Override
    public void onError(WcfTask wcfTask) {
        ex_refresh_lv.onRefreshComplete();
        toast("网络异常,获取联系人失败 ");
    }

    private PullToRefreshBase.OnRefreshListener<ExpandableListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            refresh();
        }
    };

    /**
     * 点击搜索
     */
    public void onClick(View v) {
        // Only search_tv is handled here. The current type is passed on so that the search reads
        // the same cache.
        switch (v.getId()) {
            case R.id.search_tv:
                Intent intent = new Intent(this, ContactsSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen, including opening search, clears the adapter's selection. OK reads
        // the selection before onPageBack, so a confirmed choice is stored before this runs.
        adapter.clearSelect();
    }
}
