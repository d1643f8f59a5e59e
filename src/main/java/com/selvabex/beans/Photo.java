package com.selvabex.beans;

/**
 * A picture picked on the device: its file path, the description typed for it, whether it is
 * selected in the album, and whether it is a temporary file (a camera shot) to delete afterwards.
 */
public class Photo {
	private String path;
	private String description;
	private boolean selected;
	private boolean temporary;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isTemporary() {
		return temporary;
	}

	public void setTemporary(boolean temporary) {
		this.temporary = temporary;
	}
}
