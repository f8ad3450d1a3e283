/*
 * Holds the common fields of a displayed item, read and written through getters and setters: type,
 * numeric id, names, image location, background file and where the item leads next.
 */
package com.quarerex.app.model;

public class BaseItem {

	private String type;
	private int id;
	private String name;
	private String title;
	private String imageHost;
	private String imageDirectoryPath;
	private String imageFilename;

	private String backgroundFilename;
	private String nextMobileWebUrl;
	private String nextViewType;
	private String dataUrl;

	public String getBackgroundFilename() {
		return backgroundFilename;
	}

	public void setBackgroundFilename(String backgroundFilename) {
		// A null reference and the literal text "null" are both stored as null, so callers need to
		// test only for null; any other value, including an empty string, is kept as given.
		if((backgroundFilename != null) && (!backgroundFilename.equals("null")) )
		    this.backgroundFilename = backgroundFilename;
		else
			this.backgroundFilename=null;
	}

	public String getImageFilename() {
		return imageFilename;
	}

	public void setImageFilename(String imageFilename) {
		this.imageFilename = imageFilename;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNextMobileWebUrl() {
		return nextMobileWebUrl;
	}

	public void setNextMobileWebUrl(String nextMobileWebUrl) {
		this.nextMobileWebUrl = nextMobileWebUrl;
	}

	public String getNextViewType() {
		return nextViewType;
	}

	public void setNextViewType(String nextViewType) {
		this.nextViewType = nextViewType;
	}

	public String getDataUrl() {
		return dataUrl;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}

	public String getImageDirectoryPath() {
		return imageDirectoryPath;
	}

	public void setImageDirectoryPath(String imageDirectoryPath) {
		this.imageDirectoryPath = imageDirectoryPath;
	}

	public String getImageHost() {
		return imageHost;
	}

	public void setImageHost(String imageHost) {
		this.imageHost = imageHost;
	}

}
