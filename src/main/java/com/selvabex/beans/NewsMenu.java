package com.selvabex.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A news column (programa). Columns form a tree: a node that is not the last level ("islast" not
 * "true") holds its sub-columns in newsMenuList.
 */
public class NewsMenu {
	private String programa_id;
	private String programa_name;
	private String islast;
	private List<NewsMenu> newsMenuList;

	public NewsMenu(String programa_id, String programa_name) {
		this(programa_id, programa_name, "true", new ArrayList<NewsMenu>());
	}

	public NewsMenu(String programa_id, String programa_name, String islast, List<NewsMenu> newsMenuList) {
		this.programa_id = programa_id;
		this.programa_name = programa_name;
		this.islast = islast;
		this.newsMenuList = newsMenuList;
	}

	public String getPrograma_id() {
		return programa_id;
	}

	public String getPrograma_name() {
		return programa_name;
	}

	public String getIslast() {
		return islast;
	}

	public List<NewsMenu> getNewsMenuList() {
		return newsMenuList;
	}
}
