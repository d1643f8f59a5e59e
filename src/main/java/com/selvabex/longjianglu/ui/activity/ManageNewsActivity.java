/*
 * A news-management screen with two tabs, one for school columns and one for class columns, each
 * with a menu list on the left and a ManagerNewsFragment showing the chosen column. Each tab's
 * menu is cached in Variables: a null list means it has not been fetched yet, and an empty list
 * means the user has no columns to manage. When a list is null, a WcfTask fetches it and
 * OnExecuteSuccess stores the result. The adapter and fragment are refreshed only while the tab
 * that asked for the data is still selected. The loading overlay shows either progress, a
 * no-permission message, or a failure message that can be tapped to retry.
 */
package com.selvabex.longjianglu.ui.activity;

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
import com.selvabex.longjianglu.adapter.ManageNewsAdapter;
import com.selvabex.longjianglu.bean.NewsMenu;
import com.selvabex.longjianglu.bean.SchoolClass;
import com.selvabex.longjianglu.bean.SchoolGrade;
import com.selvabex.longjianglu.data.Variables;
import com.selvabex.longjianglu.ui.fragment.ManagerNewsFragment;
import com.selvabex.longjianglu.ui.view.LoadingView2;
import com.selvabex.utils.JsonParser;
import com.selvabex.wcf.task.AsycnDialog;
import com.selvabex.wcf.task.WcfDialog;
import com.selvabex.wcf.task.WcfTask;
import com.selvabex.wcf.task.WcfTaskManager;

import java.util.ArrayList;
import java.util.List;

public class ManageNewsActivity extends FragmentActivity implements View.OnClickListener,WcfTaskManager.TaskListener {
private final static String TAG = ManageNewsActivity.class.getSimpleName();
	private ManagerNewsFragment fragment;
	private ManageNewsAdapter adapter;
    private WcfTaskManager taskManager;
    private ImageView back;
    private TextView school_news_tv,class_news_tv,loading_tv;
    private ListView menu_list;
    private LoadingView2 loadingView,large_loadingView;
    private RelativeLayout loading_rela;
    /**
     * dialog wraps the small loading view and is handed out through getAsycnDialog. dialog2 wraps
     * the large loading view and is used by the task manager.
     */
    private AsycnDialog dialog,dialog2;  
    private WcfTask schoolTask,classTask;
    /**
     * Tracks which tab is active. onClick, the retry path, the posted result handlers and the item
     * click listener all branch on it.
     */
    private boolean schoolIsSelected=true;
    private int base_color;
    public WcfDialog getAsycnDialog(){
   	 return dialog;
   }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initWcf needs the loading views from initViews. initFragment uses
        // the adapter from initListView and may submit schoolTask to the task manager built in
        // initWcf.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_news); 
        initRes();
        initViews();
        initWcf();
        initListView();
        initFragment();
    }
    
    private void initRes(){
    	base_color=getResources().getColor(R.color.base_color);
    }

    private void initViews(){
    	back=(ImageView) findViewById(R.id.left_image);
    	school_news_tv=(TextView) findViewById(R.id.school_news_tv);
    	class_news_tv=(TextView) findViewById(R.id.class_news_tv);
    	menu_list=(ListView) findViewById(R.id.menu_list);
    	loadingView=(LoadingView2) findViewById(R.id.loadingView);
    	large_loadingView=(LoadingView2) findViewById(R.id.large_loadingView);
    	loading_rela=(RelativeLayout) findViewById(R.id.loading_rela);
    	loading_tv=(TextView) findViewById(R.id.loading_tv);
    	loading_rela.setOnClickListener(this);
    	back.setOnClickListener(this);
    	school_news_tv.setOnClickListener(this);
    	class_news_tv.setOnClickListener(this);
    }
    
    private void initListView(){
    	adapter=new ManageNewsAdapter(this, new ArrayList<NewsMenu>());
    	menu_list.setAdapter(adapter);
    	menu_list.setOnItemClickListener(onitemClickListener);
    }
    
	private void initFragment(){
		fragment=new ManagerNewsFragment();
		Bundle b=new Bundle();
		// If the school list is still null, or is empty, the bundle gets no programa_id. The
		// fragment starts without a column, and the school result or a retry supplies one later.
		if(Variables.adminSchoolMenuList!=null){
			if(Variables.adminSchoolMenuList.size()>0){
				loading_rela.setVisibility(View.GONE);
				b.putString("programa_id",Variables.adminSchoolMenuList.get(0).getPrograma_id());
			}else{
				loading_rela.setVisibility(View.VISIBLE);
				loading_tv.setText("您没有管理此栏目的权限");
			}
			adapter.notifyDataSetChanged(Variables.adminSchoolMenuList);
		}else{
			loading_rela.setVisibility(View.VISIBLE);
			loading_tv.setText("正在加载中,请稍后...");
			// The overlay stays unclickable while loading. OnExecuteFalse makes it clickable again
			// so the user can retry.
			loading_rela.setClickable(false);
			taskManager.submit(schoolTask);
			taskManager.execute();
		}
		fragment.setArguments(b);
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.replace_frala,fragment)
		.commit();
	}
	private final String method="getadminmenu";
	private final String method2="getadminclassmenu1";
	/**
	 * Evaluated when the activity is constructed, before onCreate. Variables.userInfo must already
	 * be set by then, and both tasks share this one array.
	 */
	private Object[] params={Variables.userInfo.getSession_key()};
	private void initWcf(){
        dialog=new AsycnDialog(loadingView);
        dialog2=new AsycnDialog(large_loadingView);
        schoolTask=new WcfTask(params, method,"schoolTask");
        classTask=new WcfTask(params, method2,"classTask");
        taskManager=new WcfTaskManager(this, handler, dialog2);
        taskManager.setTaskListener(this);
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.school_news_tv:
			// Tapping the tab that is already selected does nothing, so its menu is not reloaded.
			if(!schoolIsSelected){
				schoolIsSelected=true;
				school_news_tv.setTextColor(base_color);
				school_news_tv.setBackgroundColor(Color.parseColor("#ffffff"));
				class_news_tv.setTextColor(Color.parseColor("#ffffff"));
				class_news_tv.setBackgroundResource(R.drawable.shape_head_item_right_bg);
				loadSchool();
			}
			break;
		case R.id.class_news_tv:
			if(schoolIsSelected){
				schoolIsSelected=false;
				class_news_tv.setTextColor(base_color);
				class_news_tv.setBackgroundColor(Color.parseColor("#ffffff"));
				school_news_tv.setTextColor(Color.parseColor("#ffffff"));
				school_news_tv.setBackgroundResource(R.drawable.shape_head_item_left_bg);

				loadClass();
			}
			break;
		case R.id.loading_rela:
			// retry loading the menu of the selected tab
			loading_rela.setClickable(false);
			if(schoolIsSelected){
				loadSchool();
			}else{
				loadClass();
			}
			break;
		}
	}

	/**
	 * A null cache starts a fetch. Otherwise the cached list is shown and its first entry is
	 * opened in the fragment, or the no-permission message appears if the list is empty.
	 */
	private void loadSchool(){
		if(Variables.adminSchoolMenuList==null){
			loading_rela.setVisibility(View.VISIBLE);
			loading_tv.setText("正在加载中,请稍后...");
			loading_rela.setClickable(false);
			taskManager.submit(schoolTask);
			taskManager.execute();
		}else{
			adapter.notifyDataSetChanged(Variables.adminSchoolMenuList);
			if(Variables.adminSchoolMenuList.size()>0){
				loading_rela.setVisibility(View.GONE);
				fragment.setChange(Variables.adminSchoolMenuList.get(0).getPrograma_id(),true);
			}else{
				loading_rela.setVisibility(View.VISIBLE);
				loading_tv.setText("您没有管理此栏目的权限");
			}
		}
	}
	
	/**
	 * Mirrors loadSchool for the class tab, using classTask and adminClassMenuList and passing
	 * false to the fragment.
	 */
	private void loadClass(){
		if(Variables.adminClassMenuList==null){
			loading_rela.setVisibility(View.VISIBLE);
			loading_tv.setText("正在加载中,请稍后...");
			loading_rela.setClickable(false);
			taskManager.submit(classTask);
			taskManager.execute();
		}else{
			adapter.notifyDataSetChanged(Variables.adminClassMenuList);
			if(Variables.adminClassMenuList.size()>0){
				loading_rela.setVisibility(View.GONE);
				fragment.setChange(Variables.adminClassMenuList.get(0).getPrograma_id(),false);
			}else{
				loading_rela.setVisibility(View.VISIBLE);
				loading_tv.setText("您没有管理此栏目的权限");
			}
		}
	}
	/**
	 * Flattens grades into one menu entry per class: the name is grade name plus class name, and
	 * the id is the class id. For example, one grade with two classes gives two entries in grade
	 * order. An empty grade list gives an empty menu, which shows as the no-permission case.
	 */
	private List<NewsMenu> getNewsMenuList(List<SchoolGrade> schoolGradeList){
		List<NewsMenu> menuList=new ArrayList<NewsMenu>();
		for(SchoolGrade schoolGrade : schoolGradeList){
			for(SchoolClass schoolClass : schoolGrade.getSchoolClassList()){
				String programa_name=schoolClass.getGradename()+schoolClass.getClassname();
				String programa_id=schoolClass.getClassid();
				menuList.add(new NewsMenu(programa_id, programa_name));
			}
		}
		return menuList;
	}
	private Handler handler = new Handler();
	@Override
	public void OnAllExecuteSuccess(Context context, Handler handler) {
		
	}
	@Override
	public void OnExecuteSuccess(Context context, Handler handler,
			final WcfTask wcfTask, final String result) {
		Log.e(TAG, result);
		// The finished task is matched against the two stored task objects to decide which parser
		// and cache to fill.
		if(wcfTask.equals(classTask)){
			Variables.mainGradeList=JsonParser.getSchoolGradeList(result);
			// mainGradeList is also stored globally, and the flattened class menu is cached, so
			// switching tabs later needs no new request.
			Variables.adminClassMenuList=getNewsMenuList(Variables.mainGradeList);
			// The UI work is posted through the handler passed into this callback and not done
			// directly here.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Kept for later, but shown only while the class tab is still the active one.
					if(schoolIsSelected) return;
					adapter.notifyDataSetChanged(Variables.adminClassMenuList);
					if(Variables.adminClassMenuList.size()>0){
						loading_rela.setVisibility(View.GONE);
						fragment.setChange(Variables.adminClassMenuList.get(0).getPrograma_id(),false);
					}else{
						loading_rela.setVisibility(View.VISIBLE);
						loading_tv.setText("您没有管理此栏目的权限");
					}	
				}
			});
		}else if(wcfTask.equals(schoolTask)){
			Variables.adminSchoolMenuList=JsonParser.getAdminNewsMenuList(result);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The result stays cached, but if the user has switched to the class tab
					// meanwhile, the view is left alone.
					if(!schoolIsSelected) return;
					adapter.notifyDataSetChanged(Variables.adminSchoolMenuList);
					if(Variables.adminSchoolMenuList.size()>0){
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
	public void OnExecuteFalse(Context context, Handler handler,
			WcfTask task) {
		// Only the overlay text and clickability change. The cached list stays null, so the next
		// load or retry submits the task again.
		handler.post(new Runnable() {
			@Override
			public void run() {
				loading_rela.setClickable(true);
				loading_tv.setText("加载失败,请点击重试");
			}
		});
	}
	
	private AdapterView.OnItemClickListener onitemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The position indexes the cached list of the active tab. This relies on the adapter
			// currently showing that same list.
			adapter.setSelected(position);
			if(schoolIsSelected){
				fragment.setChange(Variables.adminSchoolMenuList.get(position).getPrograma_id(),true);
			}else{
				fragment.setChange(Variables.adminClassMenuList.get(position).getPrograma_id(),false);
			}		
		}
	};
}
