/*
 * Shows the signed-in user's saved news items in a pull-to-refresh list, loading them in pages of
 * ten with the "getfav" call and removing one with an "isfav" call followed by a "delfav" call.
 * Every request goes through one WcfTaskManager, and this activity is its listener; in
 * OnExecuteSuccess the task name decides whether the result replaces favList, extends it or
 * shrinks it. The isRefreshing flag is set before each request and cleared only in a runnable
 * posted to the callback's handler, so pull gestures and delete taps are ignored while a request
 * is in flight. Tapping a row opens NewsDetailActivity with that item's news id and url.
 */
package com.selvabex.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.roamer.slidelistview.SlideListView;
import com.selvabex.base.Variables;
import com.selvabex.beans.Favorite;
import com.selvabex.longjianglu.adapter.FavSlideAdapter;
import com.selvabex.utils.JsonParser;
import com.selvabex.wcf.task.WcfTask;
import com.selvabex.wcf.task.WcfTaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class FavoriteNewsActivity extends Activity implements WcfTaskManager.TaskListener,
        View.OnClickListener {
    private static final String TAG = FavoriteNewsActivity.class.getSimpleName();

    private WcfTaskManager manager;

    private WcfTask refreshTask;
    private WcfTask loadMoreTask;
    private WcfTask deleteTask;
    private WcfTask isFavTask;

    private ImageView back;
    private PullToRefreshScrollView fav_news_scroll;
    private SlideListView slide_lv;
    private List<Favorite> favList = new ArrayList<>();
    private TextView head_title;

    private FavSlideAdapter adapter;

    /**
     * Read once when the activity object is created, so Variables.userInfo must already be set by
     * then; the same key string goes with every request.
     */
    private String session_key = Variables.userInfo.getSession_key();

    /**
     * Zero-based page index sent with load-more requests; refresh resets it to 0, and a failed
     * load-more steps it back.
     */
    private int page = 0;
    /**
     * Page size; a page with fewer items than this is taken as the end of the list.
     */
    private final int size = 10;

    /**
     * Busy flag that blocks overlapping requests; it stays true across the whole isfav-then-delfav
     * sequence.
     */
    private boolean isRefreshing;
    private int delPosition;//将要删除的项的位置
    private String getFav = "getfav";
    private String delFav = "delfav";
    private String isFav = "isfav";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_news);
        initViews();
        initWcf();
        setRefreshing();
    }

    /**
     * 设置自动刷新
     */
    private void setRefreshing() {
        // Clears any leftover refreshing state and then shows the indicator; onCreate never calls
        // refresh directly, so the first load relies on setRefreshing reaching
        // onPullDownToRefresh.
        fav_news_scroll.onRefreshComplete();
        fav_news_scroll.setRefreshing();
    }

    /**
     * 初始化Wcf相关
     */
    private void initWcf() {
        manager = new WcfTaskManager(this, new Handler());
        manager.setTaskListener(this);
        // The params array is built once with page 0, so refreshTask always asks for the first
        // page, whatever page holds later.
        Object[] params = {session_key, page, size};
        refreshTask = new WcfTask(params, getFav, "refreshTask");
    }

    /**
     * 初始化控件相关
     */
    private void initViews() {
        back = (ImageView) findViewById(R.id.left_image);
        head_title = (TextView) findViewById(R.id.head_title);
        fav_news_scroll = (PullToRefreshScrollView) findViewById(R.id.fav_news_scroll);
        slide_lv = (SlideListView) findViewById(R.id.slide_lv);
        adapter = new FavSlideAdapter(this, favList);
        slide_lv.setAdapter(adapter);
        head_title.setVisibility(View.VISIBLE);
        head_title.setText("我的收藏");
        back.setOnClickListener(this);

        adapter.setOnAdapterListenner(onAdapterListenner);
        fav_news_scroll.setOnRefreshListener(onRefreshListener);
        slide_lv.setOnItemClickListener(onItemClickListener);

    }

    private FavSlideAdapter.OnAdapterListenner onAdapterListenner = new FavSlideAdapter.OnAdapterListenner() {
        @Override
        public void onAdapterClick(View v, int position, List<Favorite> list) {
            if (!isRefreshing) {
                // Only the position is kept here; the favorite's own id is not yet known and is
                // fetched by the isfav call using the news id, whose reply leads to delete().
                delPosition = position;
                isRefreshing = true;
                Log.e(TAG, "startPosition=" + position);
                Log.e(TAG, "开始内容=" + favList.get(position).getTitle());
                Object[] params = {session_key, FavoriteNewsActivity.this.favList.get(position).getNewsId()};
                isFavTask = new WcfTask(params, isFav, "isFavTask");
                manager.submit(isFavTask);
                manager.execute();
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle b = new Bundle();
            b.putString("newsId", favList.get(position).getNewsId());
            b.putString("newsUrl", favList.get(position).getUrl());
            Intent intent = new Intent(FavoriteNewsActivity.this, NewsDetailActivity.class);
            intent.putExtras(b);
            startActivity(intent);
        }
    };
    private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            if (!isRefreshing) {
                refresh();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            if (!isRefreshing) {
                loadMore();
            }
        }
    };

    /**
     * 刷新操作
     */
    private void refresh() {
        // Resetting page makes the next pull-up ask for page 1; refreshTask itself already carries
        // page 0.
        page = 0;
        isRefreshing = true;
        manager.submit(refreshTask);
        manager.execute();
    }

    /**
     * 加载操作
     */
    private void loadMore() {
        isRefreshing = true;
        // Incremented before the request so that params carry the new page; OnExecuteFalse undoes
        // this if the request fails.
        page++;
        Object[] params = {session_key, page, size};
        loadMoreTask = new WcfTask(params, getFav, "loadMoreTask");

        manager.submit(loadMoreTask);
        manager.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
        }
    }

    /**
     * 删除操作
     *
     * @param delId String
     */
    private void delete(String delId) {
        // delId is the favorite id parsed from the isfav reply, not the news id.
        Object[] params = {session_key, delId};
        deleteTask = new WcfTask(params, delFav, "deleteTask");
        manager.submit(deleteTask);
        manager.execute();
    }

    @Override
    public void OnExecuteSuccess(Context context, final Handler handler, final WcfTask wcfTask, String result) {
        Log.e(TAG, result);
        String taskname = wcfTask.getTaskName();
        // Delete and isfav results only act on existing favList entries; any other task name is
        // treated as a page load.
        if (taskname.equals("deleteTask") || taskname.equals("isFavTask")) {
            if (taskname.equals("deleteTask")) {
                if (JsonParser.isSuccess(result)) {
                    handlerPost(handler, "删除成功");
                    Log.e(TAG, "项" + delPosition + "=" + favList.get(delPosition).getTitle());
                    Log.e(TAG, "-------------------------------------------------");
                    Log.e(TAG, "-------------------------------------------------");
                    for (Favorite favorite : favList) {
                        Log.e(TAG, favorite.getTitle());
                    }
                    Log.e(TAG, "-------------------------------------------------");
                    Log.e(TAG, "-------------------------------------------------");
                    // a copy: the adapter keeps showing the old list until it is told of the new one
                    favList = new ArrayList<>(favList);
                    // Removes the item at the position saved when the tap started; pulls are
                    // blocked until the delete finishes, so favList cannot be reloaded in between.
                    favList.remove(delPosition);
                    for (Favorite favorite : favList) {
                        Log.e(TAG, favorite.getTitle());
                    }
                } else {
                    handlerPost(handler, "删除失败");
                }
            } else if (taskname.equals("isFavTask")) {
                if (JsonParser.isSuccess(result)) {
                    String delId = JsonParser.getFavId(result);
                    // Returns without posting the final runnable, so isRefreshing stays true and
                    // the indicator keeps running until the deleteTask result arrives.
                    delete(delId);
                    return;
                } else {
                    handlerPost(handler, "删除失败");
                }
            }
        } else {
            List<Favorite> list = JsonParser.getFavoriteList(result);
            PullToRefreshBase.Mode mode;
            // For example, a page of 7 items switches to pull-down only, so no further pull-up is
            // offered; a full page of 10 keeps both directions.
            if (list.size() < size) {
                mode = PullToRefreshBase.Mode.PULL_FROM_START;
                if (taskname.equals("loadMoreTask")) handlerPost(handler, "没有更多了");
            } else {
                mode = PullToRefreshBase.Mode.BOTH;
            }
            final PullToRefreshBase.Mode finalMode = mode;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fav_news_scroll.setMode(finalMode);
                }
            });
            // Refresh replaces the list outright, while load-more appends to a new copy, so the
            // adapter keeps its old list until it is notified.
            if (taskname.equals("refreshTask")) {
                favList = list;
            } else if (taskname.equals("loadMoreTask")) {
                favList = new ArrayList<>(favList);
                favList.addAll(list);
            }
        }

        // Runs for every outcome except a successful isfav reply: it clears the busy flag, ends
        // the indicator and hands the current favList to the adapter on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                isRefreshing = false;
                fav_news_scroll.onRefreshComplete();
                adapter.notifyDataSetChanged(favList);
            }
        });
    }

    @Override
    public void OnExecuteFalse(Context context, final Handler handler, WcfTask wcfTask) {
        String taskname = wcfTask.getTaskName();
        if (taskname.equals("refreshTask")) handlerPost(handler, "网络原因,刷新失败");
        else if (taskname.equals("loadMoreTask")) {
            // Steps page back so the next pull-up asks for the same page again; for example, a
            // failed page 3 leaves page at 2 and the retry requests 3.
            page--;
            handlerPost(handler, "网络原因,加载失败");
        } else if (taskname.equals("deleteTask")) {
            handlerPost(handler, "网络原因,删除失败");
        }
        // A failed isfav call shows no toast but still reaches this reset, so a later tap can try
        // again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                isRefreshing = false;
                fav_news_scroll.onRefreshComplete();
            }
        });
    }

    @Override
    public void OnAllExecuteSuccess(Context context, Handler handler) {

    }

    /**
     * Builds the toast inside a runnable posted to the given handler, so it is shown on that
     * handler's thread rather than inside the task callback.
     */
    private void handlerPost(Handler handler, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FavoriteNewsActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
