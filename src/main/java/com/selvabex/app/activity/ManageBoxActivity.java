/*
 * Lists mailbox letters in a pull-to-refresh list, fetching them page by page, and lets the user
 * publish, forbid, delete or reply to a letter. Each action builds a WcfTask with the session key,
 * submits it to one shared WcfTaskManager and runs it. The manager then calls OnExecuteSuccess or
 * OnExecuteFalse, which dispatch on the task name string. The isRefreshing flag allows one request
 * at a time: each starter checks and sets it, and both callbacks clear it in a runnable posted to
 * the handler. Row buttons and the reply dialog record curPosition so that a result is applied to
 * the letter the user acted on.
 */
package com.selvabex.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvabex.animation.ViewExpandAnimation;
import com.selvabex.base.Variables;
import com.selvabex.beans.BoxLetter;
import com.selvabex.dialog.AbstractDialog;
import com.selvabex.dialog.MyDialog;
import com.selvabex.longjianglu.adapter.ManageBoxAdapter;
import com.selvabex.longjianglu.adapter.base.AbstractAdapter;
import com.selvabex.longjianglu.adapter.base.CallBackAdapter;
import com.selvabex.longjianglu.ui.base.BaseActivity;
import com.selvabex.utils.JsonParser;
import com.selvabex.wcf.task.WcfTask;
import com.selvabex.wcf.task.WcfTaskManager;

import java.util.ArrayList;
import java.util.List;

//信箱管理
public class ManageBoxActivity extends BaseActivity implements View.OnClickListener,WcfTaskManager.TaskListener{
	private static final String TAG=ManageBoxActivity.class.getSimpleName();	
	
	private ImageView back;
	private TextView head_title;
	private PullToRefreshListView refresh_lv;
	
	private WcfTaskManager taskManager;
	private WcfTask refreshTask;
	private WcfTask loadMoreTask;
	private WcfTask releaseTask;
	private WcfTask forbidTask;
	private WcfTask deleteTask;
	private WcfTask replayTask;
	
	private List<BoxLetter> boxLetterList=new ArrayList<BoxLetter>();
	private ManageBoxAdapter adapter;
	/**
	 * Read once when the activity object is built, before onCreate runs.
	 */
	private String session_key=Variables.userInfo.getSession_key();
	/**
	 * Zero-based page index sent to the server, not a size: refresh resets it to 0, each load-more
	 * adds one, and an empty or failed load-more takes it back.
	 */
	private int pagesize=0;
	/**
	 * Letters requested per page; a refresh that returns fewer than this turns off pull-up
	 * loading.
	 */
	private final int pagecount=10;
	private boolean isRefreshing;
	/**
	 * Holder of the row whose menu was last animated, so that menu can be animated again when
	 * another row is clicked.
	 */
	private AbstractAdapter<BoxLetter>.DataViewHolder holderTag;
	
	private EditText popu_edit;
	private TextView popu_ok;
	private MyDialog dialog;
	private ColorStateList colorStateList;
	private int b3_gray;
	
	/**
	 * Left unchanged while a request is pending, because the success callback reads it to find the
	 * letter to update or remove.
	 */
	private int curPosition;//当前点击位置
	/**
	 * Kept so that a successful reply can be copied into the letter without reloading the list.
	 */
	private String reply;//回复
	
    //动作标识
    private final String getwords="getwords";
    /**
     * Publishing, forbidding and deleting all send this action and differ only in the status
     * argument.
     */
    private final String installCommentStatus="installCommentStatus";
    private final String reply_words="reply_words";

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_box);
		initViews();
		initListViews();
		initDialog();
		// Runs last because it starts the first load, which needs the list view, adapter and
		// dialog already in place.
		initWcf();
	}
	
	private void initViews() {
		back=(ImageView)findViewById(R.id.left_image);
		head_title=(TextView)findViewById(R.id.head_title);
		back.setOnClickListener(this);
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("信箱管理");
	}
		
	private void initListViews() {
		refresh_lv=(PullToRefreshListView)findViewById(R.id.refresh_lv);
		// Both pull directions are enabled at start; each refresh result may narrow this to
		// pull-down only.
		refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
		adapter=new ManageBoxAdapter(this, boxLetterList);
		refresh_lv.setAdapter(adapter);
		// Taps on buttons inside a row reach onAdapterListenner, while taps on the row itself
		// reach onItemClickListener.
		adapter.setOnAdapterListenner(onAdapterListenner);
		refresh_lv.setOnRefreshListener(onRefreshListener);
		refresh_lv.setOnItemClickListener(onItemClickListener);
	}
	
	private void initWcf() {
        taskManager=new WcfTaskManager(this,new Handler());
        taskManager.setTaskListener(this);
        autoRefreshing();
	}

	private void autoRefreshing() {
		// Ends any leftover refreshing state first, so setRefreshing shows the header again and
		// the refresh listener goes on to call refresh.
		refresh_lv.onRefreshComplete();
		refresh_lv.setRefreshing();
	}

	private void initDialog() {
		dialog=new MyDialog(this, 
				R.layout.layout_edittext_popu, 
				new int[]{
						R.id.popu_cancel,
						R.id.popu_title,
						R.id.popu_ok,
						R.id.popu_edit}, 
				new int[]{
						R.id.popu_cancel,R.id.popu_ok});
		dialog.setOnCustomDialogListener(onCustomDialogListener);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clears the text on every dismissal, so both cancel and a successful reply leave
				// the box blank for the next letter; popu_edit is set by the dialog's init
				// callback.
				popu_edit.getText().clear();
			}
		});
	}
	
	private void refresh() {
		if(!isRefreshing){			
			// Resetting to page 0 makes the success callback replace the list rather than extend
			// it.
			pagesize=0;
			isRefreshing=true;
			Object[] params={session_key,pagesize,pagecount};
			refreshTask=new WcfTask(params, getwords, "refreshTask");
			taskManager.submit(refreshTask);
			taskManager.execute();
		}
	}
	
	private void loadMore() {
		if(!isRefreshing){
			isRefreshing=true;
			// Incremented before sending, so after one refresh the first pull-up asks for page 1.
			pagesize++;
			Object[] params={session_key,pagesize,pagecount};
			loadMoreTask=new WcfTask(params, getwords, "loadMoreTask");
			taskManager.submit(loadMoreTask);
			taskManager.execute();
		}	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		}
	}

	@Override
	public void OnExecuteSuccess(Context context,final Handler handler,WcfTask wcfTask, String result) {
		Log.e(TAG, result);
		// Every result is parsed as a letter list, including status and reply results, but the
		// list is used only by the two list tasks.
		final List<BoxLetter> list=JsonParser.getBoxLetterList(result);			
		String taskName=wcfTask.getTaskName();
		if(taskName.equals("refreshTask")){
			// The first page replaces the whole list; the adapter receives it in the runnable
			// posted at the end.
			boxLetterList=list;			
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Example: 7 letters returned with pagecount 10 means no further page, so only
					// pull-down remains; exactly 10 keeps pull-up enabled.
					if(list.size()<pagecount){
						refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else{
						refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
			});
		}else if(taskName.equals("loadMoreTask")){			
			if(list.size()>0){
				boxLetterList.addAll(list);				
			}else{
				// An empty page undoes the increment, so the next pull-up asks for the same page
				// again.
				pagesize--;
				handlerPost(handler, "没有更多了");
			}
		}
		else if(taskName.equals("releaseTask")){//发布
			// Status tasks count as successful only on the literal string "true"; any other
			// response shows the failure message.
			if(result.equals("true")){
				// Status "1" matches the value sent by the publish request, so the row shows the
				// new state without reloading.
				boxLetterList.get(curPosition).setStatus("1");
			}else{
				handlerPost(handler, "发布失败");
			}
		}else if(taskName.equals("forbidTask")){//禁止
			if(result.equals("true")){
				boxLetterList.get(curPosition).setStatus("0");
			}else{
				handlerPost(handler, "禁止失败");
			}
		}else if(taskName.equals("deleteTask")){//删除
			if(result.equals("true")){
				boxLetterList.remove(curPosition);
				// Removing the letter shifts later letters down one place, so the adapter's
				// selected row is cleared with -1.
				adapter.setPosition(-1);
			}else{
				handlerPost(handler, "删除留言失败");
			}
		}else if(taskName.equals("replayTask")){//回复
			// Reply results are checked through JsonParser.isSuccess, not compared with "true".
			if(JsonParser.isSuccess(result)){
				boxLetterList.get(curPosition).setReply_content(reply);
				handlerPost(handler, "回复成功");
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				});
			}else{
				handlerPost(handler, "回复失败");
			}
		}
		// Runs after every task, successful or not: it ends the pull animation, clears the busy
		// flag and pushes the current list to the adapter.
		handler.post(new Runnable() {
			@Override
			public void run() {
				refresh_lv.onRefreshComplete();
				isRefreshing=false;
				adapter.notifyDataSetChanged(boxLetterList);
			}
		});
	}

	@Override
	public void OnExecuteFalse(Context context,final Handler handler, WcfTask wcfTask) {
		String taskName=wcfTask.getTaskName();
		if(taskName.equals("loadMoreTask")){
			// Same rollback as an empty page, so a failed pull-up can be retried for the same
			// page.
			pagesize--;
			handlerPost(handler, "网络原因,加载列表失败");
		}else if(taskName.equals("refreshTask")){
			handlerPost(handler, "网络原因，加载列表失败");
		}else if(taskName.equals("releaseTask")){
			handlerPost(handler, "网络原因，发布失败");
		}else if(taskName.equals("forbidTask")){
			handlerPost(handler, "网络原因，禁止失败");
		}else if(taskName.equals("deleteTask")){
			handlerPost(handler, "网络原因，删除失败");
		}else if(taskName.equals("replayTask")){
			handlerPost(handler, "网络原因，回复失败");
	    }
		//结束刷新状态，以便重试
		handler.post(new Runnable() {
			@Override
			public void run() {
				refresh_lv.onRefreshComplete();
				isRefreshing=false;
			}
		});
	}

	/**
	 * Nothing is needed once all submitted tasks finish; the per-task callbacks do all the work.
	 */
	@Override
	public void OnAllExecuteSuccess(Context context,final Handler handler) {
	}
	
	
	private AbstractDialog.OnCustomDialogListener onCustomDialogListener =new AbstractDialog.OnCustomDialogListener() {
		@Override
		public void onClick(View v, AbstractDialog customDialog) {
			switch (v.getId()) {
			case R.id.popu_cancel:
				customDialog.dismiss();
				break;
			case R.id.popu_ok:
				// A tap while the reply is still pending sends nothing; otherwise this marks the
				// reply as the pending request.
				if(isRefreshing) break;
				isRefreshing=true;				
				reply=popu_edit.getText().toString();
				// The reply goes to the letter at curPosition, which the reply button stored when
				// it opened the dialog.
				Object[] params={session_key,boxLetterList.get(curPosition).getId(),reply};
				replayTask=new WcfTask(params, reply_words, "replayTask");
				taskManager.submit(replayTask);
				taskManager.execute();				
				break;
			}
		}
		@Override
		public void init(AbstractDialog customDialog) {
            // Gray is used for an empty box and the selector colors otherwise; if the selector
            // fails to parse, colorStateList stays null.
            b3_gray=getResources().getColor(R.color.b3_gray);
            try {
                XmlResourceParser xrp = getResources().getXml(R.color.selector_text_click4);
                colorStateList = ColorStateList.createFromXml(getResources(), xrp);
            }catch (Exception e){
                e.printStackTrace();
            }
			popu_edit=customDialog.getView(EditText.class, R.id.popu_edit);
			popu_ok=customDialog.getView(TextView.class, R.id.popu_ok);			
            // The watcher is attached only after popu_ok is found, because it writes to that view.
            popu_edit.addTextChangedListener(watcher);
		}
	};
	
	//监听输入框
	private TextWatcher watcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
            // Empty text turns OK gray and not clickable, so a blank reply cannot be sent by
            // tapping it.
            if(TextUtils.isEmpty(s)){
                popu_ok.setTextColor(b3_gray);
                popu_ok.setClickable(false);
            }else{
                popu_ok.setTextColor(colorStateList);
                popu_ok.setClickable(true);
            }
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter receives the position minus one, so a click reported as position 1 marks
			// adapter index 0.
			adapter.setPosition(position-1);
			
			// The previous row's menu is animated first, if it is not gone, before the clicked
			// row's menu starts its animation.
			if(holderTag!=null){
				LinearLayout childrenView=holderTag.getView(LinearLayout.class, R.id.pull_menu);
				if(childrenView!=null&&childrenView.getVisibility()!=View.GONE){					
					childrenView.startAnimation(new ViewExpandAnimation(childrenView));
				}
			}			
		
			// The clicked row's holder is stored so the next click can animate this row's menu.
			holderTag=(AbstractAdapter.DataViewHolder)view.getTag();
			LinearLayout childrenView=holderTag.getView(LinearLayout.class, R.id.pull_menu);
			ViewExpandAnimation expandAnimation=new ViewExpandAnimation(childrenView);
			childrenView.startAnimation(expandAnimation);
		}
	};
	
	private CallBackAdapter.OnAdapterListenner<BoxLetter> onAdapterListenner=new CallBackAdapter.OnAdapterListenner<BoxLetter>() {
		@Override
		public void onAdapterClick(View v, final int position,List<BoxLetter> list) {
			BoxLetter boxLetter=list.get(position);
			Object[] params;
			switch (v.getId()) {
			case R.id.reply_tv: //回复
				// Only opens the dialog; the busy flag is set later, when OK is tapped.
				if(!isRefreshing){					
					curPosition=position;
					dialog.showAtBottom();
				}
				break;
			case R.id.release_tv: //禁止发布	
				if(!isRefreshing){					
					curPosition=position;				
					isRefreshing=true;				
					// Example: a letter with status "0" sends "1" as releaseTask, and any other
					// status sends "0" as forbidTask.
					if(boxLetter.getStatus().equals("0")){//发布
						params=new Object[]{session_key,boxLetter.getId(),"1"};
						releaseTask=new WcfTask(params, installCommentStatus, "releaseTask");
						taskManager.submit(releaseTask);
						taskManager.execute();
					}else{//禁止
						params=new Object[]{session_key,boxLetter.getId(),"0"};
						forbidTask=new WcfTask(params, installCommentStatus, "forbidTask");
						taskManager.submit(forbidTask);
						taskManager.execute();
					}
				}
				break;
			case R.id.delete_tv: //删除
				if(!isRefreshing){
					curPosition=position;
					isRefreshing=true;
					// Deletion reuses the status action with the value "2".
					params=new Object[]{session_key,boxLetter.getId(),"2"};
					deleteTask=new WcfTask(params, installCommentStatus, "deleteTask");
					taskManager.submit(deleteTask);
					taskManager.execute();
				}
				break;
			}
		}
	};
	
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener=new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The flag is also checked inside refresh and loadMore, so a pull during a pending
			// request starts nothing.
			if(!isRefreshing){						
				refresh();
			}
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(!isRefreshing){				
				loadMore();
			}
		}
	};

}
