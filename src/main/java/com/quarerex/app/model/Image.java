/*
 * Holds one gallery image's filename and URL; the URL can be set here but has no getter.
 */
package com.quarerex.app.model;

/**
 * One image of a gallery item.
 */
public class Image {

	private String filename;
	private String url;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
