/*
 * Makes the GCM library's broadcast receiver hand received intents to GCMIntentService, named by
 * its canonical class name.
 */
package com.hotel.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMRedirectedBroadcastReceiver extends GCMBroadcastReceiver {

	protected String getGCMIntentServiceClassName(Context context) { 
	 	return GCMIntentService.class.getCanonicalName(); 
	}

}
