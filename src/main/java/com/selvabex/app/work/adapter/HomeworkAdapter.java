/*
 * Shows each homework as a row with its title, class name, time and a status label whose text and
 * colour depend on whether it has been published. Both status colours are read from resources
 * once, in the constructor, and reused for every row.
 */
package com.selvabex.app.work.adapter;

import android.content.Context;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.app.work.beans.HomeWork;
import com.selvabex.base.adapter.AbstractAdapter;

import java.util.List;

public class HomeworkAdapter extends AbstractAdapter<HomeWork> {
    private int base_color;
    private int orange;

    public HomeworkAdapter(Context cxt, List<HomeWork> data) {
        super(cxt, data);
        // Resolved once here rather than on every renderData call.
        base_color = cxt.getResources().getColor(R.color.base_color);
        orange = cxt.getResources().getColor(R.color.oranges);
    }

    @Override
    public void renderData(final int position, DataViewHolder holder,
                              List<HomeWork> data) {
        HomeWork homeWork = data.get(position);

        // One TextView variable is reused for each of the four ids listed in getResInfo.
        TextView tv;
        tv = holder.getView(TextView.class, R.id.course_name);
        tv.setText(homeWork.getTitle());

        tv = holder.getView(TextView.class, R.id.state_tv);
        // An issumbit of "是" (yes) gives "已发布" (published) in base_color. Any other value gives
        // "待审核" (pending review) in orange. A null issumbit throws here.
        if (homeWork.getIssumbit().equals("是")) {
            tv.setText("已发布");
            tv.setTextColor(base_color);
        } else {
            tv.setText("待审核");
            tv.setTextColor(orange);
        }

        tv = holder.getView(TextView.class, R.id.class_name);
        tv.setText(homeWork.getClassname());

        tv = holder.getView(TextView.class, R.id.date);
        tv.setText(homeWork.getTime());
    }

    @Override
    public ResInfo getResInfo() {
        ResInfo info = new ResInfo();
        info.layout = R.layout.work_adp_item;

        info.initIds = new int[]{R.id.course_name, R.id.state_tv,
                R.id.class_name, R.id.date};
        return info;
    }
}
