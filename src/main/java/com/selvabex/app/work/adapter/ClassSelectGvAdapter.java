/*
 * Renders one grid cell per school class as a label that can be toggled, and keeps each class's
 * selected flag in step with the shared Variables.selectedClassList. renderData picks the
 * highlighted or plain look from the flag. getResInfo tells AbstractAdapter which layout to
 * inflate, which ids to look up and which ids get click listeners. onInnerClick flips the flag,
 * restyles the tapped view at once and then passes the click on to the base class.
 */
package com.selvabex.app.work.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.base.Variables;
import com.selvabex.base.adapter.AbstractAdapter;
import com.selvabex.beans.SchoolClass;

import java.util.List;

public class ClassSelectGvAdapter extends AbstractAdapter<SchoolClass> {

    public ClassSelectGvAdapter(Context cxt, List<SchoolClass> data) {
        super(cxt, data);
    }

    @Override
    public void renderData(final int position, DataViewHolder holder, List<SchoolClass> data) {

        SchoolClass sc = data.get(position);
        TextView tv = holder.getView(TextView.class, R.id.class_tv);

        tv.setText(sc.getClassname());
        // The look comes from the bean's flag rather than from view state, so a recycled cell
        // shows the right style for its new class.
        if (sc.isSelected()) {
            tv.setBackgroundResource(R.drawable.work_shape_classsel_item_bg_p);
            tv.setTextColor(0xffffffff);
        } else {
            tv.setBackgroundResource(R.drawable.work_classsel_item_bg);
            tv.setTextColor(0xff000000);
        }
    }

    @Override
    public ResInfo getResInfo() {
        ResInfo info = new ResInfo();
        info.layout = R.layout.work_class_select_gv_adp_item;

        info.initIds = new int[]{R.id.class_tv};
        // Registering class_tv for clicks is what routes taps on a cell to onInnerClick.
        info.listnnerIds = new int[]{R.id.class_tv};
        return info;
    }

    @Override
    public void onInnerClick(View v, int position,
                                List<SchoolClass> data, DataViewHolder viewholder) {
        // class_tv is the only listener id, so the clicked view is that TextView and the cast
        // holds.
        TextView tv = (TextView) v;
        SchoolClass sc = data.get(position);

        if (sc.isSelected()) {
            tv.setBackgroundResource(R.drawable.work_classsel_item_bg);
            tv.setTextColor(0xff000000);
            sc.setSelected(false);
            Variables.selectedClassList.remove(sc);
        } else {
            tv.setBackgroundResource(R.drawable.work_shape_classsel_item_bg_p);
            tv.setTextColor(0xffffffff);
            sc.setSelected(true);
            // A class is added only when its flag was false, so the list gets no duplicates as
            // long as the flag and the list change together.
            Variables.selectedClassList.add(sc);
        }

        // Called last, so anything the base class notifies already sees the updated flag and list.
        super.onInnerClick(v, position, data, viewholder);
    }
}
