/*
 * Gallery entry model whose image list starts empty and is filled through the live list that
 * getImages returns, not a copy.
 */
package com.quarerex.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery entry; JSONParser adds its images to the list, which starts empty.
 */
public class GalleryItem extends BaseItem {

	private List<Image> images = new ArrayList<Image>();

	public List<Image> getImages() {
		return images;
	}
}
