package com.selvabex.beans;

import java.util.List;

/**
 * A class of a grade with its own news columns. "selected" is the chooser's state on the device.
 */
public class SchoolClass {
	private String classid;
	private String classname;
	private String gradename;
	private List<NewsMenu> newsMenuList;
	private boolean selected;

	public SchoolClass(String classid, String classname, String gradename, List<NewsMenu> newsMenuList) {
		this.classid = classid;
		this.classname = classname;
		this.gradename = gradename;
		this.newsMenuList = newsMenuList;
	}

	public String getClassid() {
		return classid;
	}

	public String getClassname() {
		return classname;
	}

	public String getGradename() {
		return gradename;
	}

	public List<NewsMenu> getNewsMenuList() {
		return newsMenuList;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
