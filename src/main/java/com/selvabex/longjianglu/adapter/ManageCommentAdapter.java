/*
 * Binds comment rows for the comment management list. Each row shows the column title, a review
 * state, the time and the content, plus a drop-down action menu with preview, release and delete
 * buttons. While myIsSelected is true, every menu is hidden. Once it is false, only the row at
 * mPosition shows its menu, and the others are collapsed with a negative bottom margin equal to
 * the once-measured menu height. setPosition and setMyIsSelected change that state, and clicks on
 * the three buttons go through onInnerClick to the listener set with setOnAdapterListenner.
 */
package com.selvabex.longjianglu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.base.Variables;
import com.selvabex.beans.Comment;
import com.selvabex.longjianglu.adapter.base.AbstractAdapter;

import java.util.List;

/**
 * 评论管理界面adapter
 */
public class ManageCommentAdapter extends AbstractAdapter<Comment>
{
	private static final String TAG=ManageCommentAdapter.class.getSimpleName();
	
	/**
	 * Row whose menu is open, or -1 for none.
	 */
	private int mPosition;
	/**
	 * Measured menu height in pixels; it stays -1 until the first render in expand mode measures
	 * it.
	 */
	private int mHeight;
	/**
	 * While true, every row's menu is hidden whatever mPosition holds.
	 */
	private boolean myIsSelected;
	private OnAdapterListenner listenner;
	
	private int base_color;
	private int forbid_color;
	
	public ManageCommentAdapter(Context context, List<Comment> dataList)
	{
		super(context, dataList);
		this.myIsSelected=true;
		this.mPosition=-1;
		this.mHeight=-1;
		this.listenner=null;
		
		base_color=context.getResources().getColor(R.color.base_color);
		forbid_color=Color.RED;
	}

	@Override
	public int[] getFindViewByIDs()
	{
		return new int[]{
			R.id.news_menu_name,R.id.comment_state,R.id.comment_time,R.id.comment_content,
			R.id.preview_tv,R.id.release_tv,R.id.delete_tv,
			R.id.pull_menu_lila
		};
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.item_manage_comment_lv;
	}

	@Override
	public void renderData(final int position, DataViewHolder holder, List<Comment> dataList)
	{
		Comment comment=dataList.get(position);
		String menuName=comment.getTitle();
		TextView news_menu_name=holder.getView(TextView.class, R.id.news_menu_name);
		TextView comment_state=holder.getView(TextView.class, R.id.comment_state);
		TextView release_tv=holder.getView(TextView.class, R.id.release_tv);
		
		if(menuName==null)
		{
			news_menu_name.setText("未知栏目");
		}else
		{
			news_menu_name.setText(menuName);
		}
		
		String status=comment.getStatus();
		// A status of "0" shows the pending state in red, with the button labeled for publishing.
		// "1" shows the approved state in the base color, with the button labeled for forbidding.
		// Any other value leaves these two views as they were.
		if(status.equals("0"))
		{
			comment_state.setText("评论状态:等待审核...");
			comment_state.setTextColor(forbid_color);
			release_tv.setText("发布");
		}else if(status.equals("1"))
		{
			comment_state.setText("评论状态:已通过");
			comment_state.setTextColor(base_color);
			release_tv.setText("禁止");
		}
		holder.getView(TextView.class, R.id.comment_time).setText(comment.getDate());
		holder.getView(TextView.class, R.id.comment_content).setText(comment.getComment_content());
		
		LinearLayout pull_menu_lila=holder.getView(LinearLayout.class, R.id.pull_menu_lila);
		
		if(myIsSelected)
		{
			pull_menu_lila.setVisibility(View.GONE);
		}else
		{
			// 首次展开时测量下拉菜单高度
			if(mHeight<0)
			{
				// Measured at exactly the screen width with an unbounded height, so the result is
				// the menu's natural height even while it is gone.
				int w = View.MeasureSpec.makeMeasureSpec(Variables.screenWidth,
						View.MeasureSpec.EXACTLY);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				pull_menu_lila.measure(w, h);
				mHeight = pull_menu_lila.getMeasuredHeight();
			}
			
			LinearLayout.LayoutParams l=(LinearLayout.LayoutParams) pull_menu_lila.getLayoutParams();
			
			if(mPosition==position)
			{
				l.bottomMargin=0;
				pull_menu_lila.setVisibility(View.VISIBLE);
			}else
			{
				// A negative margin equal to the full height pulls the hidden menu's space out of
				// the row, e.g. a height of 120 gives a margin of -120.
				l.bottomMargin=-mHeight;
				pull_menu_lila.setVisibility(View.GONE);
			}
		}
		
	}

	public void setPosition(int position)
	{
		// Toggles the open row: calling setPosition(3) twice leaves mPosition at -1, which closes
		// every menu.
		if (position == mPosition)
		{
			mPosition = -1;
		}
		else
		{
			mPosition = position;
		}
	}

	public void setMyIsSelected(boolean isSelected)
	{
		// Clears the measured height and the open row, so the next expand-mode render measures
		// again and starts with every menu closed.
		mHeight=-1;
		mPosition=-1;
		myIsSelected = isSelected;
	}

	public interface OnAdapterListenner
	{
		public void onAdapterClick(View view,int position,List<Comment> dataList);
	}
	
	@Override
	public void onInnerClick(View view, int position, List<Comment> dataList)
	{
		Log.e(TAG, "已执行");
		// Without a listener the click is only logged.
		if(listenner!=null)
		{
			listenner.onAdapterClick(view, position, dataList);
		}
	}
	
	@Override
	public int[] setListennerId()
	{
		return new int[]{R.id.preview_tv,R.id.release_tv,R.id.delete_tv};
	}
	
	public void setOnAdapterListenner(OnAdapterListenner listenner)
	{
		this.listenner=listenner;
	}
	
}
