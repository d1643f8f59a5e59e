package com.selvabex.beans;

/**
 * A favourite news item of the user: the favourite's id, the news id, its title and page url.
 */
public class Favorite {
	private String id;
	private String newsId;
	private String title;
	private String url;

	public Favorite(String id, String newsId, String title, String url) {
		this.id = id;
		this.newsId = newsId;
		this.title = title;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getNewsId() {
		return newsId;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
