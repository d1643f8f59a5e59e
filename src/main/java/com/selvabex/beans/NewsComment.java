/*
 * Holds one comment's author name, date and text. All three are set in the constructor and have no
 * setters.
 */
package com.selvabex.beans;

/**
 * A published comment under a news item.
 */
public class NewsComment {
	private String name;
	private String date;
	private String content;

	public NewsComment(String name, String date, String content) {
		this.name = name;
		this.date = date;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}
}
