package com.selvabex.beans;

/**
 * A comment as the manage-comments screen shows it: the news it belongs to (title, id, page url)
 * and its review status ("0" waiting, "1" approved).
 */
public class Comment {
	private String id;
	private String title;
	private String date;
	private String comment_content;
	private String status;
	private String url;
	private String newsId;

	public Comment(String id, String title, String date, String comment_content, String status,
			String url, String newsId) {
		this.id = id;
		this.title = title;
		this.date = date;
		this.comment_content = comment_content;
		this.status = status;
		this.url = url;
		this.newsId = newsId;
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

	public String getComment_content() {
		return comment_content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public String getNewsId() {
		return newsId;
	}
}
