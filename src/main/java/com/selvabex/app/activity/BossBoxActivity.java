/*
 * Lists letters from the principal's mailbox, ten at a time, through WcfTask calls. Pull-down
 * reloads from page 0 and pull-up appends the next page. onCreate builds the views, the list
 * adapter and the tips dialog. Then initWcf queues the first page fetch and, while
 * Variables.isBoss is still unknown, a role check that reveals the manage link. Results come back
 * through the TaskListener callbacks. They tell tasks apart by their name strings, update
 * boxLetterList and pagesize, and post view changes through the supplied Handler.
 */
package com.selvabex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selvabex.base.Variables;
import com.selvabex.beans.BoxLetter;
import com.selvabex.dialog.AbstractDialog;
import com.selvabex.dialog.MyDialog;
import com.selvabex.longjianglu.adapter.BossBoxAdapter;
import com.selvabex.longjianglu.ui.base.BaseActivity;
import com.selvabex.utils.JsonParser;
import com.selvabex.wcf.task.WcfTask;
import com.selvabex.wcf.task.WcfTaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 校长信箱
 * 
 * 
 */

public class BossBoxActivity extends BaseActivity implements View.OnClickListener, WcfTaskManager.TaskListener {

	private static final String TAG = BossBoxActivity.class.getSimpleName();
	private ImageView left_image;
	private TextView head_title;
	private TextView letter_edit_tv, manageBox;
	private LinearLayout tip_lila;
	private PullToRefreshScrollView box_pull_scroll;
	private ListView listview;
	private BossBoxAdapter adapter;
	/**
	 * Shared by the adapter and the callbacks: a refresh replaces this reference with the parsed
	 * list, a load-more appends to it in place, and the adapter is handed the current reference
	 * after every result.
	 */
	private List<BoxLetter> boxLetterList = new ArrayList<>();
	private WcfTaskManager manager;
	private WcfTask getListTask, isBossTask, loadMoreTask;
	/**
	 * Remote method names: getpagewords is called with (session_key, page, pagecount) and isBoss
	 * with (session_key) alone.
	 */
	private String method = "getpagewords", isboss = "isBoss";
	private Object[] params;
	private boolean isRefreshing;

	/** 弹窗 */
	private MyDialog dialog;

	private String session_key = "";
	/**
	 * Zero-based index of the last page requested. loadMore advances it before sending, and a
	 * short or failed load-more steps it back so the next pull-up asks for the same page again.
	 */
	private int pagesize = 0;
	private final int pagecount = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_letter);
		initData();
		initViews();
		initListView();
		inttDialog();
		initWcf();
	}

	private void initListView() {
		adapter = new BossBoxAdapter(this, boxLetterList);
		listview.setAdapter(adapter);
	}

	private void initData() {
		// Without a logged-in user, requests go out under the fixed key "gus0" instead of a
		// session key.
		if (Variables.userInfo != null)
			session_key = Variables.userInfo.getSession_key();
		else
			session_key = "gus0";
	}

	private void initViews() {
		left_image = (ImageView) findViewById(R.id.left_image);
		head_title = (TextView) findViewById(R.id.head_title);
		manageBox = (TextView) findViewById(R.id.right_tv);
		letter_edit_tv = (TextView) findViewById(R.id.letter_edit_tv);
		tip_lila = (LinearLayout) findViewById(R.id.tip_lila);
		box_pull_scroll = (PullToRefreshScrollView) findViewById(R.id.box_pull_scroll);
		listview = (ListView) findViewById(R.id.box_listview);
		box_pull_scroll.setMode(PullToRefreshBase.Mode.BOTH);
		box_pull_scroll.setOnRefreshListener(onRefreshListener);
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("校长信箱");
		manageBox.setText("管理信箱");
		manageBox.setOnClickListener(this);
		left_image.setOnClickListener(this);
		letter_edit_tv.setOnClickListener(this);
		tip_lila.setOnClickListener(this);
	}

	/** 初始化提示弹窗 */
	private void inttDialog() {
		dialog = new MyDialog(this, R.layout.layout_leave_letter_tips, new int[] { R.id.ok }, new int[] { R.id.ok });
		dialog.setOnCustomDialogListener(onCustomDialogListener);
	}

	/**
	 * Reuses getListTask, whose params were captured in initWcf with page 0. Resetting pagesize
	 * here makes later load-mores count again from page 1.
	 */
	private void refresh() {
		pagesize = 0;
		manager.submit(getListTask);
		manager.execute();
	}

	private void loadMore() {
		pagesize++;
		// Built fresh each time because the page number is boxed into the array when it is
		// created; e.g. after a refresh the first pull-up sends page 1 with 10 per page.
		Object[] params = { session_key, pagesize, pagecount };
		loadMoreTask = new WcfTask(params, method, "loadMoreTask");
		manager.submit(loadMoreTask);
		manager.execute();
	}

	private void initWcf() {
		manager = new WcfTaskManager(this, new Handler());
		manager.setTaskListener(this);
		params = new Object[] { session_key, pagesize, pagecount };
		getListTask = new WcfTask(params, method, "getListTask");
		// The role is cached in the static Variables.isBoss as the string "true" or "false", so
		// the check runs only while it is null. A failed check leaves it null, so the next
		// creation of this screen asks again.
		if (Variables.isBoss == null) {
			params = new Object[] { session_key };
			isBossTask = new WcfTask(params, isboss, "isBossTask");
			manager.submit(isBossTask);
			manager.execute();
		} else {
			if (Variables.isBoss.equals("true"))
				manageBox.setVisibility(View.VISIBLE);
		}
		manager.submit(getListTask);
		manager.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.letter_edit_tv:
			startActivity(new Intent(this, LetterEditActivity.class));
			break;

		case R.id.tip_lila:
			dialog.showAtCenter();
			break;

		case R.id.left_image:
			finish();
			break;
		case R.id.right_tv:
			startActivity(new Intent(this, ManageBoxActivity.class));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen, including the first after onCreate, ends any pending
		// indicator and puts the scroll view back into its refreshing state.
		setRefreshing();
	}

	private void setRefreshing() {
		box_pull_scroll.onRefreshComplete();
		box_pull_scroll.setRefreshing();
	}

	private AbstractDialog.OnCustomDialogListener onCustomDialogListener = new AbstractDialog.OnCustomDialogListener() {
		@Override
		public void onClick(View v, AbstractDialog myDialog) {
			dialog.dismiss();
		}
	};

	@Override
	public void OnExecuteSuccess(Context context, Handler handler, WcfTask wcfTask, String result) {
		Log.e(TAG, result);
		final String taskName = wcfTask.getTaskName();
		// The role check counts as passed only when the JSON result reports success; any other
		// reply records the user as not a boss.
		if (taskName.equals("isBossTask")) {
			if (JsonParser.isSuccess(result)) {
				Variables.isBoss = "true";
				handler.post(new Runnable() {
					@Override
					public void run() {
						manageBox.setVisibility(View.VISIBLE);
					}
				});
			} else
				Variables.isBoss = "false";
		} else {
			final List<BoxLetter> list = JsonParser.getBoxLetterList(result);
			if (taskName.equals("getListTask")) {
				boxLetterList = list;
			} else if (taskName.equals("loadMoreTask")) {
				boxLetterList.addAll(list);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A page shorter than pagecount means no more rows, so pull-up is switched
					// off. E.g. a load-more of page 3 returning 4 letters shows a notice and moves
					// pagesize back to 2. A full page of 10 re-enables both directions.
					if (list.size() < pagecount) {
						box_pull_scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						if (taskName.equals("loadMoreTask")) {
							toastShow("没有更多了");
							pagesize--;
						}
					} else {
						box_pull_scroll.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
			});
		}
		// Runs after every success, the role check included, to stop the refresh animation and
		// hand the adapter the current list.
		handler.post(new Runnable() {
			@Override
			public void run() {
				box_pull_scroll.onRefreshComplete();
				adapter.notifyDataSetChanged(boxLetterList);
			}
		});
	}

	@Override
	public void OnExecuteFalse(Context context, Handler handler, WcfTask wcfTask) {
		String taskName = wcfTask.getTaskName();
		if (taskName.equals("getListTask")) {
			handlerPost(handler, "网络原因，刷新列表失败");
		} else if (taskName.equals("loadMoreTask")) {
			handlerPost(handler, "网络原因，加载更多失败");
			// Stepping back keeps the failed page as the next one asked for on pull-up.
			pagesize--;
		}
		// A failed role check shows no message and only ends the refresh indicator.
		handler.post(new Runnable() {
			@Override
			public void run() {
				box_pull_scroll.onRefreshComplete();
			}
		});
	}

	@Override
	public void OnAllExecuteSuccess(Context context, Handler handler) {

	}

	private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			if (!isRefreshing)
				refresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			if (!isRefreshing)
				loadMore();
		}
	};

}
