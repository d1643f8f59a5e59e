package com.selvabex.app.notice.bean;

import java.util.List;

/**
 * A group of contacts: a teachers' department or a students' class, with its members.
 */
public class ContactGroup {
    private String groupName;
    private List<ContactMember> memberList;

    public ContactGroup(String groupName, List<ContactMember> memberList) {
        this.groupName = groupName;
        this.memberList = memberList;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<ContactMember> getMemberList() {
        return memberList;
    }

    public int getChildCount() {
        return memberList.size();
    }
}
