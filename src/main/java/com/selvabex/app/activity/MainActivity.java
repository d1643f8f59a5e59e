/*
 * Runs the main screen: a sliding left menu, a header title, and a pager of news columns whose tab
 * strip, dot indicator and name label are kept in step. Column data comes from two remote tasks,
 * one for the school's column list and one for grades with their classes. Replies are stored in
 * Variables and turned into tabs and pages by reset, with view updates posted through the Handler.
 * change switches between school and class mode, reusing the lists in Variables when present and
 * otherwise reloading. The show and dismiss animations move the floating bar and the dot row by
 * their layout margins and scale the title text.
 */
package com.selvabex.app.activity;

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
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.selvabex.app.login.LoginActivity;
import com.selvabex.app.login.UserCenterActivity;
import com.selvabex.base.InitUtils;
import com.selvabex.base.Variables;
import com.selvabex.beans.NewsMenu;
import com.selvabex.beans.SchoolClass;
import com.selvabex.beans.SchoolGrade;
import com.selvabex.longjianglu.adapter.NewsFragmentAdapter;
import com.selvabex.longjianglu.adapter.NewsFragmentAdapter.OnExtraPageChangeListener;
import com.selvabex.longjianglu.ui.fragment.SlideLeftFragment;
import com.selvabex.longjianglu.ui.view.HorizontalTabView.OnItemSelectedListener;
import com.selvabex.utils.JsonParser;
import com.selvabex.view.ClassSelectPopup;
import com.selvabex.view.ClassSelectPopup.OnExtraChildClickListener;
import com.selvabex.view.DotPointerLayout;
import com.selvabex.view.LoadingView;
import com.selvabex.view.MyHorizontalTabView;
import com.selvabex.view.ParentViewPager;
import com.selvabex.wcf.task.WcfTask;
import com.selvabex.wcf.task.WcfTaskManager;
import com.selvabex.wcf.task.WcfTaskManager.TaskListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SlidingFragmentActivity implements OnClickListener, TaskListener {
	private static final String TAG = "zxx";
	/** MemberData **/
	private SlidingMenu.CanvasTransformer mTransformer;
	private SlidingMenu.CanvasTransformer mTransformer2;
	/**
	 * Shared statically so other screens can reach the menu and pager; onDestroy clears both only
	 * while they still belong to this instance.
	 */
	public static SlidingMenu menu;
	public static ParentViewPager news_viewpager;
	/**
	 * Strength of the black overlay drawn by mTransformer2: alpha = 255 * 0.5 * |1 - percentOpen|,
	 * so 127 when closed and 0 when fully open.
	 */
	private float fadeDegree = 0.5f;
	/**
	 * Remote method names handed to WcfTask, one per task.
	 */
	private final String getmenu = "getmenu";
	private final String getbj = "getbj";
	private Handler handler = new Handler();
	private List<NewsMenu> newsMenuList = new ArrayList<NewsMenu>();
	private Object[] newMenus = new Object[] { "02" };// 02为学校
	/**
	 * Duration in milliseconds shared by all three animators.
	 */
	private int duration = 200;
	/**
	 * Title size in sp, used both at start and as the target of floatShowAnim.
	 */
	private final int textSize = 18;
	/** Views **/
	private FrameLayout loadingView, loading_frala;
	private TextView headTitle, item_name, loading_tv;
	private List<String> textList;
	private LinearLayout float_lila, dot_point_lila;
	private ImageView user_iv, login_iv, chooseClass;
	private LoadingView loadingImg;
	private ClassSelectPopup popuWindow;
	private DotPointerLayout dotPointerLayout;
	private MyHorizontalTabView news_group_hori;
	private NewsFragmentAdapter adapter;
	private ValueAnimator dotAnim, floatAnim, headTitleAnim;
	public AnimState animState = new AnimState();
	/** Schools **/
	private int dotHeight, floatHeight;
	/**
	 * Selects which task reLoad submits and which reply is allowed to rebuild the tabs.
	 */
	private boolean isSchool = true;
	private WcfTask schoolTask, classTask;
	private WcfTaskManager taskManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		InitUtils.init(this);
		setContentView(R.layout.activity_main);
		// initAnimation must precede initLeftFragment because the menu takes both transformers,
		// and initViews must precede initWcf because reLoad shows the loading views.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Emptying the shared caches makes the next instance fetch menus again instead of reusing
		// this one's data.
		Variables.newsMap.clear();
		Variables.clear();
		// The static views go with this screen, unless a newer one has taken their place.
		if (menu == getSlidingMenu()) {
			menu = null;
			news_viewpager = null;
		}
	}

	private void init() {
		initViews();
		initAnimation();
		initLeftFragment();
		initWcf();
		initAnim();
	}

	private void initAnim() {
		dotAnim = new ValueAnimator();
		dotAnim.setDuration(duration);
		floatAnim = new ValueAnimator();
		floatAnim.setDuration(duration);
		headTitleAnim = new ValueAnimator();
		headTitleAnim.setDuration(duration);
	}

	/**
	 * Each animator starts from the current margin or size, so reversing mid-way continues
	 * smoothly. The dot row slides below by its height and the floating bar returns to top margin
	 * 0.
	 */
	public void floatShowAnim() {
		resetAnim();
		RelativeLayout.LayoutParams params = (LayoutParams) dot_point_lila.getLayoutParams();
		dotAnim.setIntValues(params.bottomMargin, -dotHeight);
		RelativeLayout.LayoutParams floatParams = (LayoutParams) float_lila.getLayoutParams();
		floatAnim.setIntValues(floatParams.topMargin, 0);
		// getTextSize is in pixels; dividing by density gives the sp-like value setTextSize
		// expects, e.g. 54 px at density 3 gives 18.
		float size = headTitle.getTextSize() / Variables.density;
		headTitleAnim.setFloatValues(size, textSize);
		Log.e(TAG, "float size=" + size);
		setUpdateListeners();
		startAnim();
	}

	/**
	 * Mirror of floatShowAnim: the dot row returns to margin 0, the floating bar slides up by its
	 * full height and the title shrinks to size 0.
	 */
	public void floatDismissAnim() {
		resetAnim();
		RelativeLayout.LayoutParams params = (LayoutParams) dot_point_lila.getLayoutParams();
		dotAnim.setIntValues(params.bottomMargin, 0);
		RelativeLayout.LayoutParams floatParams = (LayoutParams) float_lila.getLayoutParams();
		floatAnim.setIntValues(floatParams.topMargin, -floatHeight);
		float size = headTitle.getTextSize() / Variables.density;
		Log.e(TAG, "Dismiss size=" + size);
		headTitleAnim.setFloatValues(size, 0);
		setUpdateListeners();
		startAnim();
	}

	/**
	 * setUpdateListeners adds fresh listeners on every call, so without this each frame would
	 * apply the margins once per earlier call.
	 */
	private void resetAnim() {
		dotAnim.removeAllUpdateListeners();
		floatAnim.removeAllUpdateListeners();
		headTitleAnim.removeAllUpdateListeners();
	}

	private void startAnim() {
		dotAnim.start();
		floatAnim.start();
		headTitleAnim.start();
	}

	private void back() {
		floatShowAnim();
	}

	/**
	 * Margins change only on the next layout, hence requestLayout after each write to the params.
	 */
	private void setUpdateListeners() {
		floatAnim.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int margintop = (Integer) animation.getAnimatedValue();
				RelativeLayout.LayoutParams params = (LayoutParams) float_lila.getLayoutParams();
				params.topMargin = margintop;
				float_lila.requestLayout();
			}
		});
		dotAnim.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int marginBottom = (Integer) animation.getAnimatedValue();
				Log.e(TAG, "marginBottom=" + marginBottom);
				RelativeLayout.LayoutParams params = (LayoutParams) dot_point_lila.getLayoutParams();
				params.bottomMargin = marginBottom;
				dot_point_lila.requestLayout();
			}
		});
		headTitleAnim.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float curSize = (Float) animation.getAnimatedValue();
				headTitle.setTextSize(curSize);
			}
		});
	}

	/**
	 * The behind view must be set before the fragment replace, since the target container lives in
	 * that layout.
	 */
	@SuppressLint("ResourceAsColor")
	private void initLeftFragment() {
		Fragment slideLeftFragment = new SlideLeftFragment();
		setBehindContentView(R.layout.layout_slide_left_frame);
		getSupportFragmentManager().beginTransaction().replace(R.id.repalce_frame, slideLeftFragment).commit();
		menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);
		// Margin mode: the menu opens only by dragging from the screen edge.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);// 设置触摸屏幕的模式
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.shadow_width);
		menu.setBehindCanvasTransformer(mTransformer);
		menu.setAboveCanvasTransformer(mTransformer2);
		menu.setBackgroundImage(R.drawable.left_bg);
		// The library's own fade is off; mTransformer2 draws its own darkening instead.
		menu.setFadeDegree(0.0f);
	}

	public void showLeftMenu() {
		getSlidingMenu().showMenu();
	}

	public void dismissLeftMenu() {
		getSlidingMenu().showContent();
	}

	private void initAnimation() {
		/** 左边界面移动 **/
		mTransformer = new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(View content, Canvas canvas, float percentOpen) {
				// Behind view grows from 0.75 when closed to 1.0 when open around its centre, e.g.
				// 0.875 at half open.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		};
		/** 将右边界面缩小以及改变颜色 **/
		mTransformer2 = new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(View content, Canvas canvas, float percentOpen) {
				// Above view shrinks from 1.0 to 0.75, pinned at its left edge middle so it slides
				// toward the right.
				float scale = (float) (1 - percentOpen * 0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
				int alpha = (int) (255 * fadeDegree * Math.abs(1 - percentOpen));
				canvas.drawColor(Color.argb(alpha, 0, 0, 0));
			}
		};
	}

	private void initViews() {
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
		// initdata
		user_iv.setImageResource(R.drawable.menu);
		login_iv.setImageResource(R.drawable.user);
		// setOnclick
		user_iv.setOnClickListener(this);
		login_iv.setOnClickListener(this);
		chooseClass.setOnClickListener(this);
		loading_frala.setOnClickListener(this);
		// HorizontalScroll
		news_group_hori.setOnItemSelectedListener(onItemSelectedListener);
		headTitle.setVisibility(View.VISIBLE);
		headTitle.setText("示例学校");
		headTitle.setTextSize(textSize);
		headTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// The adapter starts with the empty list; reset later hands it the loaded columns.
		adapter = new NewsFragmentAdapter(getSupportFragmentManager(), newsMenuList, news_viewpager);
		news_viewpager.setAdapter(adapter);
		ViewTreeObserver observer = dot_point_lila.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removed on first call so each height is measured once, after the view has real
				// dimensions.
				dot_point_lila.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				dotHeight = dot_point_lila.getHeight();
			}
		});
		observer = float_lila.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				float_lila.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				floatHeight = float_lila.getHeight();
			}
		});
	}

	private void initWcf() {
		// The task names are matched in OnExecuteSuccess to tell the two replies apart.
		schoolTask = new WcfTask(newMenus, getmenu, "schoolTask");
		Object[] params = new Object[] {};
		classTask = new WcfTask(params, getbj, "classTask");
		taskManager = new WcfTaskManager(this, handler);
		taskManager.setTaskListener(this);
		// Starts the first request in school mode, since isSchool begins true.
		reLoad();
	}

	/**
	 * Submits only the task for the current mode, then runs the manager; results come back through
	 * the TaskListener callbacks.
	 */
	private void reLoad() {
		isLoading(true);
		Log.e(TAG, "进入reLoad");
		if (isSchool) {
			taskManager.submit(schoolTask);
			taskManager.execute();
			Log.e(TAG, "进入reLoad2");
		} else {
			taskManager.submit(classTask);
			taskManager.execute();
			Log.e(TAG, "进入reLoad3");
		}
		Log.e(TAG, "进入reLoad4");
	}

	/**
	 * The overlay stays visible in both states: while loading it ignores taps and shows the
	 * spinner, otherwise it becomes a tap target whose click reaches onClick and reloads.
	 */
	private void isLoading(boolean b) {
		if (b) {
			loading_frala.setClickable(false);
			loading_frala.setVisibility(View.VISIBLE);
			loading_tv.setText("正在加载中,请稍后...");
			loadingView.setVisibility(View.VISIBLE);
			loadingImg.show();
		} else {
			loading_frala.setClickable(true);
			loading_frala.setVisibility(View.VISIBLE);
			loading_tv.setText("点击屏幕中心,重新加载");
			loadingView.setVisibility(View.GONE);
			loadingImg.hide();
		}
	}

	public void change(boolean isSchool) {
		// The show animation runs on every switch, before the mode changes.
		back();
		this.isSchool = isSchool;
		if (!this.isSchool) {// 班级
			((View) chooseClass.getParent()).setVisibility(View.VISIBLE); // with its word
			// With no cached grades, the class task is fetched and reset is left to the reply,
			// hence the early return.
			if (Variables.mainGradeList == null) {
				Log.e(TAG, "进入Variables.mainGradeList");
				reLoad();
				return;
			} else {
				loading_frala.setVisibility(View.GONE);
				// Picks the first class that has any columns; if none has, newsMenuList keeps its
				// previous contents.
				grades: for (SchoolGrade schoolGrade : Variables.mainGradeList) {
					for (SchoolClass schoolClass : schoolGrade.getSchoolClassList()) {
						if (schoolClass.getNewsMenuList().size() > 0) {
							headTitle.setText(schoolClass.getGradename() + schoolClass.getClassname());
							newsMenuList = schoolClass.getNewsMenuList();
							break grades;
						}
					}
				}
			}
			// Rebuilt so the popup lists the cached grades.
			popuWindow = new ClassSelectPopup(this, Variables.mainGradeList);
			popuWindow.setOnExtraChildClickListener(onExtraChildClickListener);
		} else {// 学校
			headTitle.setText("示例学校");
			((View) chooseClass.getParent()).setVisibility(View.GONE); // with its word
			if (Variables.schoolMenuList == null) {
				reLoad();
				return;
			} else {
				loading_frala.setVisibility(View.GONE);
				newsMenuList = Variables.schoolMenuList;
			}
		}
		reset();
	}

	/**
	 * textList is indexed by position in the listeners below, so it must be rebuilt together with
	 * the adapter to keep both the same length.
	 */
	private void reset() {
		textList = new ArrayList<String>();
		for (NewsMenu newsMenu : newsMenuList) {
			textList.add(newsMenu.getPrograma_name());
		}
		news_group_hori.addItems(textList);
		dotPointerLayout.setDotNum(textList.size());
		// A school or class with no columns yet shows an empty name.
		item_name.setText(textList.isEmpty() ? "" : textList.get(0));
		adapter.notifyDataSetChanged(newsMenuList);
		adapter.setOnExtraPageChangeListener(onExtraPageChangeListener);
		
	}

	private OnItemSelectedListener onItemSelectedListener = new OnItemSelectedListener() {
		@Override
		public void OnSelected(int position) {
			news_viewpager.setCurrentItem(position, true);
			item_name.setText(textList.get(position));
			dotPointerLayout.setSelectedItem(position);
		}

	};
	private OnExtraChildClickListener onExtraChildClickListener = new OnExtraChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Positions index straight into Variables.mainGradeList, which the popup was built
			// from.
			popuWindow.dismiss();
			SchoolClass schoolClass = Variables.mainGradeList.get(groupPosition).getSchoolClassList()
					.get(childPosition);
			newsMenuList = schoolClass.getNewsMenuList();
			headTitle.setText(schoolClass.getGradename() + schoolClass.getClassname());
			reset();
			return false;
		}

	};

	private OnExtraPageChangeListener onExtraPageChangeListener = new OnExtraPageChangeListener() {
		@Override
		public void onExtraPageSelected(int position) {
			news_group_hori.setItemChecked(position);
			item_name.setText(textList.get(position));
			dotPointerLayout.setSelectedItem(position);
			// On the first page the pager is not ignored, so a swipe right can open the menu; on
			// later pages the menu ignores it so swipes turn pages, and the shown fragment
			// refreshes itself.
			if (position == 0) {
				menu.removeIgnoredView(news_viewpager);
			} else {
				menu.addIgnoredView(news_viewpager);
				adapter.getFragment(position).outSideRefresh();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			showLeftMenu();
			break;
		case R.id.right_image:
			// Without a logged-in user the right icon opens login, otherwise the user centre.
			if (Variables.userInfo == null) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, UserCenterActivity.class));
			}
			break;
		case R.id.loading_frala:
			reLoad();
			break;
		case R.id.chooseclass:
			// update after showing refreshes the popup's position and size.
			popuWindow.showAsDropDown(chooseClass);
			popuWindow.update();
			break;
		default:
			break;
		}

	}

	@Override
	public void OnExecuteSuccess(Context context, final Handler handler, WcfTask wcfTask, String result) {
		Log.e(TAG, result);
		String taskName = wcfTask.getTaskName();
		// The school reply replaces the list and is cached for later calls to change.
		if (taskName.equals("schoolTask")) {
			newsMenuList = JsonParser.getNewsMenuList(result);
			Variables.schoolMenuList = newsMenuList;
		} else if (taskName.equals("classTask")) {
			Variables.mainGradeList = JsonParser.getSchoolGradeList(result);
			popuWindow = new ClassSelectPopup(this, Variables.mainGradeList);
			popuWindow.setOnExtraChildClickListener(onExtraChildClickListener);
			// Same choice as in change: the first class with columns supplies newsMenuList, and
			// its title is posted only if class mode is still active.
			grades: for (SchoolGrade schoolGrade : Variables.mainGradeList) {
				for (SchoolClass schoolClass : schoolGrade.getSchoolClassList()) {
					if (schoolClass.getNewsMenuList().size() > 0) {
						final SchoolClass selectedClass = schoolClass;
						newsMenuList = selectedClass.getNewsMenuList();
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (!isSchool) { // the user may have gone back to the school meanwhile
									headTitle.setText(selectedClass.getGradename() + selectedClass.getClassname());
								}
							}
						});
						break grades;
					}
				}
			}
		}
		// reset runs for both tasks and uses whatever newsMenuList was set above, unless the user has
		// left the reply's mode meanwhile: then its list is only kept in Variables for change.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (isSchool != taskName.equals("schoolTask")) {
					return;
				}
				loadingView.setVisibility(View.GONE);
				loading_frala.setVisibility(View.GONE);
				reset();
			}
		});
	}

	@Override
	public void OnExecuteFalse(Context context, Handler handler, WcfTask wcfTask) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				isLoading(false);
			}
		});
	}

	@Override
	public void OnAllExecuteSuccess(Context context, Handler handler) {

	}

	public static class AnimState {
		public boolean upOnce;
		public boolean downOnce;
	}
}
