/*
 * Searches contact members by name within the type passed in. getData flattens the cached groups
 * into sourceDateList: teachers, students, or both for any other type. Each text change filters
 * that list into a new list handed to SearchAdapter, and a tips view replaces the list when
 * nothing matches. initAll builds the source list before the text watcher and the adapter exist,
 * and initAbsListView must finish before the first text change reaches filterData.
 */
package com.selvabex.app.notice;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.gy.longjianglu2.R;
import com.selvabex.app.notice.adapter.SearchAdapter;
import com.selvabex.app.notice.bean.ContactGroup;
import com.selvabex.app.notice.bean.ContactMember;
import com.selvabex.base.Variables;
import com.selvabex.base.activity.BaseActivity;
import com.selvabex.listener.EmptyTextWatcher;
import com.selvabex.tools.CharacterParser;
import com.selvabex.view.ClearEditText;
import com.selvabex.view.SQToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe: 搜索联系人
 */
public class ContactsSearchActivity extends BaseActivity {

    @Bind(R.id.clear_et)
    ClearEditText clear_et;

    private ListView listView;
    private TextView tips_tv;

    private List<ContactMember> contactList = new ArrayList<>();
    private List<ContactMember> sourceDateList = new ArrayList<>();
    private SearchAdapter adapter;
    private CharacterParser characterParser;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_search);
        characterParser = new CharacterParser();
        initAll();
    }

    private void initAll() {
        getData();
        initView();
        initAbsListView();
        initSQToolbar();
    }

    private void initSQToolbar() {
        assert toolbar != null;
        // Every menu click, whatever its position, simply leaves the screen.
        toolbar.addMenuText(1, R.string.ok);
        toolbar.setOnMenuClickListener(new SQToolBar.OnMenuClickListener() {
            @Override
            public void onClick(View view, int position) {
                onPageBack();
            }
        });
    }

    private void getData() {
        Bundle bundle = this.getIntent().getExtras();
        type = bundle.getString("type");
        Log.e("zxx", "type--" + type);
        if (type.equals("teacher")) {
            sourceDateList = getMemberList(Variables.teaContactList);
        } else if (type.equals("student")) {
            sourceDateList = getMemberList(Variables.stuContactList);
        } else {
            // For any other type, both caches are merged with teachers first, so a member present
            // in both appears twice.
            List<ContactGroup> list = new ArrayList<>();
            list.addAll(Variables.teaContactList);
            list.addAll(Variables.stuContactList);
            sourceDateList = getMemberList(list);
        }
    }

    private void initView() {
        tips_tv = (TextView) findViewById(R.id.tips_tv);
        clear_et.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }
        });
    }

    private void initAbsListView() {
        listView = (ListView) findViewById(R.id.listView);
        adapter = new SearchAdapter(this, contactList);
        listView.setAdapter(adapter);
    }

    private void filterData(String filterStr) {
        List<ContactMember> filterDateList = new ArrayList<>();
        filterDateList.clear();
        if (!TextUtils.isEmpty(filterStr)) {
            for (ContactMember bean : sourceDateList) {
                String name = bean.getMemberName();

                // A member matches if the typed text appears anywhere in the name, or if the
                // name's getSelling form starts with it. For example, the filter "bc" matches the
                // name "abc" through indexOf. Both checks are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(bean);
                }
            }

            // With no matches, the list is hidden and the adapter keeps its previous data.
            if (filterDateList.size() == 0) {
                tips_tv.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                Log.e("zxx", "listview--");
                tips_tv.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged(filterDateList);
            }
        } else {
            // Clearing the field shows an empty list (filterDateList is empty here), not every
            // member.
            tips_tv.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged(filterDateList);
        }
    }

    private List<ContactMember> getMemberList(List<ContactGroup> list) {
        List<ContactMember> memberList = new ArrayList<>();
        for (ContactGroup group : list) {
            // Groups whose child count is zero contribute no members.
            if (group.getChildCount() != 0)
                memberList.addAll(group.getMemberList());
        }
        return memberList;
    }
}
