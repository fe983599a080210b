package com.hotel.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Runs onLoadStarted on its own thread while a progress dialog shows, then closes the dialog and
 * runs onLoadFinished on the UI thread.
 */
public abstract class ProgressTraitment {

	private Activity activity;

	public ProgressTraitment(Activity activity) {
		this.activity = activity;
	}

	public abstract void onLoadStarted();

	public abstract void onLoadFinished();

	public void DoTraitemnt(String title, String message) {
		final ProgressDialog dialog = ProgressDialog.show(activity, title, message, true);
		new BackgroundTask(activity) {
			@Override
			public void onLoadStarted() {
				ProgressTraitment.this.onLoadStarted();
			}

			@Override
			public void onLoadFinished() {
				dialog.dismiss();
				ProgressTraitment.this.onLoadFinished();
			}
		}.doWork();
	}
}
