/*
 * Renders one row per grade, with the grade name and a nested grid of that grade's classes drawn
 * by ClassSelectGvAdapter. A recycled row reuses its grid's adapter and swaps in the new grade's
 * class list. A new row gets a fresh grid adapter whose inner clicks go to the hosting
 * ClassSelectActivity.
 */
package com.selvabex.app.work.adapter;

import android.content.Context;
import android.widget.GridView;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.app.work.ClassSelectActivity;
import com.selvabex.base.adapter.AbstractAdapter;
import com.selvabex.beans.SchoolGrade;

import java.util.List;

public class ClassSelectLvAdapter extends AbstractAdapter<SchoolGrade> {

    public ClassSelectLvAdapter(Context context, List<SchoolGrade> data) {
        super(context, data);
    }

    @Override
    public void renderData(final int position, DataViewHolder holder, List<SchoolGrade> data) {

        SchoolGrade sg = data.get(position);
        GridView gv = holder.getView(GridView.class, R.id.gridView);

        // Rows are recycled, so the grid may still hold an adapter showing another grade;
        // repointing it avoids building a new adapter on every render.
        if (null != gv.getAdapter()) {
            ClassSelectGvAdapter adapter = (ClassSelectGvAdapter)
                    gv.getAdapter();
            adapter.notifyDataSetChanged(sg.getSchoolClassList());
        } else {
            ClassSelectGvAdapter adapter = new ClassSelectGvAdapter(
                    context, sg.getSchoolClassList());
            gv.setAdapter(adapter);
            // The cast needs this adapter's context to be a ClassSelectActivity; any other context
            // throws ClassCastException here.
            adapter.setOnAdapterListenner((ClassSelectActivity) context);
        }

        TextView grade_tv = holder.getView(TextView.class, R.id.grade_tv);
        grade_tv.setText(sg.getGradename());
    }

    @Override
    public ResInfo getResInfo() {
        ResInfo info = new ResInfo();
        info.layout = R.layout.work_class_select_lv_adp_item;

        info.initIds = new int[]{R.id.grade_tv, R.id.gridView};

        return info;
    }
}
