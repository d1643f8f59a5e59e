/*
 * Drives a swipe list of photos picked for a news upload. Each row shows a local image and its
 * description on a front layout, with a right-hand back layout revealed by swiping. open(boolean)
 * switches every row between states, and on rebind getView animates the front container's left
 * margin between 0 and offset over 150 ms to match. Only when an opening animation ends does
 * isCanScroll let the list allow swiping. Clicks on the reduce icon and the delete text are
 * forwarded with the row position to the listener set through setOnAdapterListenner.
 */
package com.selvabex.longjianglu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.roamer.slidelistview.SlideListView;
import com.selvabex.asycn.AsycnImageLoad;
import com.selvabex.base.Variables;
import com.selvabex.beans.Photo;

import java.util.List;

/**
 * 上传新闻适配器
 */
public class UploadNewsAdapter extends SlideBaseAdapter
{
	private OnAdapterListenner listenner;
	private List<Photo> photoList;
	/**
	 * Margin of an open row: 30 times Variables.density, e.g. 60 pixels at density 2.
	 */
	private int offset;
	/**
	 * Starts false, so no row can be swiped until an opening animation has finished.
	 */
	private boolean isCanScroll;
	/**
	 * Target state that getView moves each bound row toward.
	 */
	private State state;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public UploadNewsAdapter(Context context, List<Photo> dataList)
	{
		super(context);
		this.offset=(int) (30*Variables.density);
		this.state=State.CLOSE;
		this.listenner=null;
		this.photoList=dataList;
		this.imageLoader=AsycnImageLoad.getDefaultImageLoader(context);
		this.options=AsycnImageLoad.getDeflautOptions();
	}

	public static enum State
	{
		OPEN,CLOSE
	}
	
	/**
	 * 展开动画结束前 item 不允许滑动.
	 * @param position
	 *            位置
	 * @return SlideMode
	 */
	@Override
	public SlideListView.SlideMode getSlideModeInPosition(int position)
	{

		if (isCanScroll == false)
		{
			return SlideListView.SlideMode.NONE;
		} else
		{
			return super.getSlideModeInPosition(position);
		}
	}

	/**
	 * 
	 * { 展开或收起所有item }
	 */
	public void open(boolean bool)
	{
		if (bool)
		{
			state = State.OPEN;
		} else
		{
			state = State.CLOSE;
		}

		notifyDataSetChanged();
	}

	private boolean isOpen(View view)
	{
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		// True for any nonzero left margin, including one partway through an animation.
		if (params.leftMargin == 0)
		{
			return false;
		} else
		{
			return true;
		}
	}

	private boolean isClose(View view)
	{
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		// False only when the margin is exactly offset.
		if (params.leftMargin == offset)
		{
			return false;
		} else
		{
			return true;
		}
	}
	
	@Override
	public int getCount()
	{
		return photoList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return photoList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView==null)
		{
			// createConvertView comes from SlideBaseAdapter and builds the row from the front and
			// back layouts; the holder caches the child views for reuse.
			convertView=createConvertView(position);
			holder=new ViewHolder();
			holder.reduce_iv=(ImageView) convertView.findViewById(R.id.reduce_iv);
			holder.upload_pic=(ImageView) convertView.findViewById(R.id.upload_pic);
			holder.pic_desp=(TextView) convertView.findViewById(R.id.pic_desp);
			holder.delete_pic=(TextView) convertView.findViewById(R.id.delete_pic);
			holder.above_view=(LinearLayout) convertView.findViewById(R.id.above_view);
			convertView.setTag(holder);
		}else
		{
			holder=(ViewHolder) convertView.getTag();
		}
		
		Photo photo=photoList.get(position);
		imageLoader.displayImage("file://"+photo.getPath(), holder.upload_pic, options);
		if(TextUtils.isEmpty(photo.getDescription()))
		{
			holder.pic_desp.setText("点击这里输入图片描述");
			holder.pic_desp.setTextColor(Color.GRAY);
		}else
		{
			holder.pic_desp.setText(photo.getDescription());
			holder.pic_desp.setTextColor(Color.BLACK);
		}
		
		// With an offset of 60, a CLOSE row at margin 60 animates from 60 to 0, and an OPEN row at
		// margin 0 animates from 0 to 60. A row already at its target, or at a margin in between,
		// starts no animation.
		if(state==State.CLOSE&&!isClose(holder.above_view))
		{
			ExpandAnimation animation=new ExpandAnimation(holder.above_view, false);
			animation.start();
		}else if(state==State.OPEN&&!isOpen(holder.above_view))
		{
			ExpandAnimation animation=new ExpandAnimation(holder.above_view, true);
			animation.start();
		}
		
		// Created on each bind so that it captures the row's current position.
		View.OnClickListener listener=new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(listenner!=null)
				{
					listenner.onAdapterClick(v, position, photoList);
				}
			}
		};
		
		holder.reduce_iv.setOnClickListener(listener);
		holder.delete_pic.setOnClickListener(listener);
		
		return convertView;
	}
	
	private class ExpandAnimation extends ValueAnimator
	{
		private View view;
		private boolean open;
		
		public ExpandAnimation(View view,boolean bool)
		{
			this.view=view;
			this.open=bool;
			
			init();
		}
		
		private void init()
		{
			setDuration(150);
			
			if(open)
			{
				setIntValues(0, offset);
			}else
			{
				setIntValues(offset, 0);
			}
			
			this.addUpdateListener(new AnimatorUpdateListener()
			{
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					// Each frame writes the animated value into the front view's left margin and
					// requests layout so the shift shows.
					int offset=(Integer) animation.getAnimatedValue();
					LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) view.getLayoutParams();
					params.leftMargin=offset;
					view.requestLayout();
				}
			});
			
			this.addListener(new AnimatorListener()
			{
				
				@Override
				public void onAnimationStart(Animator animation)
				{
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation)
				{
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation)
				{
					// Whichever animation finishes last sets the flag, and the flag applies to
					// every row at once.
					if(open)
					{
						isCanScroll=true;
					}else
					{
						isCanScroll=false;
					}
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation)
				{
					
				}
			});
			
		}
		
	}
	
	private class ViewHolder
	{
		public ImageView reduce_iv;
		public ImageView upload_pic;
		public TextView pic_desp;
		public LinearLayout above_view;
		public TextView delete_pic;
	}
	
	@Override
	public int getFrontViewId(int position)
	{
		return R.layout.item_upload_news_above;
	}

	@Override
	public int getLeftBackViewId(int position)
	{
		// 0 means there is no left back view, so rows reveal only the right side.
		return 0;
	}

	@Override
	public int getRightBackViewId(int position)
	{
		return R.layout.item_upload_news_behind;
	}
	
	public interface OnAdapterListenner
	{
		public void onAdapterClick(View view,int position,List<Photo> photoList);
	}
	
	public void setOnAdapterListenner(OnAdapterListenner listenner)
	{
		this.listenner=listenner;
	}
	
	public void notifyDataSetChanged(List<Photo> dataList)
	{
		// Keeps the given list itself, so later changes to it show on the next refresh.
		this.photoList=dataList;
		notifyDataSetChanged();
	}
	

}
