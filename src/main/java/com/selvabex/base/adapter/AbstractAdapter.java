package com.selvabex.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows are described by getResInfo(): the row layout, the ids looked up
 * once per row (initIds) and the ids whose clicks go to onInnerClick (listnnerIds).
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {

	protected Context context;

	private List<T> list;

	private ResInfo resInfo;

	private OnAdapterListenner<T> listenner;

	public AbstractAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public abstract void renderData(int position, DataViewHolder holder, List<T> list);

	public abstract ResInfo getResInfo();

	/**
	 * A click on one of the listnnerIds views of the row at position; tells the adapter's
	 * listener.
	 */
	public void onInnerClick(View v, int position, List<T> list, DataViewHolder holder) {
		if (listenner != null) {
			listenner.onAdapterClick(v, position, list);
		}
	}

	public void setOnAdapterListenner(OnAdapterListenner<T> listenner) {
		this.listenner = listenner;
	}

	/**
	 * Shows list instead of the current data.
	 */
	public void notifyDataSetChanged(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (resInfo == null) {
			resInfo = getResInfo();
		}
		final DataViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resInfo.layout, parent, false);
			holder = new DataViewHolder();
			for (int id : resInfo.initIds) {
				holder.views.put(id, convertView.findViewById(id));
			}
			convertView.setTag(holder);
		} else {
			holder = (DataViewHolder) convertView.getTag();
		}
		if (resInfo.listnnerIds != null) {
			for (int id : resInfo.listnnerIds) {
				convertView.findViewById(id).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onInnerClick(v, position, list, holder);
					}
				});
			}
		}
		renderData(position, holder, list);
		return convertView;
	}

	public static class DataViewHolder {
		private SparseArray<View> views = new SparseArray<View>();

		public <V extends View> V getView(Class<V> cls, int id) {
			return cls.cast(views.get(id));
		}
	}

	public static class ResInfo {
		public int layout;
		public int[] initIds;
		public int[] listnnerIds;
	}

	public interface OnAdapterListenner<T> {
		void onAdapterClick(View v, int position, List<T> list);
	}
}
