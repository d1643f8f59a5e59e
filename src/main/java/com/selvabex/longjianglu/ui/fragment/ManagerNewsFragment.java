/*
 * Shows an administrator's pageable, pull-to-refresh list of school or class news and lets each
 * item be published, hidden, previewed or deleted. Each network call is a WcfTask submitted to one
 * WcfTaskManager, whose results return to OnExecuteSuccess or OnExecuteFalse. Those callbacks
 * switch on the task name to replace, extend or edit adminNewsList and then pass it to the
 * adapter. The isRefreshing flag is set before each guarded request and cleared only in those
 * callbacks, so pulls and manage actions are ignored while one is pending. pagesize and
 * curPosition carry request state into the callback.
 */
package com.selvabex.longjianglu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvabex.animation.ViewExpandAnimation;
import com.selvabex.app.activity.ManageNewsActivity;
import com.selvabex.app.activity.NewsDetailActivity;
import com.selvabex.base.Variables;
import com.selvabex.beans.AdminNews;
import com.selvabex.longjianglu.adapter.FramentManageNewsAdapter;
import com.selvabex.longjianglu.adapter.base.AbstractAdapter;
import com.selvabex.net.loading.interf.Dialog;
import com.selvabex.utils.JsonParser;
import com.selvabex.wcf.task.WcfTask;
import com.selvabex.wcf.task.WcfTaskManager;

import java.util.ArrayList;
import java.util.List;

public class ManagerNewsFragment extends Fragment implements WcfTaskManager.TaskListener {
	private final static String TAG = ManagerNewsFragment.class.getSimpleName();
	private View view;
	private Dialog dialog;
	private WcfTaskManager taskManager;
	private PullToRefreshListView refresh_lv;
	private List<AdminNews> adminNewsList = new ArrayList<AdminNews>();
	private FramentManageNewsAdapter adapter;
	/**
	 * Read once when the fragment is constructed, so Variables.userInfo must already be set by
	 * then.
	 */
	private String session_key = Variables.userInfo.getSession_key();
	private String no = "";
	/**
	 * Page index sent with each list request, starting at 0 for a refresh; pagecount is the page
	 * length.
	 */
	private int pagesize = 0;
	private final int pagecount = 10;
	private Object[] params;
	private WcfTask refreshTask, loadMoreTask, releaseTask, forbidTask,
			deleteTask;
	private final String schoolMethod = "getAdmNews",
			classMethod = "getclassNews", manageMethod = "installNewsStatu";
	private boolean isSchool = true;// true学校通知，false班级通知.
	private boolean isRefreshing;
	/**
	 * Index of the item a publish, hide or delete request targets, read back when its result
	 * arrives.
	 */
	private int curPosition;
	
	/**
	 * Holder of the most recently clicked row, kept so its menu can be animated when another row
	 * is clicked.
	 */
	private AbstractAdapter<AdminNews>.DataViewHolder holderTag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_manage_news, null);
		// Order matters: getData ends in setChange, which uses refresh_lv and adapter, so both
		// init steps must run first.
		initWcf();
		initViews();
		getData();
		return view;
	}
	
	private void getData(){
		// Arguments must be present; without "programa_id" nothing is loaded and only a log line
		// is written.
		Bundle b=this.getArguments();
		if(b.containsKey("programa_id"))
			setChange(b.getString("programa_id"),true);
		else
			Log.e(TAG,"不包含programa_id");
	}
	
	
	private void initWcf() {
		// Assumes the host is ManageNewsActivity; any other host fails this cast.
		dialog = ((ManageNewsActivity) getActivity()).getAsycnDialog();
		taskManager = new WcfTaskManager(getActivity(), new Handler(), dialog);
		taskManager.setTaskListener(this);
	}

	/**
	 * 切换班级和学校，刷新数据
	 * 
	 * @param id
	 *            班级或者学校的id
	 * @param isSchool
	 *            true学校通知，false班级通知
	 */

	public void setChange(String id, boolean isSchool) {
		this.no = id;
		this.isSchool = isSchool;
		// reset rebuilds refreshTask for the new id; setRefreshing then starts the pull-down
		// refresh, which submits it, after onRefreshComplete has ended any refresh still showing.
		reset();
		refresh_lv.onRefreshComplete();
		refresh_lv.setRefreshing();
	}

	private void reset() {
		refresh_lv.getRefreshableView().setSelection(0);
		// Clears the guard so the new selection can load even if a previous request is still
		// pending.
		isRefreshing = false;
		pagesize = 0;
		// The adapter keeps the old list until a success callback passes the new one through
		// notifyDataSetChanged.
		adminNewsList = new ArrayList<AdminNews>();
		adapter.setPosition(-1);
		// pagesize is boxed as 0 when this array is built, so refreshTask always asks for the
		// first page whatever pagesize becomes later.
		params = new Object[] { session_key, no, pagesize, pagecount };
		if (isSchool)
			refreshTask = new WcfTask(params, schoolMethod, "school", false);
		else
			refreshTask = new WcfTask(params, classMethod, "class", false);
	}

	/** 刷新 */
	private void refresh() {
		if (!isRefreshing) {
			// Resets paging so the next pull-up asks for page 1.
			pagesize = 0;
			isRefreshing = true;
			taskManager.submit(refreshTask);
			taskManager.execute();
		}
	}

	/** 加载更多 */
	private void loadMore() {
		if (!isRefreshing) {
			isRefreshing = true;
			// Incremented before the request; if page 3 comes back empty or fails, the callback
			// lowers it to 2 so the next pull-up asks for page 3 again.
			pagesize++;
			Object[] params = { session_key, no, pagesize, pagecount };
			if (isSchool)
				loadMoreTask = new WcfTask(params, schoolMethod,
						"schoolMore", false);
			else
				loadMoreTask = new WcfTask(params, classMethod,
						"classMore", false);
			taskManager.submit(loadMoreTask);
			taskManager.execute();
		}
	}

	private void initViews() {
		refresh_lv = (PullToRefreshListView) view.findViewById(R.id.refresh_lv);
		// BOTH enables pull-down for refresh and pull-up for loadMore.
		refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_lv.setOnRefreshListener(onRefreshListener);
		adapter = new FramentManageNewsAdapter(getActivity(), adminNewsList);
		adapter.setOnAdapterListenner(onAdapterListenner);
		refresh_lv.setAdapter(adapter);
		refresh_lv.setOnItemClickListener(onItemClickListener);
	}

	/** 下拉刷新和加载更多的监听 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e(TAG,"进入onPullDownToRefresh");
			if (!isRefreshing)
				refresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!isRefreshing)
				loadMore();
		}

	};
	
	/** 列表项点击展开动画 */
	private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Subtracts one to turn the ListView position, which counts the refresh header row,
			// into a list index: the first item arrives as 1 and becomes 0.
			adapter.setPosition(position-1);
			// The previously clicked row's menu is animated first, but only when it is not GONE.
			if (holderTag != null) {
				LinearLayout childrenView = holderTag.getView(
						LinearLayout.class, R.id.pull_menu_lila);
				if (childrenView != null
						&& childrenView.getVisibility() != View.GONE)
					childrenView.startAnimation(new ViewExpandAnimation(
							childrenView));

			}
			// Relies on the adapter having tagged each row view with its DataViewHolder.
			holderTag = (AbstractAdapter<AdminNews>.DataViewHolder) view.getTag();
			LinearLayout childrenView = holderTag.getView(
					LinearLayout.class, R.id.pull_menu_lila);
			ViewExpandAnimation expandAnimation;
			expandAnimation = new ViewExpandAnimation(childrenView);
			childrenView.startAnimation(expandAnimation);
		}
	};
	
	/** 发布、预览、禁止、删除新闻的监听 */
	private FramentManageNewsAdapter.OnAdapterListenner onAdapterListenner=new FramentManageNewsAdapter.OnAdapterListenner() {
		
		@Override
		public void onAdapterClick(View v, int position,
				List list) {
			// position indexes the list the adapter passed through CallBackAdapter, not the
			// ListView.
			AdminNews item=(AdminNews)list.get(position);
			switch(v.getId()){
				case R.id.delete_tv:
					if(!isRefreshing){
						curPosition=position;
						isRefreshing=true;
						// The third argument is the status code sent to installNewsStatu: "2"
						// here, "1" for the release task and "0" for the forbid task.
						Object[] params = {session_key ,item.getId() ,"2"};
						deleteTask=new WcfTask(params,manageMethod, "deleteTask");
						taskManager.submit(deleteTask);
						taskManager.execute();
					}
					
					break;
				case R.id.preview_tv:
					Intent intent=new Intent(getActivity(), NewsDetailActivity.class);
					Bundle b=new Bundle();
					b.putString("newsId", item.getId());
					b.putString("newsUrl", item.getUrl());
					intent.putExtras(b);
					startActivity(intent);
					break;
				case R.id.forbid_tv:
					if(!isRefreshing){
						curPosition=position;
						isRefreshing=true;
						// Status "0" gets a release request sending "1", any other status a forbid
						// request sending "0"; on success the callback stores that same value on
						// the item.
						if(item.getStatus().equals("0")){
							Object[] params = {session_key ,item.getId() ,"1"};
							releaseTask=new WcfTask(params,manageMethod, "releaseTask");
							taskManager.submit(releaseTask);
							taskManager.execute();
						}else{
							Object[] params = {session_key ,item.getId() ,"0"};
							forbidTask=new WcfTask(params,manageMethod, "forbidTask");
							taskManager.submit(forbidTask);
							taskManager.execute();
						}
					}
					break;
				default:break;
			}
		}
	};
	
	@Override
	public void OnExecuteSuccess(Context context, Handler handler, WcfTask wcfTask,
			String result) {
		Log.e(TAG, result);
		String taskName = wcfTask.getTaskName();
		// First-page results replace adminNewsList; "More" results are appended, and an empty page
		// undoes the pagesize increment and shows a toast.
		if (taskName.equals("school")) {
			adminNewsList = JsonParser.getAdminNewsList(result);
		} else if (taskName.equals("class")) {
			adminNewsList = JsonParser.getAdminNewsList(result);
		} else if (taskName.equals("schoolMore")) {
			List<AdminNews> schoolList = JsonParser.getAdminNewsList(result);
			if (schoolList.size() == 0) {
				pagesize--;
				handlerPost(handler, "没有更多了");
			} else {
				adminNewsList.addAll(schoolList);
			}
		} else if (taskName.equals("classMore")) {
			List<AdminNews> classList = JsonParser.getAdminNewsList(result);
			if (classList.size() == 0) {
				pagesize--;
				handlerPost(handler, "没有更多了");
			} else {
				adminNewsList.addAll(classList);
			}
		} else if(taskName.equals("releaseTask")) {
			// Only the exact string "true" counts as success, and only the local item at
			// curPosition is updated.
			if (result.equals("true"))
				adminNewsList.get(curPosition).setStatus("1");
			else 
				handlerPost(handler, "发布新闻失败");
			
		} else if(taskName.equals("forbidTask")) {
			if(result.equals("true"))
				adminNewsList.get(curPosition).setStatus("0");
			else 
				handlerPost(handler, "禁止新闻失败");
		} else if(taskName.equals("deleteTask")) {
			if(result.equals("true")){
				adminNewsList.remove(curPosition);
				// Clears the adapter's selected position, as reset does, since indices after the
				// removed row have shifted.
				adapter.setPosition(-1);
			} else
				handlerPost(handler, "删除新闻失败");
		}
		// Every success path ends here: after 500 ms the indicator is closed, the guard cleared
		// and the list, possibly a new object, handed to the adapter, so input stays ignored until
		// then.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refresh_lv.onRefreshComplete();
				isRefreshing = false;
				adapter.notifyDataSetChanged(adminNewsList);
			}
		}, 500);
	}

	@Override
	public void OnExecuteFalse(Context context, Handler handler, WcfTask wcfTask) {
		// The guard is cleared on the handler's thread, so the failed action can be retried.
		handler.post(new Runnable() {
			@Override
			public void run() {
				refresh_lv.onRefreshComplete();
				isRefreshing = false;
				Toast.makeText(getActivity(), "网络原因,获取新闻列表失败",
						Toast.LENGTH_SHORT).show();
			}
		});
		String taskName = wcfTask.getTaskName();
		// Only paging tasks change pagesize, undoing loadMore's increment; a failed refresh or
		// manage action leaves state as it was.
		if (taskName.equals("schoolMore") || taskName.equals("classMore")) {
			pagesize--;
		}
	}
	
	@Override
	public void OnAllExecuteSuccess(Context context, Handler handler) {}
	
	/**
	 * Own copy of the toast helper, since a Fragment does not inherit the activity bases; it shows
	 * on the handler's thread using the host activity as context.
	 */
	private void handlerPost(Handler handler, final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
