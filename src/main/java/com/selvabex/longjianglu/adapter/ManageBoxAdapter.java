/*
 * Lists mailbox letters for the admin page with the message, the reply and a published or
 * forbidden state, plus a drop-down menu of reply, publish-or-forbid and delete actions. Only one
 * menu is open at a time: mPosition holds its row or -1, and setPosition toggles it. The three
 * menu buttons are registered for clicks through setListennerId.
 */
package com.selvabex.longjianglu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.base.Variables;
import com.selvabex.beans.BoxLetter;
import com.selvabex.longjianglu.adapter.base.AbstractAdapter;
import com.selvabex.longjianglu.adapter.base.CallBackAdapter;

import java.util.List;

//后台信箱lv
/**
 * 功能:信箱校长回复
 */
public class ManageBoxAdapter extends CallBackAdapter<BoxLetter> {

    private int mPosition = -1;

    private int mHeight = -1;

    public ManageBoxAdapter(Context context, List<BoxLetter> list) {
        super(context, list);
    }

    @Override
    public int[] getFindViewByIDs() {
        return new int[]{R.id.words_content, R.id.reply_content, R.id.status_tv,
        R.id.reply_tv, R.id.release_tv, R.id.delete_tv, R.id.pull_menu};
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_manage_box_lv;
    }

    @Override
    public void renderData(int position, AbstractAdapter<BoxLetter>.DataViewHolder holder, List<BoxLetter> list) {
        BoxLetter boxLetter = list.get(position);

        TextView words_content = holder.getView(TextView.class, R.id.words_content);

        TextView reply_content = holder.getView(TextView.class, R.id.reply_content);

        TextView status_tv = holder.getView(TextView.class, R.id.status_tv);

        TextView release_tv = holder.getView(TextView.class, R.id.release_tv);

        words_content.setText("留言内容:" + boxLetter.getWords_content());

        reply_content.setText("校长回复:" +boxLetter.getReply_content());

        // Status "0" shows the letter in red as forbidden with a publish button. Any other value,
        // not only "1", shows it in black as published with a forbid button.
        if (boxLetter.getStatus().equals("0")) {
           words_content.setTextColor(Color.RED);
           reply_content.setTextColor(Color.RED);
           status_tv.setText("当前状态:禁止");
           release_tv.setText("发布");
        } else {
           words_content.setTextColor(Color.BLACK);
            reply_content.setTextColor(Color.BLACK);
           status_tv.setText("当前状态:发布");
           release_tv.setText("禁止");
        }

        LinearLayout pull_menu_lila = holder.getView(LinearLayout.class, R.id.pull_menu);

        // The menu height is measured once at exact screen width with an unspecified height and
        // then cached, so every hidden row uses the same negative margin.
        if (mHeight < 0) {
            //mHeight<0,用于计算drawer高度，可用于动画实现！！！
            int widthSpec = View.MeasureSpec.makeMeasureSpec(Variables.screenWidth, View.MeasureSpec.EXACTLY);
            pull_menu_lila.measure(widthSpec, 0);
            mHeight = pull_menu_lila.getMeasuredHeight();
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)pull_menu_lila.getLayoutParams();

        // Row mPosition shows its menu; every other row shifts the menu out by its height and
        // hides it.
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

        // Tapping the open row again closes it: with mPosition 2, setPosition(2) gives -1 and
        // setPosition(4) gives 4.
        if (pos == mPosition) {

            mPosition = -1;

        } else {

            mPosition = pos;
        }
    }

    @Override
    public int[] setListennerId() {
        return new int[]{R.id.reply_tv, R.id.release_tv, R.id.delete_tv};
    }
}
