/*
 * Base for list adapters. getView inflates the subclass's row layout once per recycled view and
 * caches the views for getFindViewByIDs in a DataViewHolder kept as the row's tag. It then records
 * the row position in the holder and calls renderData. The list is held by reference and is
 * replaced as a whole by notifyDataSetChanged(List).
 */
package com.selvabex.longjianglu.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 功能:列表adapter基类。子类给出行布局和要查找的控件id,在renderData中填充一行
 */
public abstract class AbstractAdapter2<T> extends BaseAdapter {

    protected Context context;

    protected List<T> list;

    protected LayoutInflater inflater;

    public AbstractAdapter2(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 行布局
     */
    public abstract int getLayoutId();

    /**
     * 行内需要查找的控件id
     */
    public abstract int[] getFindViewByIDs();

    public abstract void renderData(int position, DataViewHolder holder, List<T> list);

    /**
     * 换成新的数据并刷新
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
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutId(), parent, false);
            holder = new DataViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DataViewHolder) convertView.getTag();
        }
        // Set on every bind, new or recycled, so the holder always names the row it shows;
        // AbstractAdapter's click listener depends on this.
        holder.position = position;
        renderData(position, holder, list);
        return convertView;
    }

    /**
     * 一行的控件,按id保存
     */
    public class DataViewHolder {

        private SparseArray<View> views = new SparseArray<View>();

        /**
         * 当前显示的行
         */
        int position;

        public DataViewHolder(View convertView) {
            // Runs in the constructor, so subclasses must return their ids from the first row on;
            // an id that is not in the layout is stored as null.
            for (int id : getFindViewByIDs()) {
                views.put(id, convertView.findViewById(id));
            }
        }

        public <V extends View> V getView(Class<V> cls, int id) {
            // Throws ClassCastException when the view is not a cls; an id that was not cached
            // gives null.
            return cls.cast(views.get(id));
        }
    }
}
