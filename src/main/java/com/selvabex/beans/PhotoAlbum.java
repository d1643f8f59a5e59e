package com.selvabex.beans;

import java.util.List;

/**
 * An album (folder) of pictures on the device.
 */
public class PhotoAlbum {
	private String name;
	private List<Photo> photoList;

	public PhotoAlbum(String name, List<Photo> photoList) {
		this.name = name;
		this.photoList = photoList;
	}

	public String getName() {
		return name;
	}

	public List<Photo> getPhotoList() {
		return photoList;
	}
}
