/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves; it renders no
 * map. Its view shows the camera in a first row and each marker as a row below it; tapping a
 * marker's row stands for tapping its info window.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final LinearLayout rows;
	private final TextView camera;
	private LatLng target;
	private float zoom;
	private OnInfoWindowClickListener onInfoWindowClickListener;

	GoogleMap(LinearLayout rows) {
		this.rows = rows;
		camera = new TextView(rows.getContext());
		rows.addView(camera);
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options);
		TextView row = new TextView(rows.getContext());
		row.setText(marker.toString());
		row.setPadding(0, 16, 0, 16);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onInfoWindowClickListener != null)
					onInfoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		rows.addView(row);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
			zoom = update.zoom;
		}
		// Unlike Google Maps, the zoom is not clamped to the map's minimum and maximum levels.
		zoom += update.zoomBy;
		camera.setText("Camera: " + target + " zoom " + zoom);
	}

	/**
	 * Applies at once with no animation, unlike Google Maps.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}
}
