package com.hotel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.hotel.fragments.NearestFragment;
import com.hotel.model.Hotel;
import com.twotoasters.clusterkraf.InputPoint;

/**
 * Map of the hotels of the nearest page: one marker per point of NearestFragment.pairInputPoints,
 * titled with its hotel's name, and the camera on the points' centre. The map fragment is added
 * in code, so this screen needs no layout.
 */
public class MapFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SupportMapFragment mapFragment;
		if (savedInstanceState == null) {
			mapFragment = new SupportMapFragment();
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, mapFragment).commit();
			getSupportFragmentManager().executePendingTransactions();
		} else {
			// Restored by the fragment manager, with a new empty map.
			mapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(android.R.id.content);
		}

		setUpMap(mapFragment.getMap());
	}

	private void setUpMap(GoogleMap map) {
		for (InputPoint point : NearestFragment.pairInputPoints.second) {
			map.addMarker(new MarkerOptions()
					.position(point.getMapPosition())
					.title(((Hotel) point.getTag()).getName())
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_map_pin_toaster)));
		}
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(
				NearestFragment.pairInputPoints.first, 8));
	}
}
