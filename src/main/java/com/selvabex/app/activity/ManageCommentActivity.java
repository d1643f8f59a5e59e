/*
 * Shows a paged, pull-to-refresh list of comments in two tabs, the user's own comments and
 * comments to administer, and lets the second tab preview, release, forbid or delete a comment.
 * Every server call is a WcfTask given to one WcfTaskManager, and its success and failure
 * callbacks branch on the task's name string, replace or patch commentList, and post the UI
 * updates to the handler, where the adapter gets the new list. The isRefreshing flag blocks a new
 * request while one is running, except that a tab switch clears it. Switching tabs calls reset()
 * and then autoRefreshing(), which drop the old tab's tasks and reload from the first page.
 */
package com.selvabex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvabex.animation.ViewExpandAnimation;
import com.selvabex.base.Variables;
import com.selvabex.beans.Comment;
import com.selvabex.longjianglu.adapter.ManageCommentAdapter;
import com.selvabex.longjianglu.adapter.base.AbstractAdapter;
import com.selvabex.longjianglu.ui.base.BaseActivity;
import com.selvabex.utils.JsonParser;
import com.selvabex.wcf.task.WcfTask;
import com.selvabex.wcf.task.WcfTaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理评论
 */
public class ManageCommentActivity extends BaseActivity implements View.OnClickListener, WcfTaskManager.TaskListener {

    private static final String TAG = ManageCommentActivity.class.getSimpleName();

    /**
     * Remote operation names given to each WcfTask: the first two return the comment lists of the
     * two tabs, and the third changes one comment's status.
     */
    private final String method = "getMyComment";
    private final String method2 = "getAdmComment";
    private final String method3 = "installCommentStatus";

    /**
     * The current task of each kind. isStale compares replies with these by identity, so replacing
     * or nulling a field makes the reply to its old task be ignored.
     */
    private WcfTaskManager taskManager;
    private WcfTask refreshTask;
    private WcfTask loadMoreTask;
    private WcfTask releaseTask;
    private WcfTask forbidTask;
    private WcfTask deleteTask;
    /**
     * Created with the activity, so it posts to the main thread; initWcf hands it to the task
     * manager.
     */
    private Handler handler = new Handler();

    /**
     * Index in commentList of the comment whose release, forbid or delete request is running; the
     * success callback reads it. Only one such request runs at a time, so it is not overwritten
     * early.
     */
    private int curPosition;
    /**
     * Busy flag. It is set before every submit and cleared in the runnables the callbacks post, or
     * by reset().
     */
    private boolean isRefreshing;

    private int base_color;
    private ImageView back;
    private TextView my_comment;
    private TextView manage_comment;
    private PullToRefreshListView refresh_lv;

    private List<Comment> commentList = new ArrayList<Comment>();
    private ManageCommentAdapter adapter;
    /**
     * Holder of the row whose menu was opened last, so the next item click can close that menu
     * first.
     */
    private AbstractAdapter.DataViewHolder holderTag;

    /**
     * Read once, when the activity object is created.
     */
    private String session_key = Variables.userInfo.getSession_key();
    /**
     * Page index sent to the server, starting at 0; pagecount is the number of rows per page, and
     * a reply shorter than that means there is no further page.
     */
    private int pagesize = 0;
    private int pagecount = 10;
    private boolean myIsSelected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_comment);

        initRes();
        initViews();
        initListView();
        // Must come after initListView, because reset() and autoRefreshing() use refresh_lv and
        // the adapter.
        initWcf();
    }

    private void initRes() {

        base_color = getResources().getColor(R.color.base_color);
    }

    private void initWcf() {

        taskManager = new WcfTaskManager(this, handler);
        taskManager.setTaskListener(this);

        // Builds refreshTask before autoRefreshing leads to refresh(), which submits it.
        reset();

        autoRefreshing();
    }

    private void autoRefreshing() {

        // Ends any refresh still showing, then sets pull-from-start before starting, so the
        // refresh listener reports a pull-down and runs refresh() rather than loadMore().
        refresh_lv.onRefreshComplete();
        refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refresh_lv.setRefreshing();
    }

    private void initViews() {

        back = (ImageView) findViewById(R.id.left_image);
        my_comment = (TextView) findViewById(R.id.my_comment);
        manage_comment = (TextView) findViewById(R.id.manage_comment);

        back.setOnClickListener(this);
        my_comment.setOnClickListener(this);
        manage_comment.setOnClickListener(this);
    }

    private void initListView() {

        refresh_lv = (PullToRefreshListView) findViewById(R.id.refresh_lv);

        refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
        refresh_lv.setOnRefreshListener(onRefreshListener);

        adapter = new ManageCommentAdapter(ManageCommentActivity.this, commentList);
        adapter.setOnAdapterListenner(onAdapterListenner);
        refresh_lv.setAdapter(adapter);
        refresh_lv.getRefreshableView().setOnItemClickListener(onItemClickListener);
    }

    private void reset() {

        isRefreshing = false;
        pagesize = 0;
        // Replies to requests of the old tab are dropped: the callbacks act only on the tasks held
        // here, and refreshTask is built anew below.
        loadMoreTask = releaseTask = forbidTask = deleteTask = null;
        // Scrolls back to the top so the new tab starts at its first row.
        refresh_lv.getRefreshableView().setSelection(0);

        // These params fix page 0, and the same refreshTask object is submitted again by each
        // pull-down until the next reset().
        Object[] params = {session_key, pagesize, pagecount};
        if (myIsSelected) {
            refreshTask = new WcfTask(params, method, "refreshTask");
        } else {
            refreshTask = new WcfTask(params, method2, "refreshTask");
        }

        // Lets the adapter know which tab its rows belong to.
        adapter.setMyIsSelected(myIsSelected);
    }

    private void refresh() {

        if (!isRefreshing) {

            // Back to page 0, so the next pull-up asks for page 1.
            pagesize = 0;
            isRefreshing = true;
            taskManager.submit(refreshTask);
            taskManager.execute();
        }
    }

    private void loadMore() {

        if (!isRefreshing) {
            isRefreshing = true;
            // Advanced before the request. The callbacks step it back on a short page or a
            // failure, so after a failure the next pull-up asks for the same page again.
            pagesize++;

            // A new task for each page; for example, after a refresh the first pull-up sends
            // {session_key, 1, 10}.
            Object[] params = {session_key, pagesize, pagecount};
            if (myIsSelected) {
                loadMoreTask = new WcfTask(params, method, "loadMoreTask");
            } else {
                loadMoreTask = new WcfTask(params, method2, "loadMoreTask");
            }

            taskManager.submit(loadMoreTask);
            taskManager.execute();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_image:
                ManageCommentActivity.this.finish();
                break;

            case R.id.my_comment:
                // Tapping the tab that is already selected does nothing, so the list is not
                // reloaded.
                if (!myIsSelected) {
                    myIsSelected = true;
                    my_comment.setTextColor(base_color);
                    my_comment.setBackgroundColor(Color.parseColor("#ffffff"));
                    manage_comment.setTextColor(Color.parseColor("#ffffff"));
                    manage_comment.setBackgroundResource(R.drawable.shape_head_item_right_bg);
                    reset();
                    autoRefreshing();
                }
                break;

            case R.id.manage_comment:
                if (myIsSelected) {
                    myIsSelected = false;
                    manage_comment.setTextColor(base_color);
                    manage_comment.setBackgroundColor(Color.parseColor("#ffffff"));
                    my_comment.setTextColor(Color.parseColor("#ffffff"));
                    my_comment.setBackgroundResource(R.drawable.shape_head_item_left_bg);
                    reset();
                    autoRefreshing();
                }
                break;
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // In the administer tab a click opens the row's action menu instead of the news page.
            if (!myIsSelected) {
                // The pull-to-refresh list puts its header view at position 0, so list position 1
                // is commentList index 0.
                adapter.setPosition(position - 1);

                // 关闭之前的菜单
                if (holderTag != null) {
                    LinearLayout childrenView = (LinearLayout) holderTag.getView(LinearLayout.class, R.id.pull_menu_lila);
                    if (childrenView != null && childrenView.getVisibility() != View.GONE) {
                        childrenView.startAnimation(new ViewExpandAnimation(childrenView));
                    }
                }

                // 打开当前的菜单
                holderTag = (AbstractAdapter.DataViewHolder) view.getTag();
                LinearLayout childrenView = (LinearLayout) holderTag.getView(LinearLayout.class, R.id.pull_menu_lila);
                ViewExpandAnimation expandAnimation = new ViewExpandAnimation(childrenView);
                childrenView.startAnimation(expandAnimation);

            } else {

                // Same header offset: position 1 opens the first comment's news page.
                Comment comment = commentList.get(position - 1);

                Intent intent = new Intent(ManageCommentActivity.this, NewsDetailActivity.class);
                Bundle b = new Bundle();
                b.putString("newsUrl", comment.getUrl());
                b.putString("newsId", comment.getNewsId());
                intent.putExtras(b);
                ManageCommentActivity.this.startActivity(intent);
            }
        }
    };

    private ManageCommentAdapter.OnAdapterListenner onAdapterListenner = new ManageCommentAdapter.OnAdapterListenner() {
        @Override
        public void onAdapterClick(View v, int position, List<Comment> commentList) {
            // The position indexes the list the adapter passes in, not the commentList field.
            Comment comment = commentList.get(position);
            switch (v.getId()) {
                case R.id.preview_tv:
                    Intent intent = new Intent(ManageCommentActivity.this, NewsDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putString("newsUrl", comment.getUrl());
                    b.putString("newsId", comment.getNewsId());
                    intent.putExtras(b);
                    ManageCommentActivity.this.startActivity(intent);
                    break;

                case R.id.release_tv:
                    // Only one status request at a time, so curPosition still points at this
                    // comment when the reply arrives.
                    if (!isRefreshing) {
                        curPosition = position;
                        isRefreshing = true;
                        // A status of "0" is answered by sending "1" (release); any other status
                        // sends "0" (forbid).
                        if (comment.getStatus().equals("0")) {
                            Object[] params = {session_key, comment.getId(), "1"};
                            releaseTask = new WcfTask(params, method3, "releaseTask");
                            taskManager.submit(releaseTask);
                            taskManager.execute();
                        } else {
                            Object[] params = {session_key, comment.getId(), "0"};
                            forbidTask = new WcfTask(params, method3, "forbidTask");
                            taskManager.submit(forbidTask);
                            taskManager.execute();
                        }
                    }
                    break;
                case R.id.delete_tv:
                    if (!isRefreshing) {
                        curPosition = position;
                        isRefreshing = true;

                        // Deletion uses the same status operation, with "2" as the new status.
                        Object[] params = {session_key, comment.getId(), "2"};
                        deleteTask = new WcfTask(params, method3, "deleteTask");
                        taskManager.submit(deleteTask);
                        taskManager.execute();
                    }
                    break;
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // While busy, a pull starts nothing; its spinner stays until the running task's
            // callback calls onRefreshComplete.
            if (!isRefreshing) {
                refresh();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!isRefreshing) {
                loadMore();
            }
        }
    };

    /**
     * True for the reply to a request sent before the last tab switch.
     */
    private boolean isStale(WcfTask wcfTask) {
        // reset() nulls four of these and builds a new refreshTask, so a reply to any task from
        // the previous tab matches none of them.
        return wcfTask != refreshTask && wcfTask != loadMoreTask && wcfTask != releaseTask
                && wcfTask != forbidTask && wcfTask != deleteTask;
    }

    @Override
    public void OnExecuteSuccess(final Context context, final Handler handler, WcfTask wcfTask, String result) {

        // Every reply is logged, stale ones included, before the stale check.
        Log.e(TAG, result);
        String taskName = wcfTask.getTaskName();
        if (isStale(wcfTask)) {
            return;
        }

        if (taskName.equals("refreshTask")) {
            // The whole list is replaced, not updated in place; the adapter gets it in the final
            // posted runnable.
            final List<Comment> list = JsonParser.getCommentList(result);
            commentList = list;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // For example, 7 rows against a page size of 10 leaves only pull-down on; a
                    // full page of 10 turns pull-up back on.
                    if (list.size() < pagecount) {
                        refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            });
        }

        else if (taskName.equals("loadMoreTask")) {

            final List<Comment> list = JsonParser.getCommentList(result);
            // Added to a copy, as this runs off the UI thread; the adapter gets it in the final
            // posted runnable.
            commentList = new ArrayList<Comment>(commentList);
            commentList.addAll(list);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A short page keeps its rows and, as after a refresh, turns pull-up off, so the
                    // same page is not fetched and appended again; a pull-down starts over.
                    if (list.size() < pagecount) {
                        pagesize--;
                        refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        toastShow("没有更多了");
                    } else {
                        refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            });
        }

        else if (taskName.equals("releaseTask")) {
            // Only the exact reply string "true" counts as success; anything else leaves the
            // status as it was.
            if (result.equals("true")) {
                // Updates the local copy so the row's label can flip without a reload.
                commentList.get(curPosition).setStatus("1");
            } else {
                handlerPost(handler, "发布新闻失败");
            }
        }
        else if (taskName.equals("forbidTask")) {
            if (result.equals("true")) {
                commentList.get(curPosition).setStatus("0");
            } else {
                handlerPost(handler, "禁止新闻失败");
            }
        }
        else if (taskName.equals("deleteTask")) {
            if (result.equals("true")) {
                // Copied before removing, as for a loaded page, and the open-menu position is set
                // to -1 so it matches no row after the indexes shift.
                commentList = new ArrayList<Comment>(commentList);
                commentList.remove(curPosition);
                adapter.setPosition(-1);
            } else {
                handlerPost(handler, "删除新闻失败");
            }
        }

        // This runs for every task of the current tab, including failed status changes, so the
        // spinner always stops and the busy flag is always cleared.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stops the spinner, clears the busy flag and hands the current list to the
                // adapter, on the main thread.
                refresh_lv.onRefreshComplete();
                isRefreshing = false;
                adapter.notifyDataSetChanged(commentList);
            }
        });
    }

    @Override
    public void OnExecuteFalse(final Context context, final Handler handler, WcfTask wcfTask) {

        String taskName = wcfTask.getTaskName();
        if (isStale(wcfTask)) {
            return;
        }
        if (taskName.equals("loadMoreTask")) {
            // Done at once, not posted, so a retry asks for the same page again.
            pagesize--;
            handlerPost(handler, "网络原因，加载评论列表失败");

        } else if (taskName.equals("refreshTask")) {
            // A failed refresh keeps the rows already shown.
            handlerPost(handler, "网络原因，加载评论列表失败");
        } else if (taskName.equals("releaseTask")) {
            handlerPost(handler, "网络原因，发布评论失败");
        } else if (taskName.equals("forbidTask")) {
            handlerPost(handler, "网络原因，禁止评论失败");
        } else if (taskName.equals("deleteTask")) {
            handlerPost(handler, "网络原因，删除评论失败");
        }

        // Clears the busy flag after any failure of the current tab, but leaves the adapter and
        // list untouched.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refresh_lv.onRefreshComplete();
                isRefreshing = false;
            }
        });
    }

    /**
     * Left empty: the callbacks for each task already stop the spinner, clear the busy flag and
     * update the list.
     */
    @Override
    public void OnAllExecuteSuccess(Context context, Handler handler) {

    }
}
