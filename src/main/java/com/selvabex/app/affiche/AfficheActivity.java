/*
 * Shows a paged notice list in a pull-to-refresh list. Pulling down requests page 0 again and
 * pulling up requests the next page, both through the same server method with ten items per page.
 * Each request is a named ParamsTask, and onSuccess and onError tell the two apart by that name. A
 * refresh replaces schoolNewsList and a load-more extends it, and the result goes to the adapter.
 * The page sent by the last successful task is kept in oldPage so a failed request can restore the
 * counter. A short page turns pull-up off and a full page turns it back on.
 */
package com.selvabex.app.affiche;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvabex.app.activity.NewsDetailActivity;
import com.selvabex.base.activity.PullToRefreshActivity;
import com.selvabex.beans.SchoolNews;
import com.selvabex.exafunction.PullToRefreshFunction;
import com.selvabex.utils.JsonParser;
import com.selvabex.net.loading.interf.WcfTask;
import com.selvabex.net.loading.task.ParamsTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :
 * 公告栏功能界面
 */
public class AfficheActivity extends PullToRefreshActivity {

    private static final String TAG = AfficheActivity.class.getSimpleName();

    @Bind(R.id.notice_refresh_lv)
    PullToRefreshListView refresh_lv;

    private AfficheAdapter adapter;
    /**
     * A refresh replaces this reference with the parsed list while load-more appends to it, so
     * onSuccess hands the current reference to the adapter each time.
     */
    private List<SchoolNews> schoolNewsList = new ArrayList<>();

    /**
     * no and search go unchanged with every request; page is a zero-based index that loadMore
     * raises and refresh resets.
     */
    private String no = "0202";
    private int page = 0;
    private String search = "";
    private String method = "getnewslist";

    private ParamsTask refreshTask;
    private ParamsTask loadMoreTask;
    /**
     * Page index of the last request that succeeded, which onError copies back into page. Example:
     * page 2 succeeds, a pull-up raises page to 3, that call fails and page returns to 2, so the
     * next pull-up asks for 3 again.
     */
    private int oldPage = page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affiche);
        initSQToolBar();
        // Loads the first page at once so the list fills without a pull.
        refresh();
    }


    /**
     * init the SuperqToolBar of the activity to customize.
     */
    private void initSQToolBar() {
        assert (toolbar != null);
        toolbar.setTitle("公告");
        initView();
    }


    public void initView() {

        //listView条目点击事件
        refresh_lv.setOnItemClickListener(onItemClickListener);

        refresh_lv.setOnRefreshListener(onRefreshListener);

        refresh_lv.getRefreshableView().addFooterView(new View(this));

        View view = new View(this);
        view.setBackgroundColor(Color.parseColor("#c3c3c3"));
        //添加listview底部间隔线
        refresh_lv.getRefreshableView().addFooterView(view);

        // The adapter starts with the initial list instance; after a refresh replaces it, the new
        // list reaches the adapter through notifyDataSetChanged(list) in onSuccess.
        adapter = new AfficheAdapter(mActivity, schoolNewsList);
        refresh_lv.setAdapter(adapter);
    }


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions run one ahead of schoolNewsList, so position 1 opens element 0.
            int factPos = position - 1;

            Intent intent = new Intent(mActivity, NewsDetailActivity.class);
            Bundle b = new Bundle();
            b.putString("newsId", schoolNewsList.get(factPos).getNews_id());
            b.putString("newsUrl", schoolNewsList.get(factPos).getNews_info_detailed());
            b.putString("title", "公告详情");
            intent.putExtras(b);
            startActivity(intent);
        }
    };


    /**
     * 上拉 下啦监听事件
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadMore();
        }
    };


    /**
     * 向服务器请求下拉刷新数据
     */
    private void refresh() {
        // Resetting to 0 makes a refresh fetch the first page, whatever page load-more had
        // reached.
        page = 0;
        Object[] params = new Object[]{no, page, 10, search};
        // The name "refreshTask" is what onSuccess and onError match on, so it must stay the same
        // as those checks.
        refreshTask = new ParamsTask(params, method, "refreshTask");
        execute(refreshTask);
    }


    /**
     * 向服务器请求上拉加载的数据
     */
    private void loadMore() {
        // page is raised before sending; if the request fails, onError sets it back from oldPage.
        page++;
        Object[] params = new Object[]{no, page, 10, search};
        loadMoreTask = new ParamsTask(params, method, "loadMoreTask");
        execute(loadMoreTask);
    }


    @Override
    public void onPageBack() {
        super.onPageBack();
    }


    @Override
    protected PullToRefreshFunction.PullToRefreshInfo getPullToRefreshInfo() {
        PullToRefreshFunction.PullToRefreshInfo pullToRefreshInfo = new PullToRefreshFunction.PullToRefreshInfo();
        // The class's simple name serves as the preference name under which the base support keeps
        // the refresh time.
        pullToRefreshInfo.timePrefName = TAG;
        pullToRefreshInfo.refresh_lv = refresh_lv;
        return pullToRefreshInfo;
    }


    @Override
    public boolean onSuccess(String result, WcfTask wcfTask) {
        Log.e("zxx", result);
        // The refresh indicator is stopped before parsing so it ends for both task types.
        refresh_lv.onRefreshComplete();
        String taskName = wcfTask.getName();
        // Reads back the page that was sent from the task's second parameter, which matches the
        // params order built in refresh and loadMore.
        oldPage = (Integer) wcfTask.getParams()[1];
        List<SchoolNews> list = JsonParser.getSchoolNewsList(result);
        // Fewer than ten items means there is no further page, so only pull-down stays enabled.
        // Example: 7 items gives PULL_FROM_START, while 10 gives BOTH.
        if (list.size() < 10) {
            refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
        }
        if (taskName.equals("refreshTask")) {
            // A refresh replaces the whole list and drops any pages loaded earlier.
            schoolNewsList = list;
            if(list.size()==0){
                toast(R.string.affiche_now_not);
            }
            updateRefreshTime();
        } else if (taskName.equals("loadMoreTask")) {
            // Load-more appends the new page after the existing items; a short final page also
            // shows the end-of-list toast.
            schoolNewsList.addAll(list);
            if (list.size() < 10) {
                toast(R.string.success_loadmore_end);
            }
        }
        adapter.notifyDataSetChanged(schoolNewsList);
        return false;
    }


    @Override
    public void onError(WcfTask wcfTask) {
        // Restores the counter to the last successful page so the failed page is requested again.
        page = oldPage;
        refresh_lv.onRefreshComplete();
        String taskName = wcfTask.getName();
        if (taskName.equals("refreshTask")) {
            toast(R.string.fail_refresh);
        } else if (taskName.equals("loadMoreTask")) {
            toast(R.string.fail_loadmore);
        }
    }
}
