/*
 * Renders each notice as a row with title, summary and date. The base adapter's holder looks up
 * the views whose ids getResInfo lists in the row layout.
 */
package com.selvabex.app.affiche;

import android.content.Context;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.base.adapter.AbstractAdapter;
import com.selvabex.beans.SchoolNews;

import java.util.List;

public class AfficheAdapter extends AbstractAdapter<SchoolNews> {

    public AfficheAdapter(Context context,List<SchoolNews> list){
        super(context,list);
    }

    @Override
    public void renderData(int position, DataViewHolder holder, List<SchoolNews> list) {
        // position indexes the list handed in by the base adapter, so it must lie within that
        // list.
        SchoolNews schoolNews = list.get(position);
        holder.getView(TextView.class,R.id.affiche_title).setText(schoolNews.getNewslist_head());
        holder.getView(TextView.class,R.id.affiche_content).setText(schoolNews.getNewslist_point());
        holder.getView(TextView.class,R.id.affiche_date).setText(changeDate(schoolNews.getNewslist_time()));
    }

    @Override
    public ResInfo getResInfo() {
        ResInfo resInfo = new ResInfo();
        resInfo.layout = R.layout.affiche_item_adp;
        resInfo.initIds = new int[]{
            R.id.affiche_title,R.id.affiche_content,R.id.affiche_date,R.id.affiche_lila
        };
        return resInfo;
    }



    /**
     * Keeps only the text before the first space. For example, "day time" becomes "day", and text
     * without a space comes back unchanged.
     */
    private String changeDate(String date){
        String[] dateStr = date.split(" ");
        return dateStr[0];
    }

}
