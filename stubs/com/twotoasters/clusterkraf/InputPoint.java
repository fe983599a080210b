// Stand-in for clusterkraf's InputPoint (Two Toasters' marker clustering library), which no
// package registry serves: a map position and the object it marks.
package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.model.LatLng;

public class InputPoint {

	private final LatLng mapPosition;
	private final Object tag;

	public InputPoint(LatLng mapPosition, Object tag) {
		this.mapPosition = mapPosition;
		this.tag = tag;
	}

	public LatLng getMapPosition() {
		return mapPosition;
	}

	public Object getTag() {
		return tag;
	}
}
