/*
 * Pairs a grade name with its classes. The list reference is stored as passed, so later changes to
 * that list show through getSchoolClassList.
 */
package com.selvabex.beans;

import java.util.List;

/**
 * A grade of the school with its classes.
 */
public class SchoolGrade {
	private String gradename;
	private List<SchoolClass> schoolClassList;

	public SchoolGrade(String gradename, List<SchoolClass> schoolClassList) {
		this.gradename = gradename;
		this.schoolClassList = schoolClassList;
	}

	public String getGradename() {
		return gradename;
	}

	public List<SchoolClass> getSchoolClassList() {
		return schoolClassList;
	}
}
