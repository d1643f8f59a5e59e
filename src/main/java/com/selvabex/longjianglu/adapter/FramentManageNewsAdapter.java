/*
 * Lists news items for the admin page, each with a drop-down menu of preview, publish-or-forbid
 * and delete actions. At most one row's menu is open: mPosition holds that row or -1, and
 * setPosition toggles it. renderData styles the title from the status and opens or hides the menu
 * to match mPosition. Taps on the three menu buttons go to the OnAdapterListenner.
 */
package com.selvabex.longjianglu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.base.Variables;
import com.selvabex.beans.AdminNews;
import com.selvabex.longjianglu.adapter.base.AbstractAdapter;
import com.selvabex.view.DrawableTextView;

import java.util.List;

//后台ListView新闻adapter
/**
 * 功能:新闻管理页面adapter
 */
public class FramentManageNewsAdapter extends AbstractAdapter<AdminNews>{

    /**
     * Index of the row whose menu is open, or -1 when none is.
     */
    private int mPosition = -1;

    private int mHeight = -1;

    private OnAdapterListenner listenner = null;

    public FramentManageNewsAdapter(Context context, List<AdminNews> list) {
        super(context, list);
    }

    @Override
    public int[] getFindViewByIDs() {
        return new int[]{R.id.news_title, R.id.news_time, R.id.preview_tv,
        R.id.forbid_tv, R.id.delete_tv, R.id.pull_menu_lila};
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_news_manage_frag_lv;
    }

    @Override
    public void renderData(int position, DataViewHolder holder, List<AdminNews> list) {
        AdminNews adminNews = list.get(position);

        DrawableTextView title_tv = holder.getView(DrawableTextView.class, R.id.news_title);

        TextView forbid_tv = holder.getView(TextView.class, R.id.forbid_tv);

        title_tv.setText(adminNews.getTitle());

        holder.getView(TextView.class, R.id.news_time).setText(list.get(position).getDate());

        // Status "0" means forbidden (gray, button offers publish) and "1" means released (black,
        // button offers forbid). Any other value leaves the styling from the row's previous use.
        if (adminNews.getStatus().equals("0")) {
            title_tv.setDrawableLeft(R.drawable.news_forbid);
            title_tv.setTextColor(Color.GRAY);
            forbid_tv.setText("发布");
        }else if (adminNews.getStatus().equals("1")) {
            title_tv.setDrawableLeft(R.drawable.news_release);
            title_tv.setTextColor(Color.BLACK);
            forbid_tv.setText("禁止");
        }

        LinearLayout pull_menu_lila = holder.getView(LinearLayout.class, R.id.pull_menu_lila);

        // The menu is measured only once, at exact screen width with a height spec of 0, which is
        // UNSPECIFIED mode. mHeight is therefore the menu's natural height and is reused for every
        // row.
        if (mHeight < 0) {
            //mHeight<0,用于计算drawer高度，可用于动画实现！！！
            int widthSpec = View.MeasureSpec.makeMeasureSpec(Variables.screenWidth, View.MeasureSpec.EXACTLY);
            pull_menu_lila.measure(widthSpec, 0);
            mHeight = pull_menu_lila.getMeasuredHeight();
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)pull_menu_lila.getLayoutParams();

        // The open row gets a zero bottom margin and is shown; the others are pulled up by the
        // full menu height and hidden.
        if (mPosition == position) {
            params.bottomMargin = 0;
            pull_menu_lila.setVisibility(View.VISIBLE);
        }else {
            //隐藏菜单
            params.bottomMargin = -mHeight;
            pull_menu_lila.setVisibility(View.GONE);
        }
    }

    public void setPosition(int pos) {

        // Example: from -1, setPosition(3) opens row 3, setPosition(3) again closes it, and
        // setPosition(5) moves it to row 5. Only the field changes, so the list must be redrawn to
        // show it.
        if (pos == mPosition) {

            mPosition = -1;

        } else {

            mPosition = pos;
        }
    }

    @Override
    public void onInnerClick(View v, int position, List<AdminNews> list) {
        if (listenner != null) {
            listenner.onAdapterClick(v, position, list);
        }
    }

    @Override
    public int[] setListennerId() {
        return new int[]{R.id.preview_tv, R.id.forbid_tv, R.id.delete_tv};
    }

    public void setOnAdapterListenner(OnAdapterListenner listenner) {
        this.listenner = listenner;
    }

    public interface OnAdapterListenner {
        void onAdapterClick(View v, int position, List<AdminNews> list);
    }
}
