/*
 * Asks the system's connectivity service whether a network can be used right now.
 */
package com.hotel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ChecKConnection {

	private Context context;

	public ChecKConnection(Context context) {
		this.context = context;
	}

	/**
	 * True when the active network is connected.
	 */
	public boolean verifierconnexion() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, as in airplane mode, which counts as not connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
