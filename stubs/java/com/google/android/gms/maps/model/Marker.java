/* Stand-in for Google Maps (com.google.android.gms.maps.model), which no registry serves. */
package com.google.android.gms.maps.model;

public final class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	@Override
	public String toString() {
		return options.title + " (" + options.position + ")";
	}
}
