/*
 * Lists contacts found by a search, one row each with the name and a check image. Tapping a row
 * (search_member_lila) flips that member's selected flag and updates the row's image in place. The
 * flag sits on the ContactMember object itself, so the group list sees the change for any member
 * object the two lists share.
 */
package com.selvabex.app.notice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.app.notice.bean.ContactMember;
import com.selvabex.base.adapter.AbstractAdapter;

import java.util.List;

/**
 * @Describe: 搜索到的联系人,点击一行选中或取消
 */
public class SearchAdapter extends AbstractAdapter<ContactMember> {

    public SearchAdapter(Context context, List<ContactMember> data) {
        super(context, data);
    }

    @Override
    public void renderData(int position, DataViewHolder holder, List<ContactMember> data) {
        ContactMember member = data.get(position);
        holder.getView(TextView.class, R.id.search_member_name).setText(member.getMemberName());
        ContactsAdapter.setChecked(holder.getView(ImageView.class, R.id.search_member_check), member.isSelected());
    }

    @Override
    public ResInfo getResInfo() {
        ResInfo info = new ResInfo();
        info.layout = R.layout.notice_search_adp_item;
        // initIds are the views looked up for each row, and listnnerIds are the ones that receive
        // the inner click.
        info.initIds = new int[]{R.id.search_member_lila, R.id.search_member_name, R.id.search_member_check};
        info.listnnerIds = new int[]{R.id.search_member_lila};
        return info;
    }

    @Override
    public void onInnerClick(View v, int position, List<ContactMember> data, DataViewHolder viewholder) {
        ContactMember member = data.get(position);
        member.setSelected(!member.isSelected());
        ContactsAdapter.setChecked(viewholder.getView(ImageView.class, R.id.search_member_check), member.isSelected());
        // The base class's click handling still runs after the toggle.
        super.onInnerClick(v, position, data, viewholder);
    }
}
