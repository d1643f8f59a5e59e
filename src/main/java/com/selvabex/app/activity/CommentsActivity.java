/*
 * Shows the comments for one news item and lets a logged-in user post a new one from an
 * EditDialog. The item's id arrives in the intent extras as newsId. Both the list and the post go
 * through one WcfTaskManager. getnewsrep fetches a page of ten, page 0 for pull-down refresh or
 * the next page for pull-up load-more, and sendrep submits the comment. isRefreshing is set when a
 * fetch is sent and cleared when its result or failure arrives, so overlapping pulls are ignored.
 * Callbacks route on task name and post view updates through the given Handler.
 */
package com.selvabex.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvabex.base.Variables;
import com.selvabex.beans.NewsComment;
import com.selvabex.dialog.EditDialog;
import com.selvabex.longjianglu.adapter.CommentsAdapter;
import com.selvabex.longjianglu.ui.base.BaseActivity;
import com.selvabex.utils.JsonParser;
import com.selvabex.wcf.task.WcfTask;
import com.selvabex.wcf.task.WcfTaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表界面
 * 
 * 
 */

public class CommentsActivity extends BaseActivity implements View.OnClickListener, WcfTaskManager.TaskListener {

	private static final String TAG = CommentsActivity.class.getSimpleName();
	private PullToRefreshListView refresh_lv;
	private CommentsAdapter adapter;
	private ImageView back;
	private TextView headtitle;
	private FrameLayout collect_frala;
	private ImageView write_comment_iv;
	private List<NewsComment> newsCommentList = new ArrayList<>();
	/** 新闻id */
	private String newsId;
	private WcfTaskManager manager;
	private WcfTask commentTask, refreshTask, loadMoreTask;
	private EditDialog editDialog;
	private boolean isRefreshing;
	private int page = 0;
	private final int size = 10;
	private String getnewsrep = "getnewsrep"; // 获取新闻评论
	private String sendrep = "sendrep"; // 发送评价
	private String content;
	/** 用户id、类型、姓名 */
	private String userid = "", userType = "", userName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		initData();
		// The manager must exist before initListView, because that step starts the first refresh,
		// which submits a task to it.
		initWcf();
		initViews();
		initListView();
		initDialog();
		initTask();
	}

	private void initTask() {
		if (Variables.userInfo != null) {
			userid = Variables.userInfo.getId().toString();
			userType = Variables.userType;
			userName = Variables.userInfo.getName();
		}
	}

	private void initData() {
		// The caller must supply a newsId extra; it becomes the first parameter of every fetch and
		// of the comment post.
		newsId = getIntent().getExtras().getString("newsId");
	}

	private void initWcf() {
		manager = new WcfTaskManager(this, new Handler());
		manager.setTaskListener(this);
	}

	private void initViews() {
		back = (ImageView) findViewById(R.id.left_image);
		headtitle = (TextView) findViewById(R.id.head_title);
		write_comment_iv = (ImageView) findViewById(R.id.write_comment_iv);
		collect_frala = (FrameLayout) findViewById(R.id.collect_frala);
		collect_frala.setVisibility(View.GONE);
		headtitle.setVisibility(View.VISIBLE);
		headtitle.setText("查看评论");
		back.setOnClickListener(this);
		write_comment_iv.setOnClickListener(this);
	}

	private void initListView() {
		refresh_lv = (PullToRefreshListView) findViewById(R.id.refresh_lv);
		adapter = new CommentsAdapter(CommentsActivity.this, newsCommentList);
		refresh_lv.setAdapter(adapter);
		refresh_lv.setOnRefreshListener(onRefreshListener2);
		// Clearing any earlier state and then setting the list refreshing starts the initial load
		// shown when the screen opens.
		refresh_lv.onRefreshComplete();
		refresh_lv.setRefreshing();
	}

	private void initDialog() {
		editDialog = new EditDialog(this);
		editDialog.setOnEditDialogListener(listener);
	}

	/**
	 * 点击提交按钮
	 */
	private void sendComment() {
		content = editDialog.getEditContent();
		// Empty or null input is rejected locally with a prompt and nothing is sent.
		if (!TextUtils.isEmpty(content)) {
			Object[] params = { newsId, content, userid, userType, userName };
			commentTask = new WcfTask(params, sendrep, "commentTask");
			manager.submit(commentTask);
			manager.execute();
		} else {
			toastShow("请输入评论内容");
		}
	}

	/**
	 * 正在刷新
	 */
	private void refresh() {
		// Set before sending so further pulls are ignored until the result or failure callback
		// clears it.
		isRefreshing = true;
		page = 0;
		Object[] params = { newsId, page, size };
		refreshTask = new WcfTask(params, getnewsrep, "refreshTask");
		manager.submit(refreshTask);
		manager.execute();
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		isRefreshing = true;
		// The page is advanced before sending; e.g. after a refresh the first pull-up asks for
		// page 1 with size 10.
		page++;
		Object[] params = { newsId, page, size };
		loadMoreTask = new WcfTask(params, getnewsrep, "loadMoreTask");
		manager.submit(loadMoreTask);
		manager.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;

		case R.id.write_comment_iv:
			if (Variables.userInfo != null) {
				editDialog.showAtBottom();
			} else {
				toastShow("登录后才能发表评论");
			}
			break;
		}
	}

	private EditDialog.OnEditDialogListener listener = new EditDialog.OnEditDialogListener() {

		@Override
		public void OnClick(View v) {
			switch (v.getId()) {
			case R.id.popu_ok:
				sendComment();
				break;

			default:
				break;
			}
		}
	};

	/** 下拉刷新、上拉加载 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!isRefreshing)
				refresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!isRefreshing)
				loadMore();
		}
	};

	@Override
	public void OnExecuteSuccess(Context context, Handler handler, WcfTask wcfTask, String result) {
		Log.e(TAG, result);
		final String taskName = wcfTask.getTaskName();
		// A successful post is only acknowledged and the dialog closed; the comment list is not
		// reloaded. Any other reply shows nothing.
		if (taskName.equals("commentTask")) {
			if (JsonParser.isSuccess(result)) {
				handlerPost(handler, "评论成功,正在审核中...");
				handler.post(new Runnable() {
					@Override
					public void run() {
						editDialog.dismiss();
					}
				});
			}
		} else {
			final List<NewsComment> list = JsonParser.getNewsCommentList(result);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Fewer than size rows means the last page was reached, so pull-up is
					// disabled; a full page of 10 turns both directions back on.
					if (list.size() < size) {
						refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
			});
			if (taskName.equals("refreshTask")) {
				newsCommentList = list;
			} else if (taskName.equals("loadMoreTask")) {
				// a copy: the adapter keeps showing the old list until it is told of the new one
				newsCommentList = new ArrayList<NewsComment>(newsCommentList);
				newsCommentList.addAll(list);
				// E.g. a load-more returning 3 comments appends them and tells the user there are
				// no more; page keeps its advanced value.
				if (list.size() < size)
					handlerPost(handler, "没有更多了");
			}
			// The half-second delay holds the refresh indicator briefly. Then it is cleared, the
			// pull lock is released and the adapter is given the new list reference.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refresh_lv.onRefreshComplete();
					isRefreshing = false;
					adapter.notifyDataSetChanged(newsCommentList);
				}
			}, 500);
		}
	}

	@Override
	public void OnExecuteFalse(Context context, Handler handler, WcfTask wcfTask) {
		String taskName = wcfTask.getTaskName();
		// A failed refresh or load-more clears the pull lock; a load-more also rolls page back, so
		// the retry asks for the same page.
		if (taskName.equals("loadMoreTask") || taskName.equals("refreshTask")) {
			isRefreshing = false;
			if (taskName.equals("loadMoreTask"))
				page--;
			handlerPost(handler, "网络原因，加载评论失败");
			handler.post(new Runnable() {
				@Override
				public void run() {
					refresh_lv.onRefreshComplete();
				}
			});
		} else {
			// A failed post does not dismiss the dialog, so the user can press submit again.
			handlerPost(handler, "网络原因，评论失败");
		}
	}

	@Override
	public void OnAllExecuteSuccess(Context context, Handler handler) {

	}
}
