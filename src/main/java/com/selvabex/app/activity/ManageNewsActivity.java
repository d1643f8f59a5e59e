/*
 * Shows an admin screen with two tabs, school menus and class menus, whose entries pick which
 * column a ManagerNewsFragment displays. Each tab's menu list is fetched once through a
 * WcfTaskManager and cached in static Variables fields. A null cache means "not fetched yet" and
 * starts a request. An empty cache means the user has no columns there, and shows the permission
 * message. Results arrive in OnExecuteSuccess, which parses them, stores them and posts the UI
 * update. The schoolIsSelected flag decides which cache the adapter, item clicks and retries use.
 */
package com.selvabex.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.base.Variables;
import com.selvabex.beans.NewsMenu;
import com.selvabex.beans.SchoolClass;
import com.selvabex.beans.SchoolGrade;
import com.selvabex.longjianglu.adapter.ManageNewsAdapter;
import com.selvabex.longjianglu.ui.fragment.ManagerNewsFragment;
import com.selvabex.net.loading.interf.Dialog;
import com.selvabex.utils.JsonParser;
import com.selvabex.view.LoadingView2;
import com.selvabex.wcf.task.AsycnDialog;
import com.selvabex.wcf.task.WcfTask;
import com.selvabex.wcf.task.WcfTaskManager;

import java.util.ArrayList;
import java.util.List;

public class ManageNewsActivity extends FragmentActivity implements View.OnClickListener, WcfTaskManager.TaskListener {

    private static final String TAG = ManageNewsActivity.class.getSimpleName();

    private RelativeLayout loading_rela;
    private ImageView back;
    private TextView school_news_tv,class_news_tv,loading_tv;

    private ListView menu_list;

    private ManagerNewsFragment fragment;

    /**
     * dialog wraps the small loader and is handed out by getAsycnDialog; dialog2 wraps the large
     * loader and is the one given to the task manager.
     */
    private AsycnDialog dialog, dialog2;
    private ManageNewsAdapter adapter;

    private int base_color;
    private LoadingView2 loadingView, large_loadingView;

    private WcfTaskManager taskManager;

    private final String method = "getadminmenu",method2 = "getadminclassmenu1";
    /**
     * Evaluated when the activity is constructed, so Variables.userInfo must already be set before
     * this screen opens, or construction fails.
     */
    private Object[] params = {Variables.userInfo.getSession_key()};
    private WcfTask schoolTask,classTask;

    private Handler handler = new Handler();

    /**
     * Starts true because initFragment always begins with the school tab.
     */
    private boolean schoolIsSelected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init order matters: initFragment uses the adapter, the task manager, schoolTask and
        // the loading views, so it must run last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_news);
        initRes();
        initViews();
        initWcf();
        initListView();
        initFragment();
    }

    public Dialog getAsycnDialog() {
        return dialog;
    }

    @Override
    public void OnExecuteSuccess(final Context context, Handler handler, WcfTask task, String result) {
        Log.e(TAG,result);
        // Tasks are told apart by comparing with the two WcfTask instances built in initWcf.
        // Parsing runs on the calling thread and only the view work is posted.
        if(task.equals(classTask)){
            Variables.mainGradeList = JsonParser.getSchoolGradeList(result);
            // Class results arrive as grades holding classes and are flattened into menu entries
            // before caching.
            Variables.adminClassMenuList = getNewsMenuList(Variables.mainGradeList);
            // Posts through the handler parameter, which shadows the field of the same name.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Kept for later, but shown only while the class tab is still the active one.
                    if(schoolIsSelected) return;
                    adapter.notifyDataSetChanged(Variables.adminClassMenuList);
                    if(Variables.adminClassMenuList.size() > 0){
                        loading_rela.setVisibility(View.GONE);
                        // The first class entry is shown by default; false tells the fragment
                        // these are class columns.
                        fragment.setChange(Variables.adminClassMenuList.get(0).getPrograma_id(),false);
                    }else{
                        loading_rela.setVisibility(View.VISIBLE);
                        loading_tv.setText("您没有管理此栏目的权限");
                    }
                }
            });

        }else if(task.equals(schoolTask)){
            Variables.adminSchoolMenuList = JsonParser.getAdminNewsMenuList(result);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A school result that arrives after the user moved to the class tab is still
                    // cached above, so switching back shows it without a new request.
                    if(!schoolIsSelected) return;
                    adapter.notifyDataSetChanged(Variables.adminSchoolMenuList);
                    if(Variables.adminSchoolMenuList.size() > 0){
                        loading_rela.setVisibility(View.GONE);
                        fragment.setChange(Variables.adminSchoolMenuList.get(0).getPrograma_id(),true);
                    }else{
                        loading_rela.setVisibility(View.VISIBLE);
                        loading_tv.setText("您没有管理此栏目的权限");
                    }
                }
            });

        }

    }

    @Override
    public void OnAllExecuteSuccess(Context context, Handler handler) {

    }

    @Override
    public void OnExecuteFalse(Context context, Handler handler, WcfTask task) {
        // Only the overlay text and click state change; the caches stay null, so the next tap on
        // the overlay takes the fetch branch again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Making the overlay clickable turns it into the retry button handled in onClick.
                loading_rela.setClickable(true);
                loading_tv.setText("加载失败,请点击重试");
            }
        });
    }

    private void initRes(){
        base_color = getResources().getColor(R.color.base_color);
    }

    private void initViews(){
        back = (ImageView) findViewById(R.id.left_image);
        school_news_tv = (TextView) findViewById(R.id.school_news_tv);
        class_news_tv = (TextView) findViewById(R.id.class_news_tv);
        menu_list = (ListView) findViewById(R.id.menu_list);
        loadingView = (LoadingView2) findViewById(R.id.loadingView);
        large_loadingView = (LoadingView2) findViewById(R.id.large_loadingView);
        loading_rela = (RelativeLayout) findViewById(R.id.loading_rela);
        loading_tv = (TextView) findViewById(R.id.loading_tv);

        loading_rela.setOnClickListener(this);
        back.setOnClickListener(this);
        school_news_tv.setOnClickListener(this);
        class_news_tv.setOnClickListener(this);
    }

    private void initListView(){
        // Starts empty; lists are supplied later through notifyDataSetChanged with the cache of
        // the active tab.
        adapter = new ManageNewsAdapter(this,new ArrayList<NewsMenu>());
        menu_list.setAdapter(adapter);
        menu_list.setOnItemClickListener(onitemClickListener);
    }

    private AdapterView.OnItemClickListener onitemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the same cache the adapter was last filled from, so rows and
            // list entries line up as long as both use the current tab's list.
            adapter.setSelected(position);
            if(schoolIsSelected)
                fragment.setChange(Variables.adminSchoolMenuList.get(position).getPrograma_id(),true);
            else
                fragment.setChange(Variables.adminClassMenuList.get(position).getPrograma_id(),false);
        }
    };

    private void initFragment(){
        fragment = new ManagerNewsFragment();
        Bundle bundle = new Bundle();

        // With a cached school list the fragment gets its first column through the bundle at
        // creation. Otherwise the bundle stays empty and the column comes later through setChange
        // once the request succeeds.
        if(Variables.adminSchoolMenuList != null){
            if(Variables.adminSchoolMenuList.size() > 0){
                loading_rela.setVisibility(View.GONE);
                bundle.putString("programa_id", Variables.adminSchoolMenuList.get(0).getPrograma_id());
            }else{
                loading_rela.setVisibility(View.VISIBLE);
                loading_tv.setText("您没有管理此栏目的权限");
            }
            adapter.notifyDataSetChanged(Variables.adminSchoolMenuList);
        }else{
            loading_rela.setVisibility(View.VISIBLE);
            loading_tv.setText("正在加载中,请稍后...");
            // Not clickable while loading, so taps cannot queue extra requests; OnExecuteFalse
            // turns it back on.
            loading_rela.setClickable(false);
            taskManager.submit(schoolTask);
            taskManager.execute();
        }

        fragment.setArguments(bundle);
        // replace rather than add, so recreating the activity does not stack a second fragment in
        // the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.replace_frala,fragment).commit();
    }

    private void initWcf(){
        dialog = new AsycnDialog(loadingView);
        dialog2 = new AsycnDialog(large_loadingView);
        schoolTask = new WcfTask(params,method, "schoolTask");
        classTask = new WcfTask(params,method2,"classTask");
        // Requests run through this manager, which reports back through this activity as its
        // TaskListener.
        taskManager = new WcfTaskManager(this, handler, dialog2);
        taskManager.setTaskListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_image:
                finish();
                break;
            case R.id.school_news_tv:
                // Tapping the tab that is already active does nothing; only a switch restyles both
                // tabs and reloads the list.
                if(!schoolIsSelected){
                    schoolIsSelected = true;
                    school_news_tv.setTextColor(base_color);
                    school_news_tv.setBackgroundColor(Color.parseColor("#ffffff"));
                    class_news_tv.setTextColor(Color.parseColor("#ffffff"));
                    class_news_tv.setBackgroundResource(R.drawable.shape_head_item_right_bg);
                    loadSchool();
                }
                break;
            case R.id.class_news_tv:
                if(schoolIsSelected){
                    schoolIsSelected = false;
                    class_news_tv.setTextColor(base_color);
                    class_news_tv.setBackgroundColor(Color.parseColor("#ffffff"));
                    school_news_tv.setTextColor(Color.parseColor("#ffffff"));
                    school_news_tv.setBackgroundResource(R.drawable.shape_head_item_left_bg);
                    loadClass();
                }
                break;
            case R.id.loading_rela:
                // retry loading the menu of the currently selected tab
                loading_rela.setClickable(false);
                if(schoolIsSelected)
                    loadSchool();
                else
                    loadClass();
                break;
        }
    }
    /**
     * If the cache is null it fetches and leaves the display to OnExecuteSuccess. If it is cached
     * it refills the adapter and selects the first entry straight away. An empty list shows the
     * permission message instead of selecting anything.
     */
    private void loadSchool(){
        if(Variables.adminSchoolMenuList == null){
            loading_rela.setVisibility(View.VISIBLE);
            loading_tv.setText("正在加载中,请稍后...");
            loading_rela.setClickable(false);
            taskManager.submit(schoolTask);
            taskManager.execute();
        }else{
            adapter.notifyDataSetChanged(Variables.adminSchoolMenuList);
            if(Variables.adminSchoolMenuList.size() > 0){
                loading_rela.setVisibility(View.GONE);
                fragment.setChange(Variables.adminSchoolMenuList.get(0).getPrograma_id(),true);
            }else{
                loading_rela.setVisibility(View.VISIBLE);
                loading_tv.setText("您没有管理此栏目的权限");
            }
        }
    }
    /**
     * Mirrors loadSchool for the class cache and classTask, passing false to the fragment.
     */
    private void loadClass(){
        if(Variables.adminClassMenuList == null){
            loading_rela.setVisibility(View.VISIBLE);
            loading_tv.setText("正在加载中,请稍后...");
            loading_rela.setClickable(false);
            taskManager.submit(classTask);
            taskManager.execute();
        }else{
            adapter.notifyDataSetChanged(Variables.adminClassMenuList);
            if(Variables.adminClassMenuList.size() > 0){
                loading_rela.setVisibility(View.GONE);
                fragment.setChange(Variables.adminClassMenuList.get(0).getPrograma_id(),false);
            }else{
                loading_rela.setVisibility(View.VISIBLE);
                loading_tv.setText("您没有管理此栏目的权限");
            }
        }
    }

    /**
     * Flattens grades into one entry per class, in grade order then class order. For example,
     * grades holding 3 and 2 classes give 5 entries. An empty grade list gives an empty menu,
     * which callers treat as no permission.
     */
    private List<NewsMenu> getNewsMenuList(List<SchoolGrade> schoolGradeList){
        List<NewsMenu> menuList = new ArrayList<NewsMenu>();
        for(SchoolGrade schoolGrade:schoolGradeList){
            for(SchoolClass schoolClass:schoolGrade.getSchoolClassList()){
                // The display name is the grade name and class name joined with no separator; the
                // class id becomes the column id passed to the fragment.
                String programa_name = schoolClass.getGradename()+schoolClass.getClassname();
                String programa_id = schoolClass.getClassid();
                menuList.add(new NewsMenu(programa_id,programa_name));
            }
        }
        return menuList;
    }

}
