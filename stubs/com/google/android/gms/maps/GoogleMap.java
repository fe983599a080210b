// Stand-in for Google Maps' GoogleMap (Google Play services), which no package registry serves; a
// map renderer is not rebuilt here. It keeps the markers and the camera it is given and writes
// them as text into its fragment's view: one line per marker title, then the camera.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class GoogleMap {

	private final ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraUpdate camera;
	private TextView view;

	GoogleMap() {
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		show();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
		show();
	}

	// Called by SupportMapFragment when its view is made (or dropped).
	void setView(TextView view) {
		this.view = view;
		show();
	}

	private void show() {
		if (view == null)
			return;
		StringBuilder text = new StringBuilder();
		for (MarkerOptions marker : markers)
			text.append(marker.getTitle()).append('\n');
		if (camera != null)
			text.append("camera: ").append(camera.target.latitude).append(", ")
					.append(camera.target.longitude).append(" zoom ").append(camera.zoom);
		view.setText(text);
	}
}
