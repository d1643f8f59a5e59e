/*
 * Shows the signed-in user's favorited news in a pull-to-refresh list, loads it page by page, and
 * lets the user open or delete an item. All server calls go through one WcfTaskManager, and
 * OnExecuteSuccess/OnExecuteFalse tell them apart by task name ("refreshTask", "loadMoreTask",
 * "isFavTask", "deleteTask"). A delete takes two calls in order: isFavTask looks up the favorite
 * id for the item's news id, then deleteTask removes the favorite by that id. The isRefreshing
 * flag lets only one of these flows run at a time, and it is cleared on the handler once a result
 * arrives.
 */
package com.selvabex.longjianglu.ui.activity;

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
import com.selvabex.longjianglu.adapter.FavSlideAdapter;
import com.selvabex.longjianglu.bean.Favorite;
import com.selvabex.longjianglu.data.Variables;
import com.selvabex.utils.JsonParser;
import com.selvabex.wcf.task.WcfTask;
import com.selvabex.wcf.task.WcfTaskManager;

import java.util.ArrayList;
import java.util.List;

public class FavoriteNewsActivity extends Activity implements WcfTaskManager.TaskListener, View.OnClickListener {

    private static final String TAG = FavoriteNewsActivity.class.getSimpleName();

    private ImageView back;
    private TextView head_title;
    private PullToRefreshScrollView fav_news_scroll;
    private SlideListView slide_lv;

    private List<Favorite> favList = new ArrayList<Favorite>();

    private FavSlideAdapter adapter;

    /**
     * Read when the activity is constructed, so Variables.userInfo must already be set before this
     * screen opens.
     */
    private String session_key = Variables.userInfo.getSession_key();
    /**
     * Zero-based page index sent with each getfav request; refresh resets it to 0 and loadMore
     * advances it.
     */
    private int page = 0;
    /**
     * Page size; a response with fewer items than this is taken as the last page.
     */
    private final int size = 10;

    private WcfTask refreshTask, deleteTask, loadMoreTask, isFavTask;
    private WcfTaskManager manager;

    private String getFav = "getfav";//获取收藏新闻
    private String delFav = "delfav";//删除收藏新闻
    private String isFav = "isfav";//判断是否收藏过

    /**
     * Set when a request flow starts and cleared on the handler after it ends; pull events and
     * delete clicks are ignored while it is true.
     */
    private boolean isRefreshing;

    /**
     * Adapter position saved when a delete starts, used to remove that row once deleteTask
     * succeeds.
     */
    private int delPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_news);
        initViews();
        initWcf();
        // Puts the view into its refreshing state, which the pull-to-refresh view reports to
        // onRefreshListener, so the first page is fetched through refresh().
        setRefreshing();
    }

    private void setRefreshing() {
        fav_news_scroll.onRefreshComplete();
        fav_news_scroll.setRefreshing();
    }

    private void initWcf() {
        manager = new WcfTaskManager(this, new Handler());
        manager.setTaskListener(this);
        Object[] params = new Object[]{session_key, page, size};
        // Built once with page 0 and resubmitted by every refresh, which matches refresh()
        // resetting page to 0.
        refreshTask = new WcfTask(params, getFav,"refreshTask");
    }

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
            // Only the first step of the delete is sent here; deleteTask is submitted from
            // OnExecuteSuccess after isFavTask returns the favorite id.
            if (!isRefreshing) {
                delPosition = position;
                isRefreshing = true;
                Log.e(TAG,"startPosition="+position);
                Log.e(TAG,"开始内容="+favList.get(position).getTitle());
                Object[] params = new Object[]{session_key, favList.get(position).getNewsId()};
                isFavTask = new WcfTask(params, isFav,"isFavTask");
                manager.submit(isFavTask);
                manager.execute();
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle b = new Bundle();//新闻详情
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
            if (!isRefreshing)
                refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            if (!isRefreshing)
                loadMore();
        }
    };

    /**
     * 下拉刷新事件
     */
    private void refresh() {
        page = 0;
        isRefreshing = true;
        manager.submit(refreshTask);
        manager.execute();
    }

    /**
     * 上拉加载更多事件
     */
    private void loadMore() {
        isRefreshing = true;
        // Page is advanced before the request, so after the first page (0) this asks for page 1;
        // OnExecuteFalse steps it back if the call fails.
        page++;
        Object[] params = new Object[]{session_key, page, size};
        loadMoreTask = new WcfTask(params, getFav,"loadMoreTask");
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
     * 删除收藏
     *
     * @param delId 该新闻在收藏夹里的Id
     */
    private void delete(String delId) {
        Object[] params = new Object[]{session_key, delId};
        deleteTask = new WcfTask(params, delFav,"deleteTask");
        manager.submit(deleteTask);
        manager.execute();
    }

    @Override
    public void OnExecuteSuccess(Context context, Handler handler, WcfTask wcfTask, String
            result) {
        Log.e(TAG,result);
        String taskName=wcfTask.getTaskName();
       // Delete-related results change the list only after deleteTask succeeds; page results go to
       // the else branch below.
       if(taskName.equals("deleteTask") || taskName.equals("isFavTask")){//删除相关任务
            if(taskName.equals("deleteTask")){
                if(JsonParser.isSuccess(result)){
                    handlerPost(handler, "删除成功");
                    Log.e(TAG,"项"+delPosition+"="+favList.get(delPosition).getTitle());
                    Log.e(TAG,"-------------------------------------------------");
                    Log.e(TAG,"-------------------------------------------------");
                    for(Favorite favorite:favList)
                        Log.e(TAG,favorite.getTitle());
                    Log.e(TAG,"-------------------------------------------------");
                    Log.e(TAG,"-------------------------------------------------");
                    // A new list is built so the existing list object is not changed in place; the
                    // new one reaches the adapter through notifyDataSetChanged(favList) posted
                    // below.
                    favList = new ArrayList<Favorite>(favList);
                    favList.remove(delPosition);
                    for(Favorite favorite:favList)
                        Log.e(TAG,favorite.getTitle());
                }
                else
                    handlerPost(handler, "删除失败");
            }
            else if(taskName.equals("isFavTask")){
                if(JsonParser.isSuccess(result)) {//判断是否收藏过
                    String id = JsonParser.getFavId(result);
                    delete(id);
                    // Returning here skips the final post, so isRefreshing stays true until the
                    // deleteTask result arrives.
                    return;
                }
                else handlerPost(handler, "删除失败");
            }
        }
        else {
            List<Favorite> list = JsonParser.getFavoriteList(result);
            final PullToRefreshBase.Mode mode;
            // With size 10, a page of 7 items switches to pull-down only, so no further page can
            // be requested; a full page of 10 keeps both directions enabled.
            if (list.size() < size) {
                mode = PullToRefreshBase.Mode.PULL_FROM_START;
                if(taskName.equals("loadMoreTask"))
                    handlerPost(handler, "没有更多了");
            } else mode = PullToRefreshBase.Mode.BOTH;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fav_news_scroll.setMode(mode);
                }
            });
            // A refresh replaces the whole list, while load-more appends to a copy of the current
            // one.
            if (taskName.equals("refreshTask"))
                favList = list;
            else if (taskName.equals("loadMoreTask")) {
                favList = new ArrayList<Favorite>(favList);
                favList.addAll(list);
            }
        }
        // Runs for every result that reaches this point: it clears the busy flag, ends the pull
        // animation and hands the current list to the adapter.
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
    public void OnExecuteFalse(Context context, Handler handler, WcfTask wcfTask) {
        String taskName = wcfTask.getTaskName();
        if(taskName.equals("refreshTask"))
            handlerPost(handler, "网络原因,刷新失败");
        else if(taskName.equals("loadMoreTask")) {
            // Undoes the increment from loadMore so the next pull-up asks for the same page again;
            // for example, a failed page 2 leaves page at 1.
            page--;
            handlerPost(handler, "网络原因,加载失败");
        }
        else if(taskName.equals("deleteTask"))
            handlerPost(handler, "网络原因,删除失败");
        // Runs for every task name, so a failed isFavTask shows no toast but still clears the busy
        // flag and ends the pull animation.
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
     * Shows a short toast through the handler; every message from the task callbacks goes through
     * here.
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
