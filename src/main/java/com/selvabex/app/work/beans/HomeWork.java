package com.selvabex.app.work.beans;

/**
 * A homework item: its title, the class it is for, whether it was handed in ("是"/"否") and its time.
 */
public class HomeWork {
    private String title;
    private String classname;
    private String issumbit;
    private String time;

    public HomeWork(String title, String classname, String issumbit, String time) {
        this.title = title;
        this.classname = classname;
        this.issumbit = issumbit;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getClassname() {
        return classname;
    }

    public String getIssumbit() {
        return issumbit;
    }

    public String getTime() {
        return time;
    }
}
