// Stand-in for Google Maps' BitmapDescriptor (Google Play services), which no package registry
// serves. The stand-in map draws no icons, so it holds nothing.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
