/*
 * Adds in-row clicks on top of AbstractAdapter2. When a row view is first created, each view named
 * by setListennerId gets the row's holder as its tag and the one shared listener. On a click, the
 * listener reads the holder's current position, so a recycled row reports the item it shows now.
 */
package com.selvabex.longjianglu.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 功能:带行内点击的列表adapter基类。setListennerId中的控件被点击时调用onInnerClick,
 * 被点的控件和整行的tag都是这一行的DataViewHolder
 */
public abstract class AbstractAdapter<T> extends AbstractAdapter2<T> {

    private View.OnClickListener innerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataViewHolder holder = (DataViewHolder) v.getTag();
            onInnerClick(v, holder.position, list);
        }
    };

    public AbstractAdapter(Context context, List<T> list) {
        super(context, list);
    }

    /**
     * 行内需要点击的控件id
     */
    public abstract int[] setListennerId();

    public abstract void onInnerClick(View v, int position, List<T> list);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Checked before super.getView fills convertView in; only new rows need listeners, because
        // recycled ones keep theirs.
        boolean created = convertView == null;
        convertView = super.getView(position, convertView, parent);
        if (created) {
            DataViewHolder holder = (DataViewHolder) convertView.getTag();
            for (int id : setListennerId()) {
                View v = holder.getView(View.class, id);
                v.setTag(holder);
                v.setOnClickListener(innerClickListener);
            }
        }
        return convertView;
    }
}
