// Stand-in for Google Maps' BitmapDescriptorFactory (Google Play services), which no package
// registry serves.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
