/*
 * Turns each incoming GCM push into a system notification and reports registration changes.
 * onMessage parses the "message" extra as JSON, reads a type, text, target id and URL from it, and
 * passes them to displayNotification, which asks RedirectionMaster for the PendingIntent fired on
 * tap. onRegistered sends the new registration id with the device UID to GCMManager.register,
 * while onUnregistered only clears the registrar's registered-on-server flag.
 */
package com.hotel.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.hotel.activity.R;
import com.hotel.gcm.manager.GCMManager;
import com.hotel.utils.Functions;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onError(Context context, String message) {
	}

	@Override
	protected void onMessage(final Context context, Intent intent) {
		if(context!=null) {
			try {
				// A parse failure lands in the catch below, so a malformed push is only logged and
				// shows no notification.
				JSONObject json = new JSONObject(intent.getStringExtra("message"));
				// If the fallbacks are used, type and id are -1 and the text is the app name; -1
				// matches no TypeNotif value, so RedirectionMaster opens the splash screen.
				int type =Functions.setIntAttribute("t", json, -1);
				String message = Functions.setStringAttribute("m", json, context.getString(R.string.app_name));
				int id =Functions.setIntAttribute("i", json, -1);
				String url = Functions.setStringAttribute("u", json, "");
				
				displayNotification(context, message, type, id, url);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	
	}

	@Override
	protected void onRegistered(Context context, final String regId) {
		if(context!=null) {
			GCMManager.register(context,Functions.getUIDDevice(context) ,regId);
		}
	}	

	@Override
	protected void onUnregistered(Context context, final String regId) {
		if(context!=null) {
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
	}

	@Override
	protected boolean onRecoverableError(final Context context, String message) {
		return super.onRecoverableError(context, message);
	}

	private void displayNotification(Context context, String message , int type , int id , String url) {
	
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Deriving the id from the clock gives successive pushes different ids, so a new
		// notification is added rather than replacing the previous one.
		int notif_id =Math.abs((int)System.currentTimeMillis());
		notificationManager.notify(notif_id,
				new NotificationCompat.Builder(context).setWhen(System.currentTimeMillis())
						.setSmallIcon(R.drawable.ic_launcher)
						.setTicker( context.getString(R.string.app_name))
						.setContentTitle( context.getString(R.string.app_name))
						.setContentText(message)
						.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
						.setContentIntent(RedirectionMaster.redirect(context, type,id,url)).setAutoCancel(true).getNotification());
		
	}
}
