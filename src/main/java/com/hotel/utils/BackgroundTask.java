package com.hotel.utils;

import android.app.Activity;

/**
 * Runs onLoadStarted on its own thread, then onLoadFinished on the UI thread.
 */
public abstract class BackgroundTask {

	private Activity activity;
	public Thread myThread;

	public BackgroundTask(Activity activity) {
		this.activity = activity;
	}

	public abstract void onLoadStarted();

	public abstract void onLoadFinished();

	public void doWork() {
		myThread = new Thread() {
			@Override
			public void run() {
				onLoadStarted();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onLoadFinished();
					}
				});
			}
		};
		myThread.start();
	}
}
