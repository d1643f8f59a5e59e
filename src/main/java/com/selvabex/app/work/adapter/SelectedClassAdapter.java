/*
 * Shows the chosen classes as highlighted labels that join grade and class name. Tapping a label
 * deselects that class: the bean's selected flag is cleared, the class leaves
 * Variables.selectedClassList, and the adapter refreshes. A grid built on the same bean then draws
 * it unselected on its next render.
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

public class SelectedClassAdapter extends AbstractAdapter<SchoolClass> {

    public SelectedClassAdapter(Context context, List<SchoolClass> data) {
        super(context, data);
    }

    @Override
    public void renderData(final int position, DataViewHolder holder,
                              List<SchoolClass> data) {

        SchoolClass sc = data.get(position);

        TextView tv = holder.getView(TextView.class, R.id.class_tv);
        // The names are joined with no separator between them.
        tv.setText(sc.getGradename() + sc.getClassname());
        tv.setBackgroundResource(R.drawable.work_shape_classsel_item_bg_p);
        tv.setTextColor(0xffffffff);
    }

    @Override
    public ResInfo getResInfo() {
        ResInfo info = new ResInfo();
        info.layout = R.layout.work_class_select_gv_adp_item;

        info.initIds = new int[]{R.id.class_tv};
        info.listnnerIds = new int[]{R.id.class_tv};

        return info;
    }

    @Override
    public void onInnerClick(View v, int position,
                                List<SchoolClass> data, DataViewHolder viewholder) {
        SchoolClass sc = data.get(position);
        sc.setSelected(false);
        Variables.selectedClassList.remove(sc);
        // Redraws from data; the tapped class leaves the display only if data is the same list it
        // was just removed from.
        notifyDataSetChanged();
        super.onInnerClick(v, position, data, viewholder);
    }
}
