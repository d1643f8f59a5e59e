/*
 * Feeds a ViewPager a looping strip of news cover pictures, with one inflated view per real item.
 * Every pager index folds onto one of those views through getFactPos, so a view can back several
 * live pages at once. instantiateItem and destroyItem share the pageCount map, so a view is
 * attached only for its first live page and detached only after its last. getStartPosition gives
 * the index to begin at, or -1 with no items. notifyDataSetChanged swaps in a new list, rebuilds
 * the views and sets mCount so getItemPosition makes the pager rebuild its pages.
 */
package com.selvabex.longjianglu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.gy.longjianglu2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvabex.asycn.AsycnImageLoad;
import com.selvabex.beans.SchoolNews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//Fragment的ViewPager!!!
/**
 * 功能:实现无限循环
 */
public class FlipPagerAdapter3 extends PagerAdapter {

    /**
     * Endless paging over at most four news items: a huge page count is folded back onto real
     * items with getFactPos, where index 1 is the first item.
     */
    private static final String TAG = FlipPagerAdapter3.class.getSimpleName();

    /**
     * Starts at 0 and is set to 3 by notifyDataSetChanged; while it is above zero, getItemPosition
     * answers POSITION_NONE so the pager removes and instantiates its pages again.
     */
    private int mCount;

    // Live pages per view: with two items one view serves the pages on both sides of the current one.
    private Map<View, Integer> pageCount = new HashMap<>();

    private List<SchoolNews> schoolNewsList;

    private LayoutInflater inflater;

    /**
     * Indexed by the getFactPos value, so the view at index k serves every pager index that folds
     * onto item k.
     */
    private List<View> mListViews;

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    private OnExtraPageChangeListener onExtraPageChangeListener;

    /**
     * 页面切换的回调,位置是ViewPager的索引,用getFactPos换算成实际位置
     */
    public interface OnExtraPageChangeListener {
        void onExtraPageSelected(int position);

        void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
        this.onExtraPageChangeListener = onExtraPageChangeListener;
    }

    @SuppressLint("InflateParams")
    public FlipPagerAdapter3(Context context, List<SchoolNews> schoolNewsList, ViewPager pager) {

        this.schoolNewsList = schoolNewsList;

        inflater = LayoutInflater.from(context);

        mListViews = new ArrayList<>();

        imageLoader = AsycnImageLoad.getDefaultImageLoader(context);

        options = AsycnImageLoad.getDeflautOptions();

        //最新的图片对象
        for (int i = 0; i < getDataCount(); i++) {
            // Inflated without a parent; instantiateItem attaches it to the pager only when it has
            // none.
            View view = inflater.inflate(R.layout.item_news_top_viewpager, null);
            mListViews.add(view);
        }

        // setOnPageChangeListener keeps a single listener, so this replaces any listener already
        // set on pager.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onExtraPageChangeListener != null) {
                    onExtraPageChangeListener.onExtraPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (onExtraPageChangeListener != null) {
                    onExtraPageChangeListener.onExtraPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void notifyDataSetChanged(List<SchoolNews> schoolNewsList) {
        // Pages built from the old list would otherwise keep their old views; this makes
        // getItemPosition drop them.
        mCount = 3;
        this.schoolNewsList = schoolNewsList;

        // The new list may be a different length, so the views are rebuilt to one per item, capped
        // at four.
        mListViews.clear();

        for (int i = 0; i < getDataCount(); i++) {
            View view = inflater.inflate(R.layout.item_news_top_viewpager, null);

            mListViews.add(view);
        }
        super.notifyDataSetChanged();
    }

    /**
     * 数据刷新后返回POSITION_NONE,让ViewPager重新加载图片
     * @param object
     * @return
     */
    @Override
    public int getItemPosition(Object object) {
        int result = 0;
        if (mCount > 0) {
            result = POSITION_NONE;
        }else {
            mCount--;
            result = super.getItemPosition(object);
        }
        return result;
    }

    public String getCurrentTitle(int position) {
        int factPosition = getFactPos(position);
        // Only the first getDataCount items can be reached, because position is folded first.
        return schoolNewsList.get(factPosition).getNewslist_head();
    }

    /**
     * 字面意思理解,实际的东西:索引1是第一条
     * @param position
     * @return
     */
    public int getFactPos(int position) {
        // With 4 items, index 1 gives 0, index 4 gives 3 and index 0 wraps to 3; with one item
        // every index gives 0.
        return (position + getDataCount() - 1) % getDataCount();
    }

    /**
     * 图片数据总数
     * @return
     */
    public int getDataCount() {
        return schoolNewsList.size() < 4 ? schoolNewsList.size():4;
    }

    /**
     * 开始滚动的位置
     * @return
     */
    public int getStartPosition() {

        int startPosition;

        if (getDataCount() == 0) {
            // With no items there is no page to start on, so the caller gets -1.
            startPosition = -1;
        }else {

            // Starts near the middle so the user can swipe both ways, aligned down to a multiple
            // of the item count, plus one so the first page is item 0 (getFactPos counts from 1).
            // For example, with 4 items, 1073741823 % 4 = 3, giving 1073741821.
            startPosition = Integer.MAX_VALUE/2;

            //求模运算
            int yu = startPosition % getDataCount();
            startPosition -= yu;
            startPosition += 1;
        }
        return startPosition;
    }

    /**
     * ViewPager中有图片对象数
     * @return
     */
    @Override
    public int getCount() {
        int count = 0;
        if (getDataCount() == 0) {
            count = 0;
        }else if (getDataCount() == 1) {
            // A single item gets one page, so it cannot be swiped onto itself; two or more items
            // get Integer.MAX_VALUE pages to loop through.
            count = 1;
        }else {
            count = Integer.MAX_VALUE;
        }
        return count;
    }

    /**
     * 添加图片
     * @param container
     * @param position
     * @return
     */
    @Override
    public Object instantiateItem(View container, int position) {
        //position值总增加,所用填充的getFactPos(position)为0,1,--->size;这样不停复用
        position = getFactPos(position);
        Log.e(TAG, "instantiateItem position=" + position);
        //总的思路，职能加载中间的，且每次加载执行前，ViewPager对目前的视图进行了删除操作，所以加载仅有1,2个布局
        //为了相应最新的图片对对象，使用了以下命令,所以返回的是最新图片对象
        View view = mListViews.get(position);

        ImageView news_pic = (ImageView) view.findViewById(R.id.news_cover_pic);

        // The picture is requested again each time a page for this item is instantiated, including
        // after a data refresh.
        imageLoader.displayImage(schoolNewsList.get(position).getNewslist_image(), news_pic, options);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // One more live page now uses this view; destroyItem counts it back down.
        pageCount.put(view, pageCount.containsKey(view) ? pageCount.get(view) + 1 : 1);

        // Neighbouring pages can fold onto the same item, and a view that already has a parent
        // would make addView throw.
        if(view.getParent() == null){
            //ViewPager要调用add函数！！！
            ((ViewPager) container).addView(view);
        }
        Log.e(TAG,"--------------------------------------------------------");
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        position = getFactPos(position);
        Log.e(TAG, "destroyItem  position=" + position);
        // The view goes only with the last page that shows it.
        pageCount.put((View) object, pageCount.get(object) - 1);
        // At zero no live page uses the view, so it is removed from both the map and the pager.
        if (pageCount.get(object) == 0) {
            pageCount.remove(object);
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the test.
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // Returns null, so the adapter keeps no state when the pager saves its state.
        return null;
    }
}
