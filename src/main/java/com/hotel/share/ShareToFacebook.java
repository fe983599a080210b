package com.hotel.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Shares a text and a photo's URL on Facebook. The Facebook SDK isn't here, so this goes through
 * Android's share intent aimed at the Facebook app, or, when that app isn't installed, through
 * Facebook's web share page in the browser.
 */
public class ShareToFacebook extends AsyncTask<Void, Void, Intent> {

	private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	private static final String SHARER_URL = "https://www.facebook.com/sharer/sharer.php?u=";

	private final String imageUrl;
	private final String text;
	private final Activity activity;

	public ShareToFacebook(String imageUrl, String text, Activity activity) {
		this.imageUrl = imageUrl;
		this.text = text;
		this.activity = activity;
	}

	@Override
	protected Intent doInBackground(Void... params) {
		try {
			activity.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + imageUrl);
			intent.setPackage(FACEBOOK_PACKAGE);
			return intent;
		} catch (PackageManager.NameNotFoundException e) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse(SHARER_URL + Uri.encode(imageUrl)));
		}
	}

	@Override
	protected void onPostExecute(Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
