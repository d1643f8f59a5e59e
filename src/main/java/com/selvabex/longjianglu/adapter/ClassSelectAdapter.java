/*
 * Feeds a two-level expandable list from one list of SchoolGrade: each grade is a group and the
 * entries of its getSchoolClassList are its children. Counts, items and views are all read from
 * that list on every call, so they follow the list as it is at that moment. Row views are inflated
 * once per recycled view, and only their text is set again.
 */
package com.selvabex.longjianglu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.beans.SchoolClass;
import com.selvabex.beans.SchoolGrade;

import java.util.List;

/**
 * 功能:班级选择,分组是年级,子项是年级下的班级
 */
public class ClassSelectAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;

    /**
     * Held by reference, so the adapter sees any later change to this list on its next call.
     */
    private List<SchoolGrade> schoolGradeList;

    public ClassSelectAdapter(Context context, List<SchoolGrade> schoolGradeList) {
        inflater = LayoutInflater.from(context);
        this.schoolGradeList = schoolGradeList;
    }

    @Override
    public int getGroupCount() {
        return schoolGradeList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every grade needs a non-null class list; otherwise this and the view methods throw
        // NullPointerException.
        return schoolGradeList.get(groupPosition).getSchoolClassList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return schoolGradeList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return schoolGradeList.get(groupPosition).getSchoolClassList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and change when the list changes, which is why hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: the first class of every grade has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 年级名(班级数),与浮动组的写法相同
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false, so the layout's params fit the parent while the list view
            // itself adds the row.
            convertView = inflater.inflate(R.layout.item_class_select_group, parent, false);
        }
        SchoolGrade schoolGrade = schoolGradeList.get(groupPosition);
        TextView grade_tv = (TextView) convertView.findViewById(R.id.class_select_grade_tv);
        // For example, a grade with three classes shows its name followed by "(3)".
        grade_tv.setText(schoolGrade.getGradename() + "(" + schoolGrade.getSchoolClassList().size() + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_class_select_child, parent, false);
        }
        SchoolClass schoolClass = schoolGradeList.get(groupPosition).getSchoolClassList().get(childPosition);
        TextView class_tv = (TextView) convertView.findViewById(R.id.class_select_class_tv);
        class_tv.setText(schoolClass.getClassname());
        return convertView;
    }

    /**
     * 班级可以点击
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
