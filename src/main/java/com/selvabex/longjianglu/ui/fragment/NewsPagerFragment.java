/*
 * Shows one news column as a pull-to-refresh scroll view holding a cover ViewPager (with title and
 * dot indicator) above a news ListView, both fed from schoolNewsList. onCreateView reads the
 * arguments, finds the views, builds the adapters and then either starts a refresh (position 0) or
 * restores the list cached in Variables.newsMap for programa_id. Pull-down calls refresh() and
 * pull-up calls loadMore(); each submits a "getnewslist" WcfTask, and the WcfTaskManager callbacks
 * use the task name to replace or extend the list. UI changes from those callbacks are posted
 * through handler, and isRefreshing keeps only one request in flight.
 */
package com.selvabex.longjianglu.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selvabex.app.activity.MainActivity;
import com.selvabex.app.activity.NewsDetailActivity;
import com.selvabex.base.Variables;
import com.selvabex.beans.SchoolNews;
import com.selvabex.longjianglu.adapter.FlipPagerAdapter3;
import com.selvabex.longjianglu.adapter.NewsListViewAdapter;
import com.selvabex.utils.JsonParser;
import com.selvabex.view.DotPointerLayout;
import com.selvabex.view.ItemViewPager;
import com.selvabex.view.MyPullToRefreshScrollView;
import com.selvabex.view.ObservableScrollView;
import com.selvabex.wcf.task.WcfTask;
import com.selvabex.wcf.task.WcfTaskManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class NewsPagerFragment extends Fragment implements WcfTaskManager.TaskListener
{
	private static final String TAG = NewsPagerFragment.class.getSimpleName();
	private List<SchoolNews> schoolNewsList;
	private String programa_id;
	/**
	 * Tab index from the arguments; 0 means the list is always fetched and never cached in
	 * Variables.newsMap.
	 */
	private int position;
	private WcfTaskManager taskManager;

	private Activity mActivity;
	/**
	 * viewpager索引从1开始,通过FlipPagerAdapter3.getFactPos换算成实际位置
	 **/
	private ItemViewPager news_cover_viewpager;
	/**
	 * Task names "refreshTask" and "loadMoreTask" are what the callbacks compare to tell the two
	 * requests apart.
	 */
	private WcfTask refreshTask, loadMoreTask;
	private DotPointerLayout dotPointerLayout;

	private FlipPagerAdapter3 pagerAdapter;
	private NewsListViewAdapter listAdapter;
	private MyPullToRefreshScrollView news_pull_scroll;
	/**
	 * Set when a request is submitted and cleared only inside the posted success or failure
	 * runnable, so pulls made in between are ignored.
	 */
	private boolean isRefreshing;
	private ListView news_listView;
	private View view;
	private TextView news_cover_title;
	private ObservableScrollView scrollView;
	private RelativeLayout include_viewpager_rela;
	/**
	 * True once this column has data or a refresh started from outSideRefresh; a failed refresh
	 * sets it back to false so outSideRefresh can try again.
	 */
	private boolean outRefreshed;
	/**
	 * Zero-based page sent to the service; loadMore raises it before sending and the callbacks
	 * lower it again when nothing new arrived.
	 */
	private int page = 0;
	private final int size = 10;
	private String search = "";
	private final String getnewslist = "getnewslist";
	private Handler handler = new Handler();

	public NewsPagerFragment()
	{
		schoolNewsList = new ArrayList<SchoolNews>();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Order matters: arguments and the task manager first, then views, then adapters that use
		// those views, and initCover last because it fills the adapters.
		view = inflater.inflate(R.layout.fragment_news, null);
		initWcf();
		intViews();
		initListView();
		allowScroll();

		initCover();

		return view;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = activity;
	}

	private void initCover()
	{
		// Without a cached list for a non-zero position nothing loads here; the column waits for
		// outSideRefresh.
		if (position == 0)
		{
			// Resetting before setRefreshing lets the library start a new pull-down, which reaches
			// refresh() through onPullDownToRefresh.
			news_pull_scroll.onRefreshComplete();
			news_pull_scroll.setRefreshing();
		}
		else
		{
			List<SchoolNews> list = Variables.newsMap.get(programa_id);
			if (list != null)
			{
				schoolNewsList = list;
				// An empty cached list hides the cover block and only clears the ListView.
				if (schoolNewsList.size() == 0)
				{
					include_viewpager_rela.setVisibility(View.GONE);
					listAdapter.notifyDataSetChanged(schoolNewsList);
				}
				else
				{

					include_viewpager_rela.setVisibility(View.VISIBLE);
					pagerAdapter.notifyDataSetChanged(schoolNewsList);
					// Item 1 is the first real cover, as the pager is indexed from 1.
					news_cover_viewpager.setCurrentItem(1);
					dotPointerLayout.setDotNum(pagerAdapter.getDataCount());
					listAdapter.notifyDataSetChanged(schoolNewsList);
					news_cover_title.setText(pagerAdapter.getCurrentTitle(1));

					// A full last page allows pull-up; e.g. 20 cached items gives BOTH and page 19
					// / 10 = 1, while 15 items gives PULL_FROM_START and page 14 / 10 = 1.
					if (schoolNewsList.size() % size == 0 && schoolNewsList.size() != 0)
						news_pull_scroll.setMode(PullToRefreshBase.Mode.BOTH);
					else news_pull_scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					// the last page already in the cached list, so pull-up asks for the one after it
					page = (schoolNewsList.size() - 1) / size;

					outRefreshed = true;
				}
			}
		}
	}

	private void allowScroll()
	{
		// Keeps swipes on the cover pager from being taken by MainActivity.menu.
		MainActivity.menu.addIgnoredView(news_cover_viewpager);
	}

	private void initWcf()
	{
		// Throws if the fragment was created without arguments; "programa_id" and "position" must
		// be supplied by the creator.
		programa_id = getArguments().getString("programa_id");
		position = getArguments().getInt("position");
		taskManager = new WcfTaskManager(getActivity(), handler);
		taskManager.setTaskListener(this);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void intViews()
	{

		news_cover_viewpager = (ItemViewPager) view.findViewById(R.id.news_cover_viewpager);
		news_pull_scroll = (MyPullToRefreshScrollView) view.findViewById(R.id.news_pull_scroll);
		news_cover_title = (TextView) view.findViewById(R.id.news_cover_title);
		dotPointerLayout = (DotPointerLayout) view.findViewById(R.id.dotPointerLayout);
		include_viewpager_rela = (RelativeLayout) view.findViewById(R.id.include_viewpager_rela);

		news_pull_scroll.setOnRefreshListener(onRefreshListener);
		scrollView = news_pull_scroll.getRefreshableView();
		scrollView.setScrollViewListener(scrollViewListener);

		news_cover_viewpager.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Stops the scroll view from intercepting the gesture so horizontal swipes reach
				// the pager; returning false leaves the event to the pager itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	/**
	 * 初始化ListView和viewpager的适配器
	 */
	private void initListView()
	{
		news_listView = (ListView) view.findViewById(R.id.news_listview);
		news_listView.setOnItemClickListener(onItemClickListener);
		listAdapter = new NewsListViewAdapter(getActivity(), schoolNewsList);
		news_listView.setAdapter(listAdapter);

		// viewpage
		pagerAdapter = new FlipPagerAdapter3(getActivity(), schoolNewsList,
				news_cover_viewpager);
		news_cover_viewpager.setAdapter(pagerAdapter);
		pagerAdapter.setOnExtraPageChangeListener(onExtraPageChangeListener);
		news_listView.setFocusable(false);

		// Starts at the top, since the ListView inside the scroll view could otherwise pull the
		// scroll position down.
		news_pull_scroll.getRefreshableView().smoothScrollTo(0, 0);
	}

	public void outSideRefresh()
	{
		if (outRefreshed == false)
		{
			outRefreshed = true;
			news_pull_scroll.onRefreshComplete();
			news_pull_scroll.setRefreshing();
		}
	}

	private void refresh()
	{
		if (!isRefreshing)
		{
			// A refresh always asks for page 0 and replaces the whole list in OnExecuteSuccess.
			page = 0;
			isRefreshing = true;
			Object[] params =
			{ programa_id, page, size, search };
			refreshTask = new WcfTask(params, getnewslist, "refreshTask");
			taskManager.submit(refreshTask);
			// Parameters are sent in the order column id, page, page size, search text; search
			// stays empty in this code.
			taskManager.execute();
		}
	}

	private void loadMore()
	{
		if (!isRefreshing)
		{
			// If the request fails or brings fewer than size items, the callbacks decrement page
			// so the next pull-up asks for the same page again.
			page++;
			isRefreshing = true;
			Object[] params =
			{ programa_id, page, size, search };
			loadMoreTask = new WcfTask(params, getnewslist, "loadMoreTask");
			taskManager.submit(loadMoreTask);
			taskManager.execute();
		}
	}

	@Override
	public void OnExecuteSuccess(Context context, Handler handler, WcfTask wcfTask, String result)
	{
		Log.e(TAG, result);
		List<SchoolNews> list = JsonParser.getSchoolNewsList(result);
		PullToRefreshBase.Mode mode;

		// A short page means the end is reached: e.g. 7 items with size 10 leaves only pull-down
		// enabled.
		if (list.size() < size) mode = PullToRefreshBase.Mode.PULL_FROM_START;
		else mode = PullToRefreshBase.Mode.BOTH;
		final String taskName = wcfTask.getTaskName();

		if (taskName.equals("refreshTask"))
			schoolNewsList = list;
		else if (taskName.equals("loadMoreTask"))
		{
			// a copy: the adapters keep showing the old list until they are told of the new one
			schoolNewsList = new ArrayList<SchoolNews>(schoolNewsList);
			schoolNewsList.addAll(list);
			if (list.size() < size)
			{
				// The short page is already appended, so page goes back and a later pull-up
				// requests the same page again; a fixed message is toasted.
				page--;
				handlerPost(handler, "\u6ca1\u6709\u66f4\u591a\u4e86");
			}
		}
		// Non-zero columns store the new list so initCover can restore it when the view is
		// rebuilt.
		if (position != 0)
			Variables.newsMap.put(programa_id, schoolNewsList);

		final PullToRefreshBase.Mode mode1 = mode;

		handler.post(new Runnable()
		{

			@Override
			public void run()
			{
				// The UI changes run on handler's thread, together with clearing isRefreshing.
				news_pull_scroll.onRefreshComplete();
				news_pull_scroll.setMode(mode1);
				isRefreshing = false;

				if (schoolNewsList.size() == 0)
				{
					include_viewpager_rela.setVisibility(View.GONE);
					listAdapter.notifyDataSetChanged(schoolNewsList);
				}
				else
				{
					include_viewpager_rela.setVisibility(View.VISIBLE);

					// Only a refresh rebuilds the cover pager and dots; load-more just extends the
					// ListView, so the covers keep the items they were built from.
					if (taskName.equals("refreshTask"))
					{
						pagerAdapter.notifyDataSetChanged(schoolNewsList);
						news_cover_viewpager.setCurrentItem(1);
						news_cover_title.setText(pagerAdapter.getCurrentTitle(1));
						dotPointerLayout.setDotNum(pagerAdapter.getDataCount());
					}
					listAdapter.notifyDataSetChanged(schoolNewsList);
				}
			}
		});
	}

	public void release()
	{
		// Lets the list adapter free what it holds; needs onCreateView to have run first, since
		// listAdapter is created there.
		listAdapter.release();
	}

	@Override
	public void OnExecuteFalse(Context context, Handler handler, WcfTask wcfTask)
	{
		// Toasts a fixed message, then undoes the state that the failed task changed.
		handlerPost(handler, "\u7f51\u7edc\u539f\u56e0,\u65b0\u95fb\u52a0\u8f7d\u5931\u8d25");
		final String taskName = wcfTask.getTaskName();

		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				news_pull_scroll.onRefreshComplete();
				isRefreshing = false;
				// loadMore had already raised page, so lowering it keeps the next pull-up on the
				// page that failed.
				if (taskName.equals("loadMoreTask"))
					page--;
				else if (taskName.equals("refreshTask"))
					outRefreshed = false;
			}
		});
	}

	@Override
	public void OnAllExecuteSuccess(Context context, Handler handler)
	{
	}

	// 设置监听
	/**
	 * 滚动viewpager的时候,取消scroll拦截事件,放开垂直滑动
	 */
	private FlipPagerAdapter3.OnExtraPageChangeListener onExtraPageChangeListener = new FlipPagerAdapter3.OnExtraPageChangeListener()
	{
		@Override
		public void onExtraPageSelected(int position)
		{
			news_cover_title.setText(pagerAdapter.getCurrentTitle(position));
			// Converts the pager index, which starts from 1, into the dot index.
			int factPos = pagerAdapter.getFactPos(position);
			dotPointerLayout.setSelectedItem(factPos);
		}

		@Override
		public void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			// Repeated on every scroll step so the parent keeps leaving the swipe to the pager.
			news_cover_viewpager.getParent().requestDisallowInterceptTouchEvent(true);
		}
	};

	/**
	 * listview方向点击事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
			Bundle b = new Bundle();
			// Item position indexes schoolNewsList directly, the same list the adapter was last
			// given.
			b.putString("newsId", schoolNewsList.get(position).getNews_id());
			b.putString("newsUrl", schoolNewsList.get(position).getNews_info_detailed());
			intent.putExtras(b);
			startActivity(intent);
		}
	};

	/**
	 * 刷新其实是再次请求网络数据.onPullDownToRefresh是下拉刷新，onPullUpToRefresh是上拉加载更多
	 */
	private PullToRefreshBase.OnRefreshListener2<ObservableScrollView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>()
	{
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView)
		{
			if (!isRefreshing)
				refresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView)
		{
			if (!isRefreshing)
				loadMore();
		}
	};

	private ObservableScrollView.ScrollViewListener scrollViewListener = new ObservableScrollView.ScrollViewListener()
	{
		@Override
		public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy)
		{
			MainActivity activity = (MainActivity) NewsPagerFragment.this.getActivity();
			// The two flags make each animation run once per crossing of 100 px: scrolling to 150
			// hides, going on to 300 does nothing, and going back to 50 shows again.
			if (y > 100)
			{
				if (!activity.animState.downOnce)
				{
					activity.floatDismissAnim();
					activity.animState.downOnce = true;
					activity.animState.upOnce = false;
				}
			}
			else
			{

				if (!activity.animState.upOnce)
				{
					activity.floatShowAnim();
					activity.animState.upOnce = true;
					activity.animState.downOnce = false;
				}
			}
		}
	};

	private void handlerPost(Handler handler, final String text)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Uses the activity saved in onAttach rather than getActivity().
				Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
