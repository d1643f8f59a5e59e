/*
 * Lets the user compose and publish a news item: a title, a body and photos. The title and body
 * are typed in a separate text-editor activity and come back through onActivityResult. Photos are
 * handled by the hosted fragment, which starts the camera or album picker and receives their
 * results. The publish button first checks the input, then opens a dialog of category menus built
 * from the Variables lists. Tapping a final entry sets classId and runs upLoadRun, which packs the
 * fields and the encoded photos into a WcfTask on a worker thread. The task-listener callbacks
 * then close the loading dialog and report the outcome.
 */
package com.selvabex.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gy.longjianglu2.R;
import com.nineoldandroids.animation.ValueAnimator;
import com.selvabex.app.AlbumOneActivity;
import com.selvabex.app.EditTextActivity;
import com.selvabex.base.Variables;
import com.selvabex.beans.NewsMenu;
import com.selvabex.dialog.AbstractDialog;
import com.selvabex.dialog.LoadingDialog2;
import com.selvabex.dialog.MyDialog;
import com.selvabex.longjianglu.adapter.UploadPopupAdapter;
import com.selvabex.longjianglu.ui.base.BaseFragmentActivity;
import com.selvabex.longjianglu.ui.fragment.UploadNewsFragment;
import com.selvabex.utils.Base64Utils;
import com.selvabex.utils.JsonParser;
import com.selvabex.utils.Utils;
import com.selvabex.wcf.task.WcfTask;
import com.selvabex.wcf.task.WcfTaskManager;
import com.selvabex.wcf.task.WcfTaskManager.TaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadNewsActivity extends BaseFragmentActivity implements OnClickListener, TaskListener {

	private static final String TAG = UploadNewsActivity.class.getSimpleName();

	/**
	 * Request code for the title editor; onActivityResult compares against it to decide which text
	 * view receives the returned text.
	 */
	public static final int TITLE = 3;

	/**
	 * Request code for the body editor, handled the same way as TITLE.
	 */
	public static final int CONTENT = 4;

	/**
	 * Folder for camera captures, computed once when the class loads; each capture adds a
	 * timestamp file name under it.
	 */
	public static String path = Environment.getExternalStorageDirectory().toString() + "/longjianglu/";

	/**
	 * Full path of the latest camera capture, set just before the camera intent is sent.
	 */
	public static String path1;

	private TextView title_edit_bt;

	private TextView content_edit_bt;

	private TextView upload_news;

	private TextView add_pic;

	private ImageView left_image;

	private TextView head_title, right_tv;

	private Fragment fragment;

	private FragmentManager manager;

	private String classId;

	private ScrollView scrollView;

	private LinearLayout bottom_lila;

	/*用于动画效果的容器*/
	private LinearLayout anim_lila;

	private LoadingDialog2 loadingDialog;

	/**
	 * True while the fragment is in edit mode; the header button flips it and picks the animation
	 * direction from it.
	 */
	private boolean isExpand;

	private ValueAnimator valueAnimator;

	/*弹出控件高度*/
	private int animLilaHeight;

	private String add_news = "add_news";

	/**
	 * Session key and user name are read once, when this activity object is created, so later
	 * changes to Variables.userInfo do not reach the upload.
	 */
	private String session_key = Variables.userInfo.getSession_key();

	private String username = Variables.userInfo.getName();

	private WcfTaskManager wcfManager;

	private WcfTask uploadTask;

	private MyDialog dialog, typeDialog;

	private ListView listview;

	private String content;

	private String title;

	/**
	 * The menu level the category dialog is showing right now; a tap on an inner entry replaces it
	 * with that entry's children, and each show resets it to the root entries.
	 */
	private List<NewsMenu> newsMenuList = new ArrayList<NewsMenu>();

	private UploadPopupAdapter adapter;

	/**
	 * Root entries built by initListView; each stays null when its source list is empty, so onShow
	 * leaves it out.
	 */
	private NewsMenu schoolNewsMenu = null;

	private NewsMenu classNewsMenu = null;

	/**
	 * Both dialogs share this listener: onClick handles the camera, album and cancel buttons, and
	 * init wires the category list only when the dialog is the category one.
	 */
	private AbstractDialog.OnCustomDialogListener onCustomDialogListener = new AbstractDialog.OnCustomDialogListener() {

		@Override
		public void onClick(View v, AbstractDialog myDialog) {
			switch (v.getId()) {
				case R.id.cancle:
					myDialog.dismiss();
					break;
				case R.id.take_photo:
					myDialog.dismiss();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The timestamp makes each capture a new file, e.g. path +
					// "1700000000000.jpg".
					path1 = path + System.currentTimeMillis() + ".jpg";
					Utils.createFile(path1);
					File file = new File(path1);
					Uri mOutPutFileUri = Uri.fromFile(file);
					// EXTRA_OUTPUT tells the camera to write the full image to the prepared file
					// rather than return a thumbnail.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
					// Started through the fragment, so the result goes to the fragment's
					// onActivityResult with its CAMERE code, not to this activity's handler.
					fragment.startActivityForResult(intent, UploadNewsFragment.CAMERE);
					break;
				case R.id.alnum:
					myDialog.dismiss();
					Intent intent1 = new Intent(UploadNewsActivity.this, AlbumOneActivity.class);
					Bundle b = new Bundle();
					b.putInt("position", 0);
					intent1.putExtras(b);
					fragment.startActivityForResult(intent1, UploadNewsFragment.ALBUM);
					break;
			}
		}

		@Override
		public void init(AbstractDialog myDialog) {
			// typeDialog also calls init, but it has no list view, so only the category dialog is
			// wired here.
			if (myDialog == dialog) {
				listview = dialog.getView(ListView.class, R.id.listview);
				adapter = new UploadPopupAdapter(UploadNewsActivity.this, newsMenuList);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(onItemClickListener);
				dialog.setOnShowListener(onShowListener);
				// Builds the root menus each time init runs; the list itself is filled later by
				// onShowListener.
				initListView();
			}
		}
	};

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.e(TAG, "进入OnItemClickListener");
			NewsMenu newsMenu = newsMenuList.get(position);
			// An entry whose islast is not "true" opens one level deeper: its children become the
			// shown list and the dialog stays open.
			if (!newsMenu.getIslast().equals("true")) {
				newsMenuList = newsMenu.getNewsMenuList();
				adapter.notifyDataSetChanged(newsMenuList);
			} else {
				dialog.dismiss();
				// A final entry's programa id becomes the target class and the upload starts at
				// once.
				classId = newsMenu.getPrograma_id();
				Log.e(TAG, "classId=" + classId);
				upLoadRun();
			}
		}
	};

	private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
		@Override
		public void onShow(DialogInterface dialog) {
			// A new list on every show, so a level reached in an earlier visit is not kept; with
			// only school menus present, for example, the dialog opens with a single row.
			newsMenuList = new ArrayList<NewsMenu>();
			if (schoolNewsMenu != null)
				newsMenuList.add(schoolNewsMenu);
			if (classNewsMenu != null)
				newsMenuList.add(classNewsMenu);
			adapter.notifyDataSetChanged(newsMenuList);
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_news);
		initViews();
		initFragment();
		initAnimation();
		initWcf();
		initDialog();
	}

	private void initWcf() {
		// The Handler is created in onCreate on the main thread, so work posted to it by the task
		// callbacks runs on the UI thread.
		wcfManager = new WcfTaskManager(this, new Handler());
		wcfManager.setTaskListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		scrollView.smoothScrollTo(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Variables.clearPhotoList();
	}

	private void initAnimation() {

		valueAnimator = new ValueAnimator();
		valueAnimator.setDuration(300);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame sets the animated int as the container height through new
				// LayoutParams; the width stays match_parent.
				int height = (Integer) animation.getAnimatedValue();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						height);
				anim_lila.setLayoutParams(params);
			}
		});
	}

	private void initViews() {
		left_image = (ImageView) findViewById(R.id.left_image);
		head_title = (TextView) findViewById(R.id.head_title);
		right_tv = (TextView) findViewById(R.id.right_tv);
		title_edit_bt = (TextView) findViewById(R.id.title_edit_bt);
		content_edit_bt = (TextView) findViewById(R.id.content_edit_bt);
		upload_news = (TextView) findViewById(R.id.upload_news);
		add_pic = (TextView) findViewById(R.id.add_pic);
		anim_lila = (LinearLayout) findViewById(R.id.anim_lila);
		bottom_lila = (LinearLayout) findViewById(R.id.bottom_lila);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		title_edit_bt.setOnClickListener(this);
		content_edit_bt.setOnClickListener(this);
		left_image.setOnClickListener(this);
		right_tv.setOnClickListener(this);
		upload_news.setOnClickListener(this);
		add_pic.setOnClickListener(this);
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("发布新闻");
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("编辑");
		/*
		 * 得到动态控件原始高度
		 */

		ViewTreeObserver observer = anim_lila.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself so the height is read once, at the first layout;
				// that height is the expanded size the toggle animates to and from, and it is 0
				// until that layout has run.
				anim_lila.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				animLilaHeight = anim_lila.getHeight();
			}
		});
	}

	public void initDialog() {
		loadingDialog = new LoadingDialog2(this);
		// The category dialog holds the menu list and a cancel button; typeDialog offers the
		// camera, the album and cancel.
		dialog = new MyDialog(this, R.layout.layout_upload_news_popu, new int[] {
				R.id.listview, R.id.cancle
		}, new int[] {
				R.id.cancle
		});
		typeDialog = new MyDialog(this, R.layout.dialog_layout_getpic_type_popup, new int[] {
				R.id.take_photo, R.id.alnum, R.id.cancle
		}, new int[] {
				R.id.take_photo, R.id.alnum, R.id.cancle
		});
		dialog.setOnCustomDialogListener(onCustomDialogListener);
		typeDialog.setOnCustomDialogListener(onCustomDialogListener);

	}

	private void initListView() {
		// If either Variables list is null, the data is treated as not loaded and the user is
		// asked to check the network; if both are empty, the user has no upload permission.
		if (Variables.adminSchoolMenuList != null && Variables.schoolGradeList != null) {
			if (Variables.adminSchoolMenuList.size() == 0 && Variables.schoolGradeList.size() == 0) {
				Toast.makeText(this, "您没有上传新闻的权限", Toast.LENGTH_SHORT).show();
			} else {

				if (Variables.adminSchoolMenuList.size() > 0) {
					schoolNewsMenu = new NewsMenu("01", "校园新闻", "false", Variables.adminSchoolMenuList);
				}
				if (Variables.schoolGradeList.size() > 0) {
					// Grade entries are turned into NewsMenu children through JsonParser so both
					// roots can be browsed the same way.
					classNewsMenu = new NewsMenu("02", "班级新闻", "false", JsonParser.changeGradeToNewsMenu(Variables.schoolGradeList));
				}
			}
		} else {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	private void upLoadRun() {
		// The loading dialog is shown on the UI thread before the worker starts; the photo zip and
		// Base64 work runs off the UI thread.
		loadingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Argument order as sent: class id, session key, body, title, zip title built from
				// the photos and class id, user name, then the Base64 photo data.
				Object[] params = {
					classId, session_key, content, title,
					Base64Utils.getZipTitle(Variables.selectedPhotoList, classId), username,
					Base64Utils.getZipBase64Str(Variables.selectedPhotoList)
				};

				uploadTask = new WcfTask(params, add_news, "uploadTask");
				wcfManager.submit(uploadTask);
				wcfManager.execute();
			}
		}).start();
	}

	private void initFragment() {
		manager = getSupportFragmentManager();
		fragment = new UploadNewsFragment();
		// The fragment is kept in a field because onClick casts it for edit mode and the dialog
		// listener starts the camera and album through it.
		manager.beginTransaction().replace(R.id.replace_frala, fragment).commit();
	}


	/**
	 * Checks run in order and stop at the first failure: the title must be present, then a body or
	 * at least one photo, then Base64Utils.canUpload must accept the photos. Only on success are
	 * the trimmed title and body stored for upLoadRun.
	 */
	private boolean isCanUpload() {
		boolean result = false;
		if (TextUtils.isEmpty(title_edit_bt.getText())) {
			toastShow("请添加标题");
		} else if (TextUtils.isEmpty(content_edit_bt.getText()) && Variables.selectedPhotoList.size() == 0) {
			toastShow("请添加正文或图片");
		} else if (!Base64Utils.canUpload(Variables.selectedPhotoList)) {
			toastShow("内存不足,请减少图片");
		} else {
			result = true;
			title = title_edit_bt.getText().toString().trim();
			content = content_edit_bt.getText().toString().trim();
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_image:
				finish();
				break;
			case R.id.right_tv:
				// Leaving edit mode grows the container from 0 back to its measured height and
				// shows the bottom bar again; entering edit mode does the opposite.
				if (isExpand) {
					((UploadNewsFragment) fragment).open(false);
					((UploadNewsFragment) fragment).closeOpenItem();
					valueAnimator.setIntValues(0, animLilaHeight);
					valueAnimator.start();
					bottom_lila.setVisibility(View.VISIBLE);
					right_tv.setText("编辑");
					isExpand = false;
				} else {
					((UploadNewsFragment) fragment).open(true);
					valueAnimator.setIntValues(animLilaHeight, 0);
					valueAnimator.start();
					bottom_lila.setVisibility(View.GONE);
					right_tv.setText("完成");
					isExpand = true;
				}
				break;
			case R.id.title_edit_bt:
				Intent intent = new Intent(this, EditTextActivity.class);
				Bundle b = new Bundle();
				b.putString("title", "标题");
				b.putString("content", title_edit_bt.getText().toString());
				b.putString("hint", "请输入新闻标题");
				intent.putExtras(b);
				// The current text goes to the editor so it opens pre-filled; the edited text
				// comes back under the "content" key.
				startActivityForResult(intent, TITLE);
				break;
			case R.id.content_edit_bt:
				Intent intent1 = new Intent(this, EditTextActivity.class);
				Bundle b1 = new Bundle();
				b1.putString("title", "内容");
				b1.putString("content", content_edit_bt.getText().toString());
				b1.putString("hint", "请输入新闻内容");
				intent1.putExtras(b1);
				startActivityForResult(intent1, CONTENT);
				break;
			case R.id.upload_news:
				if (isCanUpload()) {
					// Only valid input opens the category dialog; the upload itself starts when a
					// final entry is tapped there.
					dialog.showAtBottom();
				}
				break;
			case R.id.add_pic:
				typeDialog.showAtBottom();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results change the text; super is still called so the camera and album
		// results reach the fragment.
		if (resultCode == RESULT_OK) {
			if (requestCode == TITLE) {
				title_edit_bt.setText(data.getExtras().getString("content"));
			} else if (requestCode == CONTENT) {
				content_edit_bt.setText(data.getExtras().getString("content"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnExecuteSuccess(Context context, Handler handler, WcfTask task, String result) {
		Log.e(TAG, result);
		// Callbacks receive the manager's main-thread handler, so dismissing the dialog is posted
		// to it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadingDialog.dismiss();
			}
		});
		// JsonParser.isSuccess on the server reply picks the success or failure message.
		if (JsonParser.isSuccess(result)) {
			handlerPost(handler, "发布成功");
		} else {
			handlerPost(handler, "发布失败");
		}
	}

	@Override
	public void OnExecuteFalse(Context context, Handler handler, WcfTask task) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadingDialog.dismiss();
			}
		});
		// Reached when the task fails to run; the dialog is closed and a network failure message
		// is reported.
		handlerPost(handler, "网络原因,发布新闻失败");
	}

	@Override
	public void OnAllExecuteSuccess(Context context, Handler handler) {

	}
}
