/*
 * Builds a slide-out left menu with two panels, a news menu and an OA menu, and the two header
 * tabs switch between them. News items either switch the home feed between school and class news
 * through the hosting MainActivity, or open screens, sending users to LoginActivity when
 * Variables.userInfo is null. Most OA items need the user's rights in Variables.admin. When those
 * rights are missing, getUserAdmin sends a "get_user_right" task with the session key, onSuccess
 * parses the JSON reply into UserAdmin and stores it globally, and the user then taps the item
 * again. onResume also starts that fetch whenever a logged-in user has no rights loaded.
 */
package com.selvabex.longjianglu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gy.longjianglu2.R;
import com.selvabex.app.activity.AboutUsActivity;
import com.selvabex.app.activity.BossBoxActivity;
import com.selvabex.app.activity.FavoriteNewsActivity;
import com.selvabex.app.activity.MainActivity;
import com.selvabex.app.activity.ManageCommentActivity;
import com.selvabex.app.activity.NewsDetailActivity;
import com.selvabex.app.activity.UploadNewsActivity;
import com.selvabex.app.activity.ManageNewsActivity;
import com.selvabex.app.affiche.AfficheActivity;
import com.selvabex.app.login.LoginActivity;
import com.selvabex.app.login.UserAdmin;
import com.selvabex.app.maintain.MaintainActivity;
import com.selvabex.app.notice.NoticeActivity;
import com.selvabex.app.work.HomeworkListActivity;
import com.selvabex.base.Variables;
import com.selvabex.base.fragment.WcfFragment;
import com.selvabex.net.loading.interf.WcfTask;
import com.selvabex.net.loading.task.ParamsTask;
import com.selvabex.view.DrawableTextView;

public class SlideLeftFragment extends WcfFragment implements View.OnClickListener {
	// ------------------------菜单栏的切换------------------------

	// 首页当前显示学校新闻还是班级新闻
	private boolean isSchool = true;

	private View view;

	private LinearLayout oa, news; // 新闻与OA两种模式

	private DrawableTextView news_tv, oa_tv; // 左侧顶部选项栏 学校新闻 / OA

	private RelativeLayout function1, function2, function3, function4,
			function5, function6, function7, function8;

	/**
	 * Resolved once in initRes and used as the text colour of whichever tab is active.
	 */
	private int base_color;
	private RelativeLayout oa_function1;
	private RelativeLayout oa_function2;
	private RelativeLayout oa_function3;
	private RelativeLayout oa_function4;
	private RelativeLayout oa_function5;
	private RelativeLayout oa_function6;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_slide_left, null);
		// initRes must run before any click, because onClick uses base_color; initViews and
		// init_OA look views up in the view inflated just above.
		initRes();
		initViews();
		init_OA();
		return view;
	}

	/**
	 * The inherited Bundle-only overload is left empty; all setup happens in the inflating
	 * overload above.
	 */
	@Override
	public void onCreateView(Bundle savedInstanceState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching on resume means that after returning from LoginActivity the rights are usually
		// loaded before an OA item is tapped.
		if((Variables.userInfo!=null)&&(Variables.admin==null)){
			getUserAdmin();
		}
	}

	private void initRes() {
		base_color = getResources().getColor(R.color.base_color);
	}

	private void initViews() {
		oa = (LinearLayout) view.findViewById(R.id.oa);
		news = (LinearLayout) view.findViewById(R.id.news);
		news_tv = (DrawableTextView) view.findViewById(R.id.school_news);
		oa_tv = (DrawableTextView) view.findViewById(R.id.main_oa);

		function1 = (RelativeLayout) view.findViewById(R.id.function_rela1);
		function2 = (RelativeLayout) view.findViewById(R.id.function_rela2);
		function3 = (RelativeLayout) view.findViewById(R.id.function_rela3);
		function4 = (RelativeLayout) view.findViewById(R.id.function_rela4);
		function5 = (RelativeLayout) view.findViewById(R.id.function_rela5);
		function6 = (RelativeLayout) view.findViewById(R.id.function_rela6);
		function7 = (RelativeLayout) view.findViewById(R.id.function_rela7);
		function8 = (RelativeLayout) view.findViewById(R.id.function_rela8);

		news_tv.setOnClickListener(this);
		oa_tv.setOnClickListener(this);

		function1.setOnClickListener(this);
		function2.setOnClickListener(this);
		function3.setOnClickListener(this);
		function4.setOnClickListener(this);
		function5.setOnClickListener(this);
		function6.setOnClickListener(this);
		function7.setOnClickListener(this);
		function8.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shows the news panel and hides the OA panel, and swaps icons and colours so the active
		// tab gets base_color and the other turns white.
		case R.id.school_news: // 切换至学校新闻
			news.setVisibility(View.VISIBLE);
			oa.setVisibility(View.GONE);
			news_tv.setDrawableLeft(R.drawable.news_s);
			news_tv.setTextColor(base_color);
			oa_tv.setDrawableLeft(R.drawable.news_un_c);
			oa_tv.setTextColor(Color.parseColor("#ffffff"));
			break;
		case R.id.main_oa: // 切换至个人OA
			// Mirror of the school_news case: only one panel is visible at a time.
			news.setVisibility(View.GONE);
			oa.setVisibility(View.VISIBLE);
			news_tv.setTextColor(Color.parseColor("#ffffff"));
			news_tv.setDrawableLeft(R.drawable.news_un_s);
			oa_tv.setTextColor(base_color);
			oa_tv.setDrawableLeft(R.drawable.news_c);
			break;
		case R.id.function_rela8: // 首页-学校
			// The flag is updated before the calls to MainActivity, so a second tap on the same
			// item does nothing.
			if (!isSchool) {
				isSchool = true;
				((MainActivity) getActivity()).dismissLeftMenu();
				((MainActivity) getActivity()).change(true);
			}
			break;
		case R.id.function_rela7: // 首页-班级
			if (isSchool) {
				Log.e("zxx", "banji new ");
				isSchool = false;
				((MainActivity) getActivity()).dismissLeftMenu();
				((MainActivity) getActivity()).change(false);
			}
			break;
		case R.id.function_rela2: // 编辑新闻
			// Every logged-in check in this switch uses the same pattern: open the feature when a
			// user is present, otherwise open LoginActivity.
			if (Variables.userInfo != null) {
				startActivity(new Intent(getActivity(),
						ManageNewsActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.function_rela3: // 上传新闻
			if (Variables.userInfo != null) {
				startActivity(new Intent(getActivity(), UploadNewsActivity.class));
			} else {
				// The message appears only when both lists are non-null and empty; LoginActivity
				// is started in either case.
				if ((Variables.adminSchoolMenuList != null)
						&& (Variables.schoolGradeList != null)
						&& (Variables.adminSchoolMenuList.size() == 0)
						&& (Variables.schoolGradeList.size() == 0)) {
					Toast.makeText(getActivity(), "您没有上传新闻的权限", Toast.LENGTH_SHORT).show();
				}
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}

			break;
		case R.id.function_rela4: // 我的收藏
			if (Variables.userInfo != null) {
				startActivity(new Intent(getActivity(),
						FavoriteNewsActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.function_rela5: // 管理评论
			if (Variables.userInfo != null) {
				startActivity(new Intent(getActivity(),
						ManageCommentActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.function_rela6: // 关于我们
			// Opens with no login check, like the mailbox item below.
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
			break;
		case R.id.function_rela1: // 校长信箱

			startActivity(new Intent(getActivity(), BossBoxActivity.class));
			break;
		default:
			break;
		}
	}

	// 以下为OA功能
	/**
	 * OA功能项的点击监听
	 */
	private View.OnClickListener oa_listenner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.oa_function_rela1: // 校园活动
				startActivity(new Intent(getActivity(), AfficheActivity.class));
				break;
			case R.id.oa_function_rela2: // 通知
				// isLogin already shows the prompt and opens LoginActivity, so a false result just
				// falls through to break.
				if (isLogin()) {
					// Without loaded rights, start the fetch and return without opening anything;
					// the user has to tap again after onSuccess stores Variables.admin.
					if (Variables.admin == null) {
						getUserAdmin();

						return;
					} else {

						startActivity(new Intent(getActivity(),
								NoticeActivity.class));
					}

				}
				break;
			case R.id.oa_function_rela6: // 课表
				if (isLogin()) {
						// The timetable item only shows a toast, and only after a successful login
						// check.
						toast("class");
				}
				break;
			case R.id.oa_function_rela3: // 作业
				if (isLogin()) {
					if (Variables.admin == null) {
						getUserAdmin();

						return;
					} else {

						startActivity(new Intent(getActivity(),
								HomeworkListActivity.class));
					}

				}
				break;
			case R.id.oa_function_rela4: // 食谱
				// Opens NewsDetailActivity on a fixed page with extras "newsUrl", "title" and
				// "view" set to "gone", and needs no login.
				Intent i = new Intent(getActivity(), NewsDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("newsUrl", "http://www.school.example/sp.aspx");
				b.putString("title", "食谱");

				b.putString("view", "gone");
				i.putExtras(b);
				startActivity(i);

				break;
			case R.id.oa_function_rela5: // 报修
				if (isLogin()) {
						if (Variables.admin == null) {
							getUserAdmin();
							return;
						}
							// Repair needs both Variables.admin and its getIshqadmin value to be
							// non-null; if either is missing, rights are fetched again and nothing
							// opens.
							if (Variables.admin.getIshqadmin() == null) {
								getUserAdmin();
								return;
							} else {
								startActivity(new Intent(getActivity(),
									MaintainActivity.class));
							}
						}
				break;
			}

		}
	};

	/**
	 * Must run after view is inflated; all six OA rows share oa_listenner, which dispatches on
	 * view id.
	 */
	public void init_OA() {
		oa_function1 = (RelativeLayout) view
				.findViewById(R.id.oa_function_rela1);
		oa_function2 = (RelativeLayout) view
				.findViewById(R.id.oa_function_rela2);
		oa_function3 = (RelativeLayout) view
				.findViewById(R.id.oa_function_rela3);
		oa_function4 = (RelativeLayout) view
				.findViewById(R.id.oa_function_rela4);
		oa_function5 = (RelativeLayout) view
				.findViewById(R.id.oa_function_rela5);
		oa_function6 = (RelativeLayout) view
				.findViewById(R.id.oa_function_rela6);

		oa_function1.setOnClickListener(oa_listenner);
		oa_function2.setOnClickListener(oa_listenner);
		oa_function3.setOnClickListener(oa_listenner);
		oa_function4.setOnClickListener(oa_listenner);
		oa_function5.setOnClickListener(oa_listenner);
		oa_function6.setOnClickListener(oa_listenner);

	}

	/**
	 * 验证是否登录，未登录则跳转至登录
	 * 
	 * @return false表示未登录
	 */
	public boolean isLogin() {
		// The toast and the jump to LoginActivity happen inside this check, so callers only need
		// to test the result.
		boolean isLogin = true;
		if (Variables.userInfo == null) {
			Toast.makeText(getActivity(), "请登录！", Toast.LENGTH_LONG).show();
			startActivity(new Intent(getActivity(), LoginActivity.class));
			isLogin = false;
		}
		return isLogin;
	}
	/**
	 * True while a rights request is pending. getUserAdmin sets it, and onSuccess and onError
	 * clear it, so a failed fetch can be retried on the next tap or resume.
	 */
	private boolean isadmin = false;
	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		isadmin = false;
		Gson gson = new Gson();
		Log.e("zxx", "'  " + result);
		toast("权限获取成功！");
		// The parsed object replaces Variables.admin outright, so any rights loaded earlier are
		// overwritten.
		UserAdmin admin = gson.fromJson(result, UserAdmin.class);
		Variables.admin = admin;
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		toast("权限获取失败！");
		isadmin = false;
	}

	/**
	 * Precondition: Variables.userInfo is non-null, since its session key is read below; onResume
	 * and isLogin make sure of this before calling.
	 */
	public void getUserAdmin() {
		if(!isadmin){
			isadmin = true;
		toast("初始化权限！请稍后");
		Log.e("zxx", "ddd");
		Object[] params = { Variables.userInfo.getSession_key() };
		ParamsTask admin = new ParamsTask(params, "get_user_right");
		execute(admin);
		}
	}
}
