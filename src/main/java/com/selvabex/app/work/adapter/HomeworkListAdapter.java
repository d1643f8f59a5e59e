/*
 * Lists homework items by title and class name. Items whose issumbit is "是" show the permit icon
 * and dark text. All other items hide the icon and grey the text.
 */
package com.selvabex.app.work.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.app.work.beans.HomeWork;
import com.selvabex.base.adapter.AbstractAdapter;

import java.util.List;

public class HomeworkListAdapter extends AbstractAdapter<HomeWork> {

    public HomeworkListAdapter(Context cxt, List<HomeWork> data) {
        super(cxt, data);
    }

    @Override
    public void renderData(final int position, DataViewHolder holder,
                              List<HomeWork> data) {
        HomeWork homeWork = data.get(position);

        TextView course_name, admin_name;
        ImageView permit_iv;
        course_name = holder.getView(TextView.class, R.id.course_name);
        admin_name = holder.getView(TextView.class, R.id.admin_name);
        permit_iv = holder.getView(ImageView.class, R.id.permit_iv);

        course_name.setText(homeWork.getTitle());
        // The literal text "null" is shown as blank. The comparison is made on the string, so an
        // actual null classname throws instead.
        admin_name.setText(homeWork.getClassname().equals("null") ? "" :
                homeWork.getClassname());
        if (homeWork.getIssumbit().equals("是")) {
            permit_iv.setVisibility(View.VISIBLE);
            // Both branches set every colour and the icon visibility because a recycled row keeps
            // whatever the previous item left.
            course_name.setTextColor(Color.parseColor("#444444"));
            admin_name.setTextColor(Color.parseColor("#444444"));
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            permit_iv.setVisibility(View.INVISIBLE);
            course_name.setTextColor(Color.parseColor("#a3a3a3"));
            admin_name.setTextColor(Color.parseColor("#a3a3a3"));
        }
    }

    @Override
    public ResInfo getResInfo() {
        ResInfo info = new ResInfo();
        info.layout = R.layout.work_list_adp_item;

        info.initIds = new int[]{R.id.course_name, R.id.admin_name,
                R.id.permit_iv};
        return info;
    }
}
