/*
 * Renders SchoolNews rows through AbstractAdapter2. The base class inflates item_news_list_lv and
 * finds the four views listed in getFindViewByIDs, and renderData fills them, loading each
 * thumbnail asynchronously with the shared default ImageLoader. Every thumbnail view it fills is
 * remembered, so that release can cancel its pending load and blank it.
 */
package com.selvabex.longjianglu.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvabex.asycn.AsycnImageLoad;
import com.selvabex.beans.SchoolNews;
import com.selvabex.longjianglu.adapter.base.AbstractAdapter2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 功能:新闻列表adapter,每行缩略图、标题、摘要和时间
 */
public class NewsListViewAdapter extends AbstractAdapter2<SchoolNews> {

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    /**
     * 显示过缩略图的控件,release时释放
     */
    private Set<ImageView> picViews = new HashSet<ImageView>();

    public NewsListViewAdapter(Context context, List<SchoolNews> list) {
        super(context, list);
        imageLoader = AsycnImageLoad.getDefaultImageLoader(context);
        options = AsycnImageLoad.getDeflautOptions();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_news_list_lv;
    }

    @Override
    public int[] getFindViewByIDs() {
        // Each id must exist in item_news_list_lv; renderData reads every one of them through the
        // holder.
        return new int[]{R.id.news_list_pic, R.id.news_list_title, R.id.news_list_point, R.id.news_list_time};
    }

    @Override
    public void renderData(int position, DataViewHolder holder, List<SchoolNews> list) {
        SchoolNews schoolNews = list.get(position);

        ImageView news_list_pic = holder.getView(ImageView.class, R.id.news_list_pic);
        // A set, so a recycled row's ImageView is kept once however often it is rebound.
        picViews.add(news_list_pic);
        imageLoader.displayImage(schoolNews.getNewslist_image(), news_list_pic, options);

        holder.getView(TextView.class, R.id.news_list_title).setText(schoolNews.getNewslist_head());
        holder.getView(TextView.class, R.id.news_list_point).setText(schoolNews.getNewslist_point());
        holder.getView(TextView.class, R.id.news_list_time).setText(schoolNews.getNewslist_time());
    }

    /**
     * 页面被移出时释放缩略图:取消未完成的加载,清掉图片;再次显示时重新绑定
     */
    public void release() {
        for (ImageView iv : picViews) {
            imageLoader.cancelDisplayTask(iv);
            iv.setImageDrawable(null);
        }
        picViews.clear();
        // Rebinding the visible rows starts their thumbnail loads again and puts their views back
        // into picViews.
        notifyDataSetChanged();
    }
}
