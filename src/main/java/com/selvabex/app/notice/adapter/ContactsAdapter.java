/*
 * Feeds an expandable list with contact groups as parents and their members as children. Selection
 * lives in each ContactMember's selected flag rather than in the adapter, so getSelectedMembers
 * and clearSelect walk every member. Anything else holding the same member objects sees the same
 * flags. A click on a member row flips its flag and redraws that row's check image at once,
 * without a full refresh.
 */
package com.selvabex.app.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.app.notice.bean.ContactGroup;
import com.selvabex.app.notice.bean.ContactMember;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe: 联系人分组(部门/班级)和组员,点击组员选中或取消
 */
public class ContactsAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;

    private List<ContactGroup> groupList;

    public ContactsAdapter(Context context, List<ContactGroup> groupList) {
        inflater = LayoutInflater.from(context);
        this.groupList = groupList;
    }

    /**
     * Swaps in a new group list and redraws; the old members' flags stay with the old objects.
     */
    public void notifyDataSetChanged(List<ContactGroup> groupList) {
        this.groupList = groupList;
        notifyDataSetChanged();
    }

    /**
     * 所有分组中已选的组员
     */
    public List<ContactMember> getSelectedMembers() {
        List<ContactMember> selectedList = new ArrayList<ContactMember>();
        for (ContactGroup group : groupList) {
            for (ContactMember member : group.getMemberList()) {
                if (member.isSelected()) {
                    selectedList.add(member);
                }
            }
        }
        return selectedList;
    }

    /**
     * 取消所有选择
     */
    public void clearSelect() {
        for (ContactGroup group : groupList) {
            for (ContactMember member : group.getMemberList()) {
                member.setSelected(false);
            }
        }
        // A full refresh is needed here because rows already drawn would still show the old check
        // image.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupList.get(groupPosition).getChildCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getMemberList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, and hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Group rows are inflated once and refilled on reuse; the count shows as "(5)" for a group of
     * five members.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notice_contacts_group_adp_item, parent, false);
        }
        ContactGroup group = groupList.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.contacts_group_name)).setText(group.getGroupName());
        ((TextView) convertView.findViewById(R.id.contacts_group_count)).setText("(" + group.getChildCount() + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MemberHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notice_contacts_member_adp_item, parent, false);
            holder = new MemberHolder();
            holder.name_tv = (TextView) convertView.findViewById(R.id.contacts_member_name);
            holder.check_iv = (ImageView) convertView.findViewById(R.id.contacts_member_check);
            convertView.setTag(holder);
            // The listener is set only when the row is first inflated, but the holder's member is
            // replaced below on every call, so a click acts on the member now shown.
            convertView.setOnClickListener(memberClickListener);
        } else {
            holder = (MemberHolder) convertView.getTag();
        }
        // Rebinding the holder's member on every call keeps the click listener pointed at the
        // right person when a row is recycled.
        holder.member = groupList.get(groupPosition).getMemberList().get(childPosition);
        holder.name_tv.setText(holder.member.getMemberName());
        setChecked(holder.check_iv, holder.member.isSelected());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shared with SearchAdapter, so both lists use the same check images.
     */
    static void setChecked(ImageView iv, boolean selected) {
        if (selected) {
            iv.setImageResource(R.drawable.contacts_selected);
        } else {
            iv.setImageResource(R.drawable.contacts_group_unselected);
        }
    }

    /**
     * 点击组员切换选中
     */
    private View.OnClickListener memberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the MemberHolder stored when the row was inflated.
            MemberHolder holder = (MemberHolder) v.getTag();
            holder.member.setSelected(!holder.member.isSelected());
            // Only this row's image changes, because notifyDataSetChanged is not called.
            setChecked(holder.check_iv, holder.member.isSelected());
        }
    };

    private static class MemberHolder {
        TextView name_tv;
        ImageView check_iv;
        ContactMember member;
    }
}
