/*
 * Hosts the main screen: a news ViewPager with a tab strip, a dot indicator and a collapsible
 * floating header, wrapped in a left sliding menu. Column lists are fetched through a
 * WcfTaskManager, either the school columns or the grade and class tree, and cached in Variables
 * so change() can switch between school and class mode without fetching again. Replies arrive in
 * OnExecuteSuccess, which parses them and then posts view work to a handler. reset() rebuilds the
 * tabs, dots, label and adapter from newsMenuList, and three shared ValueAnimators drive the
 * header's show and dismiss motion through layout margins and the title size.
 */
package com.selvabex.longjianglu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nineoldandroids.animation.ValueAnimator;
import com.selvabex.longjianglu.adapter.NewsFragmentAdapter;
import com.selvabex.longjianglu.bean.NewsMenu;
import com.selvabex.longjianglu.bean.SchoolClass;
import com.selvabex.longjianglu.bean.SchoolGrade;
import com.selvabex.longjianglu.data.Variables;
import com.selvabex.longjianglu.ui.fragment.SlideLeftFragment;
import com.selvabex.longjianglu.ui.view.ClassSelectPopup;
import com.selvabex.longjianglu.ui.view.DotPointerLayout;
import com.selvabex.longjianglu.ui.view.HorizontalTabView;
import com.selvabex.longjianglu.ui.view.LoadingView;
import com.selvabex.longjianglu.ui.view.MyHorizontalTabView;
import com.selvabex.longjianglu.ui.view.ParentViewPager;
import com.selvabex.utils.JsonParser;
import com.selvabex.wcf.task.WcfTask;
import com.selvabex.wcf.task.WcfTaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the header buttons and the retry overlay, and as the result
 * listener for taskManager.
 */
public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener, WcfTaskManager.TaskListener
{

	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Canvas transformers built in initAnimation for the behind menu and the above content; they
	 * must exist before initLeftFragment hands them to the sliding menu.
	 */
	private SlidingMenu.CanvasTransformer mTransformer;
	private SlidingMenu.CanvasTransformer mTransformer2;
	/**
	 * Set in initLeftFragment and cleared in onDestroy only when it still refers to this
	 * activity's own sliding menu.
	 */
	public static SlidingMenu menu;
	public static ParentViewPager news_viewpager;
	private TextView headTitle;
	private LinearLayout float_lila, dot_point_lila;// 弹出框
	private NewsFragmentAdapter adapter;
	private List<NewsMenu> newsMenuList = new ArrayList<NewsMenu>();
	private Object[] newMenus = new Object[]
	{ "02" };// 获取新闻列表的参数
	private final String getmenu = "getmenu";
	private final String getbj = "getbj";
	private WcfTask schoolTask;
	private WcfTask classTask;
	private WcfTaskManager taskManager;
	private Handler handler = new Handler();

	private ImageView user_iv, login_iv, chooseClass;
	private MyHorizontalTabView news_group_hori;

	private FrameLayout loading_frala, loadingView;
	private TextView loading_tv;
	private LoadingView loadingImg;

	private ClassSelectPopup popuWindow;

	private DotPointerLayout dotPointerLayout;
	private TextView item_name;
	private List<String> textList;

	/**
	 * Shared animators reused by floatShowAnim and floatDismissAnim; each call only replaces their
	 * values and listeners.
	 */
	private ValueAnimator dotAnim, floatAnim, headTitleAnim;
	/**
	 * Measured heights of the dot bar and floating bar, filled by one-shot global layout listeners
	 * in initViews; they stay 0 until the first layout pass, so an animation started before then
	 * has 0 as its off-screen target.
	 */
	private int dotHeight, floatHeight;
	private int duration = 200;
	private final int textSize = 18;
	public static class AnimState
	{
		public boolean downOnce;
		public boolean upOnce;
	}

	public AnimState animState = new AnimState();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the shared news map and the Variables state along with this screen.
		Variables.newsMap.clear();
		Variables.clear();
		// The static references are cleared only if they still point to this activity's menu, so a
		// newer instance that already set them keeps its own.
		if (menu == getSlidingMenu())
		{
			menu = null;
			news_viewpager = null;
		}
	}

	private void init()
	{
		// Order matters: views and transformers must exist before the sliding menu takes them, and
		// initWcf starts a load whose callbacks touch the views.
		initViews();
		initAnimation();
		initLeftFragment();
		initWcf();
		initAnim();
	}

	private void initAnim()
	{
		dotAnim = new ValueAnimator();
		dotAnim.setDuration(duration);
		floatAnim = new ValueAnimator();
		floatAnim.setDuration(duration);

		headTitleAnim = new ValueAnimator();
		headTitleAnim.setDuration(duration);
	}

	public void floatShowAnim()
	{
		resetAnim();

		// Starts from the current margins, so a show begun mid-dismiss continues from where the
		// bars are. The dot bar's bottom margin goes negative by its own height, and the floating
		// bar's top margin goes to 0.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dot_point_lila.getLayoutParams();
		int marginBottomDot = params.bottomMargin;
		dotAnim.setIntValues(marginBottomDot, -dotHeight);

		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) float_lila.getLayoutParams();
		int marginTopFloat = params1.topMargin;
		floatAnim.setIntValues(marginTopFloat, 0);

		// getTextSize() reports pixels while setTextSize(float) takes scaled pixels, so the size
		// is divided by Variables.density to start in the listener's unit; the end value is
		// textSize, 18.
		float curSize = headTitle.getTextSize() / Variables.density;

		headTitleAnim.setFloatValues(curSize, textSize);
		Log.e(TAG, "float size=" + curSize);
		// 监听
		setUpdateListeners();
		// ==启动动画
		startAnim();
	}

	public void floatDismissAnim()
	{
		resetAnim();

		// Reverse of floatShowAnim: the dot bar margin returns to 0, the floating bar's top margin
		// goes to -floatHeight, and the title shrinks to size 0.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dot_point_lila.getLayoutParams();
		int marginBottomDot = params.bottomMargin;
		dotAnim.setIntValues(marginBottomDot, 0);

		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) float_lila.getLayoutParams();
		int marginTopFloat = params1.topMargin;
		floatAnim.setIntValues(marginTopFloat, -floatHeight);

		float curSize = headTitle.getTextSize() / Variables.density;
		Log.e(TAG, "Dismiss size=" + curSize);

		headTitleAnim.setFloatValues(curSize, 0);
		// 监听
		setUpdateListeners();
		// ==启动动画
		startAnim();
	}

	private void resetAnim()
	{
		// 移除所有的更新监听器
		dotAnim.removeAllUpdateListeners();
		floatAnim.removeAllUpdateListeners();
		headTitleAnim.removeAllUpdateListeners();
	}

	private void startAnim()
	{
		// Starting an animator that is already running restarts it with the values just set.
		dotAnim.start();
		floatAnim.start();
		headTitleAnim.start();
	}

	private void back()
	{
		// Used by change() so that switching mode always brings the floating bar back in.
		floatShowAnim();
	}

	private void setUpdateListeners()
	{

		// 更新布局
		floatAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{

			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				// 更新浮动栏的上边距
				int margintop = (Integer) animation.getAnimatedValue();
				// Writing into the existing LayoutParams has no visible effect until requestLayout
				// runs.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) float_lila
						.getLayoutParams();
				params.topMargin = margintop;
				float_lila.requestLayout();
			}
		});

		dotAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				// 更新圆点栏的下边距
				int marginBottom = (Integer) animation.getAnimatedValue();
				Log.e(TAG, "marginBottom=" + marginBottom);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dot_point_lila
						.getLayoutParams();
				params.bottomMargin = marginBottom;
				dot_point_lila.requestLayout();
			}
		});

		headTitleAnim
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
				{
					@Override
					public void onAnimationUpdate(ValueAnimator animation)
					{
						// 更新标题字号
						float curSize = (Float) animation.getAnimatedValue();
						// Receives values in the same unit as curSize, for example rising from 0
						// back to 18 during floatShowAnim.
						headTitle.setTextSize(curSize);
					}
				});

	}

	@SuppressLint("ResourceAsColor")
	private void initLeftFragment()
	{
		// 初始化左边slide
		Fragment leftFragment = new SlideLeftFragment();
		setBehindContentView(R.layout.layout_slide_left_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.repalce_frame, leftFragment).commit();

		// Kept in the static field so onDestroy can compare it with getSlidingMenu().
		menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);// 设置菜单的位置
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);// 设置Touch的方式，SlidingMenu.TOUCHMODE_MARGIN为只在边缘才可以打开slideMenu
		menu.setShadowWidthRes(R.dimen.shadow_width);// 设置阴影图片的宽度
		menu.setBehindOffsetRes(R.dimen.shadow_width);// 设置slideMenu离右上左下的偏移量

		// mTransformer and mTransformer2 are null unless initAnimation ran before this method.
		menu.setBehindCanvasTransformer(mTransformer);// 给slideMenu设置动画
		menu.setAboveCanvasTransformer(mTransformer2);// 给主内容view设置动画
		menu.setBackgroundImage(R.drawable.left_bg);
		menu.setFadeDegree(0);
	}

	public void showLeftMenu()
	{
		getSlidingMenu().showMenu();
	}

	public void dismissLeftMenu()
	{
		getSlidingMenu().showContent();
	}

	private void initAnimation()
	{
		// 初始化slideMenu动画
		mTransformer = new SlidingMenu.CanvasTransformer()
		{
			@Override
			public void transformCanvas(View content, Canvas canvas,
					float percentOpen)
			{
				// The behind menu grows from 75% to full size about its centre as it opens; for
				// example, percentOpen 0.5 gives 0.875.
				float scale = (float) (percentOpen * 0.25 + 0.75); // 0.75~1
				canvas.scale(scale, scale, canvas.getWidth() / 2,
						canvas.getHeight() / 2);
			}
		};

		mTransformer2 = new SlidingMenu.CanvasTransformer()
		{
			@Override
			public void transformCanvas(View content, Canvas canvas,
					float percentOpen)
			{
				// The content shrinks from full size to 75%, pivoting at its left edge; for
				// example, percentOpen 0.5 gives 0.875.
				float scale = (float) (1.0 - percentOpen * 0.25);// 1~0.75
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
				// The black overlay's alpha falls as the menu opens: with fadeDegree 0.5,
				// percentOpen 0 gives 127, 0.5 gives 63 and 1 gives 0.
				int alpha = (int) (fadeDegree * 255 * Math.abs(1 - percentOpen));
				canvas.drawColor(Color.argb(alpha, 0, 0, 0));
			}
		};
	}

	/**
	 * Field initializers run before onCreate, so this is already 0.5 when the transformer first
	 * draws, even though it is declared after initAnimation.
	 */
	private float fadeDegree = (float) 0.5;

	/**
	 * 初始化所有的View
	 */
	private void initViews()
	{
		user_iv = (ImageView) findViewById(R.id.left_image);
		login_iv = (ImageView) findViewById(R.id.right_image);
		headTitle = (TextView) findViewById(R.id.head_title);
		news_group_hori = (MyHorizontalTabView) findViewById(R.id.news_group_hori);
		loading_frala = (FrameLayout) findViewById(R.id.loading_frala);
		float_lila = (LinearLayout) findViewById(R.id.float_lila);
		chooseClass = (ImageView) findViewById(R.id.chooseclass);
		news_viewpager = (ParentViewPager) findViewById(R.id.news_viewpager);
		loadingView = (FrameLayout) findViewById(R.id.loading_view);
		loading_tv = (TextView) findViewById(R.id.loading_tv);
		loadingImg = (LoadingView) findViewById(R.id.loading_img);
		dot_point_lila = (LinearLayout) findViewById(R.id.dot_point_lila);
		dotPointerLayout = (DotPointerLayout) findViewById(R.id.dotPointerLayout);
		item_name = (TextView) findViewById(R.id.item_name);

		user_iv.setImageResource(R.drawable.menu);
		login_iv.setImageResource(R.drawable.user);
		user_iv.setOnClickListener(this);
		login_iv.setOnClickListener(this);
		chooseClass.setOnClickListener(this);
		loading_frala.setOnClickListener(this);

		news_group_hori.setOnItemSelectedListener(onItemSelectedListener);
		headTitle.setVisibility(View.VISIBLE);
		headTitle.setText("示例学校");
		headTitle.setTextSize(textSize);
		headTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		// 初始化ViewPager
		adapter = new NewsFragmentAdapter(getSupportFragmentManager(),
				newsMenuList, news_viewpager);
		news_viewpager.setAdapter(adapter);

		ViewTreeObserver vto = dot_point_lila.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				// Removed on the first call, so the height is read once, after the first layout
				// gives the view a size.
				dot_point_lila.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				dotHeight = dot_point_lila.getHeight();
			}
		});

		vto = float_lila.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				float_lila.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				floatHeight = float_lila.getHeight();
			}
		});
	}

	/**
	 * 获取新闻的Menu列表
	 */
	private void initWcf()
	{
		// Both tasks are built once and resubmitted by each reLoad.
		schoolTask = new WcfTask(newMenus, getmenu, "schoolTask");
		Object[] bj = new Object[]
		{ "" };// 获取班级列表的参数
		classTask = new WcfTask(bj, getbj, "classTask");

		taskManager = new WcfTaskManager(MainActivity.this, handler);
		taskManager.setTaskListener(this);
		reLoad();
	}

	private void reLoad()
	{
		isLoading(true);// 正在加载
		Log.e(TAG, "进入reLoad");
		// Only the task for the current mode is submitted; the other mode's data is fetched when
		// change() finds it missing in Variables.
		if (isSchool)
		{
			taskManager.submit(schoolTask);
			taskManager.execute();
			Log.e(TAG, "进入reLoad2");
		} else
		{
			taskManager.submit(classTask);
			taskManager.execute();
			Log.e(TAG, "进入reLoad3");
		}
		Log.e(TAG, "进入reLoad4");
	}

	private void isLoading(boolean b)
	{
		// true shows the spinner and blocks taps on the overlay; false leaves the overlay up as a
		// tap-to-retry area, which onClick turns into reLoad.
		if (b)
		{
			// 正在加载
			loading_frala.setClickable(false);
			loading_frala.setVisibility(View.VISIBLE);
			loading_tv.setText("正在加载中,请稍后...");
			loadingView.setVisibility(View.VISIBLE);
			loadingImg.show();
		} else
		{
			// 加载失败
			loading_frala.setClickable(true);
			loading_frala.setVisibility(View.VISIBLE);
			loading_tv.setText("点击屏幕中心,重新加载");
			loadingView.setVisibility(View.GONE);
			loadingImg.hide();
		}
	}

	/**
	 * Current mode: true for school columns, false for class columns. It is read by reLoad and by
	 * the callbacks OnExecuteSuccess posts.
	 */
	private boolean isSchool = true;

	public void change(boolean isSchool)
	{
		back();// 返回
		// Set before any reLoad below, so the submitted task matches the new mode.
		this.isSchool = isSchool;
		if (!isSchool)
		{
			chooseClass.setVisibility(View.VISIBLE);
			if (Variables.mainGradeList == null)
			{
				Log.e(TAG, "进入Variables.mainGradeList");
				reLoad();// 重新加载
				return;
			}

			loading_frala.setVisibility(View.GONE);
			// Picks the first class, grade by grade, whose column list is not empty; if no class
			// has columns, newsMenuList keeps its previous value and the title is left unchanged.
			gradeLoop:
			for (SchoolGrade grade : Variables.mainGradeList)
			{
				for (SchoolClass schoolClass : grade.getSchoolClassList())
				{
					if (schoolClass.getNewsMenuList().size() > 0)// the first class with columns
					{
						headTitle.setText(schoolClass.getGradename()
								+ schoolClass.getClassname());
						newsMenuList = schoolClass.getNewsMenuList();
						break gradeLoop;
					}
				}
			}

			// 初始化班级选择的pop
			popuWindow = new ClassSelectPopup(this, Variables.mainGradeList);
			popuWindow.setOnExtraChildClickListener(onExtraChildClickListener);
		} else
		{
			headTitle.setText("示例学校");

			chooseClass.setVisibility(View.GONE);
			if (Variables.schoolMenuList == null)
			{
				reLoad();// 重新加载
				return;
			}
			loading_frala.setVisibility(View.GONE);
			newsMenuList = Variables.schoolMenuList;
		}
		reset();
	}

	private void reset()
	{
		// textList is rebuilt in the same order as newsMenuList, so one page position indexes
		// both; the listeners below rely on that.
		textList = new ArrayList<>();
		for (NewsMenu newsMenu : newsMenuList)
		{
			textList.add(newsMenu.getPrograma_name());
		}

		news_group_hori.addItems(textList);
		dotPointerLayout.setDotNum(textList.size());
		// With no columns the label is left empty instead of reading element 0.
		item_name.setText(textList.isEmpty() ? "" : textList.get(0));

		// 重新变更ViewPager的数据
		adapter.notifyDataSetChanged(newsMenuList);
		adapter.setOnExtraPageChangeListener(onExtraPageChangeListener);
	}

	private NewsFragmentAdapter.OnExtraPageChangeListener onExtraPageChangeListener = new NewsFragmentAdapter.OnExtraPageChangeListener()
	{
		@Override
		public void onExtraPageSelected(int position)
		{
			news_group_hori.setItemChecked(position);
			item_name.setText(textList.get(position));
			dotPointerLayout.setSelectedItem(position);

			// On the first page, swipes reach the sliding menu. On any other page, the pager is
			// marked as ignored so horizontal swipes turn pages, and that page's fragment is
			// refreshed.
			if (position == 0)
			{
				menu.removeIgnoredView(news_viewpager);
			} else
			{
				menu.addIgnoredView(news_viewpager);
				adapter.getFragment(position).outSideRefresh();
			}
		}
	};

	private HorizontalTabView.OnItemSelectedListener onItemSelectedListener = new HorizontalTabView.OnItemSelectedListener()
	{
		@Override
		public void OnSelected(int position)
		{
			news_viewpager.setCurrentItem(position, true);
			// Keeps the label and dots in step with the tapped tab, using the same index into
			// textList.
			item_name.setText(textList.get(position));
			dotPointerLayout.setSelectedItem(position);
		}

	};

	private ClassSelectPopup.OnExtraChildClickListener onExtraChildClickListener = new ClassSelectPopup.OnExtraChildClickListener()
	{
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id)
		{
			// 关闭pop
			popuWindow.dismiss();

			// 设置headTitle
			SchoolClass schoolClass = Variables.mainGradeList.get(groupPosition).getSchoolClassList()
					.get(childPosition);
			newsMenuList = schoolClass.getNewsMenuList();
			headTitle.setText(schoolClass.getGradename()
					+ schoolClass.getClassname());

			reset();

			// Returns false, so this listener does not mark the event as consumed.
			return false;
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left_image:// 弹出侧滑栏展示
			showLeftMenu();
			break;

		case R.id.right_image:
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
			break;

		case R.id.chooseclass:
			// popuWindow is created only after the class list is loaded, in change() or
			// OnExecuteSuccess, and this button is shown only in class mode.
			popuWindow.showAsDropDown(chooseClass);
			popuWindow.update();
			break;
		case R.id.loading_frala:
			// Reached only in the failure state, where isLoading(false) made the overlay
			// clickable.
			reLoad();
		default:
			break;
		}
	}

	@Override
	public void OnExecuteSuccess(Context context, Handler handler,
			WcfTask wcfTask, String result)
	{
		Log.e(TAG, result);
		final String taskName = wcfTask.getTaskName();
		// These names must match the third argument given to the WcfTask constructors in initWcf;
		// an unmatched name skips both branches.
		if (taskName.equals("schoolTask"))
		{
			// Parsed results are stored in Variables so later mode switches reuse them without
			// another request.
			newsMenuList = JsonParser.getNewsMenuList(result);
			Variables.schoolMenuList = newsMenuList;

		} else if (taskName.equals("classTask"))
		{
			Variables.mainGradeList = JsonParser.getSchoolGradeList(result);

			// ===获取第一个班级的课程列表
			// 初始化班级选择的pop
			popuWindow = new ClassSelectPopup(this, Variables.mainGradeList);
			popuWindow.setOnExtraChildClickListener(onExtraChildClickListener);

			// Same first-class-with-columns choice as in change(); the list is assigned here, and
			// only the title update is posted to the handler.
			gradeLoop:
			for (SchoolGrade grade : Variables.mainGradeList)
			{
				for (final SchoolClass schoolClass : grade.getSchoolClassList())
				{
					if (schoolClass.getNewsMenuList().size() > 0)
					{
						newsMenuList = schoolClass.getNewsMenuList();
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if (!isSchool)// the user may have gone back to the school meanwhile
									headTitle.setText(schoolClass.getGradename()
										+ schoolClass.getClassname());
							}
						});
						break gradeLoop;
					}
				}
			}
		}
		// Parsing and storage happen in this callback, while view changes are posted to the
		// handler passed in. For example, in school mode a classTask reply gives true != false, so
		// the runnable returns without touching the views.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// A reply for a mode the user has left is only kept in Variables.
				if (isSchool != taskName.equals("schoolTask"))
					return;
				loadingView.setVisibility(View.GONE);
				loading_frala.setVisibility(View.GONE);
				reset();
			}
		});
	}

	@Override
	public void OnExecuteFalse(Context context, Handler handler, WcfTask wcfTask)
	{
		// Shows the retry state, which lets a tap on the overlay call reLoad again.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				isLoading(false);
			}
		});
	}

	@Override
	public void OnAllExecuteSuccess(Context context, Handler handler)
	{

	}

}
