package com.selvabex.app.notice.bean;

/**
 * A person a notice can be sent to; "selected" is the chooser's state on the device.
 */
public class ContactMember {
    private String memberId;
    private String memberName;
    private boolean selected;

    public ContactMember(String memberId, String memberName) {
        this.memberId = memberId;
        this.memberName = memberName;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
