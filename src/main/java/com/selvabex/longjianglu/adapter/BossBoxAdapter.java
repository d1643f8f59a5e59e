/*
 * Fills one list row per BoxLetter with its message and the principal's reply, each after a fixed
 * Chinese label.
 */
package com.selvabex.longjianglu.adapter;

import android.content.Context;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.beans.BoxLetter;
import com.selvabex.longjianglu.adapter.base.AbstractAdapter2;

import java.util.List;

//校长信箱lv
/**
 * 功能:校长信箱adapter
 */
public class BossBoxAdapter extends AbstractAdapter2<BoxLetter> {

    public BossBoxAdapter(Context context, List<BoxLetter> list) {
        super(context, list);
    }

    @Override
    public int[] getFindViewByIDs() {
        // Only these two TextViews are looked up for each row.
        return new int[]{R.id.words_content, R.id.reply_content};
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_boss_box_lv;
    }

    @Override
    public void renderData(int position, DataViewHolder holder, List<BoxLetter> list) {
        BoxLetter boxLetter = list.get(position);

        TextView words_content = holder.getView(TextView.class, R.id.words_content);

        TextView reply_content = holder.getView(TextView.class, R.id.reply_content);

        // The labels are prepended whatever the content, so an empty reply still shows the reply
        // label with nothing after it.
        words_content.setText("留言内容:" + boxLetter.getWords_content());

        reply_content.setText("校长回复:" + boxLetter.getReply_content());
    }
}
