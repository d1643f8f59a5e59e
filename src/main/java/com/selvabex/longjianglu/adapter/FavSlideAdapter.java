/*
 * Shows saved favorites in a swipeable list. The front of each row holds the title, the right-side
 * back view holds a delete button, and there is no left-side layout. getView caches the two
 * TextViews in a tag holder and rebinds the delete listener on every call. A delete tap only
 * reports the position and current list to the OnAdapterListenner, which must remove the item and
 * call notifyDataSetChanged(List) to refresh.
 */
package com.selvabex.longjianglu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.selvabex.beans.Favorite;

import java.util.List;

//收藏slidelv
/**
 * 功能:收藏Slidelv
 */
public class FavSlideAdapter extends SlideBaseAdapter {

    private OnAdapterListenner listenner = null;

    private List<Favorite> favList;

    public FavSlideAdapter(Context context, List<Favorite> favList) {
        super(context);
        this.favList = favList;
    }

    @Override
    public int getCount() {
        return favList.size();
    }

    @Override
    public Object getItem(int position) {
        return favList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The base class builds a new row for this position; its TextViews are found once here
            // and kept in the tag for reuse.
            convertView = createConvertView(position);
            holder = new ViewHolder();

            holder.news_title = (TextView) convertView.findViewById(R.id.news_title);
            holder.delete_news = (TextView) convertView.findViewById(R.id.delete_news);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        final Favorite fav = favList.get(position);
        holder.news_title.setText(fav.getTitle());
        Log.e("getView",fav.getTitle());

        final ViewHolder clickHolder = holder;
        // The listener is replaced on every bind so a recycled row reports its current position,
        // not the one it was first built for.
        holder.delete_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenner != null) {
                    listenner.onAdapterClick(clickHolder.delete_news, position, favList);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getFrontViewId(int position) {
        return R.layout.item_slide_above;
    }

    @Override
    public int getLeftBackViewId(int position) {
        // 0 is returned in place of a layout id for the left back view.
        return 0;
    }

    @Override
    public int getRightBackViewId(int position) {
        return R.layout.item_slide_behind;
    }

    private class ViewHolder {
        TextView news_title;
        TextView delete_news;
    }

    public void notifyDataSetChanged(List<Favorite> favList) {
        this.favList = favList;
        super.notifyDataSetChanged();
    }

    public void setOnAdapterListenner(OnAdapterListenner listenner) {
        this.listenner = listenner;
    }

    public interface OnAdapterListenner {
        void onAdapterClick(View v, int position, List<Favorite> list);
    }
}
