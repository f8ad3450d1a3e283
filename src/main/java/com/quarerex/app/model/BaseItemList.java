/*
 * Adds to the item fields banner and background paths, an icon, and a list of child items of type
 * T. total_items is set separately and not derived from the list, so it can differ from
 * items.size().
 */
package com.quarerex.app.model;

import java.util.ArrayList;
import java.util.List;

public class BaseItemList<T> extends BaseItem {

	private String icon;
	private String bannerDirectoryPath;
	private String bannerImageFilename;
	private String backgroundDirectoryPath;
	/**
	 * Starts as an empty list, so getItems is non-null unless setItems receives null.
	 */
	private List<T> items = new ArrayList<T>();
	private int total_items;

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public String getBannerDirectoryPath() {
		return bannerDirectoryPath;
	}

	public void setBannerDirectoryPath(String bannerDirectoryPath) {
		this.bannerDirectoryPath = bannerDirectoryPath;
	}

	public String getBannerImageFilename() {
		return bannerImageFilename;
	}

	public void setBannerImageFilename(String bannerImageFilename) {
		this.bannerImageFilename = bannerImageFilename;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBackgroundDirectoryPath() {
		return backgroundDirectoryPath;
	}

	public void setBackgroundDirectoryPath(String backgroundDirectoryPath) {
		this.backgroundDirectoryPath = backgroundDirectoryPath;
	}

	public int getTotalItems() {
		return total_items;
	}

	public void setTotalItems(int total_items) {
		this.total_items = total_items;
	}

}
