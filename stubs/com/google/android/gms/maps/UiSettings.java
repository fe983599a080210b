// Stand-in for Google Maps' UiSettings (Google Play services), which no package registry serves.
// The stand-in map has no gestures; the setting is only kept.
package com.google.android.gms.maps;

public class UiSettings {

	private boolean scrollGesturesEnabled = true;

	UiSettings() {
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}
}
