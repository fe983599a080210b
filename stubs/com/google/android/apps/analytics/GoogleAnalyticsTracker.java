// Stand-in for the old Google Analytics tracker (Google Analytics SDK for Android 1.x), which no
// package registry serves; an analytics service is not rebuilt here. It keeps the page views of
// its session and logs each with Log.i("GoogleAnalyticsTracker", page); nothing is sent.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance;

	private final ArrayList<String> pageViews = new ArrayList<String>();

	private GoogleAnalyticsTracker() {
	}

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null)
			instance = new GoogleAnalyticsTracker();
		return instance;
	}

	public synchronized void startNewSession(String accountId, int dispatchPeriod, Context context) {
		pageViews.clear();
	}

	public synchronized void trackPageView(String page) {
		pageViews.add(page);
		Log.i(TAG, page);
	}

	public void dispatch() {
	}

	public void stopSession() {
	}
}
