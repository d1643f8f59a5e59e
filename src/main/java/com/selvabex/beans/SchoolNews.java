/*
 * Holds one school news entry as five display strings plus an optional id, with plain getters and
 * setters and no validation, so any field may be null or empty. It implements Serializable, so a
 * whole object can be written out or passed through serialization-based channels as one unit.
 * Nothing here parses the time or checks the detail address; callers must treat them as raw text.
 */
package com.selvabex.beans;

import java.io.Serializable;

public class SchoolNews implements Serializable{
	/**
	 * A fixed version id keeps the serialized form readable across builds, as long as the set and
	 * types of the fields stay the same.
	 */
	private static final long serialVersionUID = -4047074515427345693L;
	private String newslist_image;	 //新闻缩略图
	private String newslist_head;	 //新闻标题
	private String newslist_point;	 //新闻摘要
	private String newslist_time;	 //发布时间
	private String news_info_detailed;//详讯url
	private String news_id;
	/**
	 * Leaves news_id null; call setNews_id later if an id is needed.
	 */
	public SchoolNews(String newslist_image, String newslist_head,
			String newslist_point, String newslist_time,
			String news_info_detailed) {
		super();
		this.newslist_image = newslist_image;
		this.newslist_head = newslist_head;
		this.newslist_point = newslist_point;
		this.newslist_time = newslist_time;
		this.news_info_detailed = news_info_detailed;
	}
	/**
	 * Sets all six fields, including news_id.
	 */
	public SchoolNews(String newslist_image, String newslist_head,
			String newslist_point, String newslist_time,
			String news_info_detailed, String news_id) {
		super();
		this.newslist_image = newslist_image;
		this.newslist_head = newslist_head;
		this.newslist_point = newslist_point;
		this.newslist_time = newslist_time;
		this.news_info_detailed = news_info_detailed;
		this.news_id = news_id;
	}
	public String getNewslist_image() {
		return newslist_image;
	}
	public void setNewslist_image(String newslist_image) {
		this.newslist_image = newslist_image;
	}
	public String getNewslist_head() {
		return newslist_head;
	}
	public void setNewslist_head(String newslist_head) {
		this.newslist_head = newslist_head;
	}
	public String getNewslist_point() {
		return newslist_point;
	}
	public void setNewslist_point(String newslist_point) {
		this.newslist_point = newslist_point;
	}
	public String getNewslist_time() {
		return newslist_time;
	}
	public void setNewslist_time(String newslist_time) {
		this.newslist_time = newslist_time;
	}
	public String getNews_info_detailed() {
		return news_info_detailed;
	}
	public void setNews_info_detailed(String news_info_detailed) {
		this.news_info_detailed = news_info_detailed;
	}
	public String getNews_id() {
		return news_id;
	}
	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}
	@Override
	public String toString() {
		// Null fields appear as the text "null", so a missing id reads as "news_id=null".
		return "SchoolNews [newslist_image=" + newslist_image
				+ ", newslist_head=" + newslist_head + ", newslist_point="
				+ newslist_point + ", newslist_time=" + newslist_time
				+ ", news_info_detailed=" + news_info_detailed + ", news_id="
				+ news_id + "]";
	}
	
	
}
