/*
 * Holds one row of the manage-news list. Id, title, date and url are fixed at construction, and
 * only the status has a setter.
 */
package com.selvabex.beans;

/**
 * A news item in the manage-news list. status "1" published, "0" forbidden.
 */
public class AdminNews {
	private String id;
	private String title;
	private String date;
	private String url;
	private String status;

	public AdminNews(String id, String title, String date, String url, String status) {
		this.id = id;
		this.title = title;
		this.date = date;
		this.url = url;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getUrl() {
		return url;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Replaces the status string as given, with no check that it is "0" or "1".
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
