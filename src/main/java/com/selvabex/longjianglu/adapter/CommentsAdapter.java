/*
 * Fills one list row per NewsComment with the commenter's name, the date and the text. When the
 * name is missing, it falls back to a fixed placeholder.
 */
package com.selvabex.longjianglu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.beans.NewsComment;
import com.selvabex.longjianglu.adapter.base.AbstractAdapter2;

import java.util.List;

//新闻评论ListView!!!
/**
 * 功能:新闻评论adapter
 */
public class CommentsAdapter extends AbstractAdapter2<NewsComment> {

    public CommentsAdapter(Context context, List<NewsComment> list) {
        super(context, list);
    }

    @Override
    public int[] getFindViewByIDs() {
        return new int[]{R.id.comment_title, R.id.comment_time, R.id.comment_content};
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_comment_lv;
    }

    //注意容错
    @Override
    public void renderData(int position, DataViewHolder holder, List<NewsComment> list) {
        TextView comment_title = holder.getView(TextView.class, R.id.comment_title);

        TextView comment_time = holder.getView(TextView.class, R.id.comment_time);

        TextView comment_content = holder.getView(TextView.class, R.id.comment_content);
        //1.通过索引获取评论的实体类
        NewsComment newsComment = list.get(position);
        //2.容错处理，用户为空的时候
        if (TextUtils.isEmpty(newsComment.getName())) {
            // TextUtils.isEmpty is true for both null and an empty string, so either case shows
            // the fixed placeholder text instead of a blank title.
            comment_title.setText("\ufffd\u03bf\ufffd");
        }else {
            comment_title.setText(newsComment.getName());
        }
        //3.评论的时间，评论的内容
        comment_time.setText(newsComment.getDate());
        // Date and content are shown as stored, with no formatting or empty check.
        comment_content.setText(newsComment.getContent());
    }
}
