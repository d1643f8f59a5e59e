/*
 * Adds an optional click callback to AbstractAdapter: the base class's onInnerClick hook is
 * forwarded with the clicked view, position and backing list to the listener set through
 * setOnAdapterListenner, and is dropped while none is set.
 */
package com.selvabex.longjianglu.adapter.base;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class CallBackAdapter<TItem> extends AbstractAdapter<TItem> {
	
	private OnAdapterListenner<TItem> listenner=null;
	
	public CallBackAdapter(Context context, List<TItem> list) {
		super(context, list);
	}
	
	@Override
	public void onInnerClick(View view,int position,List<TItem> list) {
		if(listenner!=null)
			listenner.onAdapterClick(view, position, list);
	}
	
	public interface OnAdapterListenner<iTem>{
		public void onAdapterClick(View v,int position,List<iTem> list);
	}
	
	public void setOnAdapterListenner(
			OnAdapterListenner<TItem> listenner) {
		this.listenner = listenner;
	}
	
}
