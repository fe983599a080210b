/*
 * Builds the PendingIntent a push notification opens, choosing the screen from the numeric type:
 * details for an id, the Play Store for a store link, an in-app web view for a URL, and the splash
 * screen for any other value. Every branch uses FLAG_UPDATE_CURRENT, so a new PendingIntent with
 * an existing request code replaces that one's extras.
 */
package com.hotel.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hotel.activity.DetailsActivity;
import com.hotel.activity.SplashActivity;
import com.hotel.activity.WebViewActivity;
import com.hotel.gcm.manager.GCMManager;

public class RedirectionMaster {
	// obj[0] is the target id, obj[1] the url; each target gets its own request code, so that a
	// later push doesn't overwrite the extras of a notification not yet tapped
	public static PendingIntent redirect(Context mContext, int type, Object... obj) {
		if (type == GCMManager.TypeNotif.ID.getValue())
			return PendingIntent.getActivity(mContext, (Integer) obj[0], new Intent(mContext, DetailsActivity.class)
					.putExtra("gcm_id", (Integer) obj[0])
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_UPDATE_CURRENT);

		else if (type == GCMManager.TypeNotif.STORE.getValue())
			return PendingIntent.getActivity(mContext, 1301, getIntentGooglePlay((String) obj[1]), PendingIntent.FLAG_UPDATE_CURRENT);
		else if (type == GCMManager.TypeNotif.URL.getValue())
			return PendingIntent.getActivity(mContext, ((String) obj[1]).hashCode(), new Intent(mContext, WebViewActivity.class).putExtra("gcm_u", (String) obj[1])
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_UPDATE_CURRENT);
		else
			return PendingIntent.getActivity(mContext, 1303, new Intent(mContext, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static Intent getIntentGooglePlay(String url) {
		if (url.contains("https://play.google.com/store/apps/"))
			return new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("https://play.google.com/store/apps/", "market://")));
		else if (url.contains("http://play.google.com/store/apps/"))
			return new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("http://play.google.com/store/apps/", "market://")));
		else
			return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}
}
