package com.hotel.utils;

import android.widget.ImageView;

/**
 * The option icons' loader: BitmapManager under another name.
 */
public enum BitmapManagerOptions {
	INSTANCE;

	public void loadBitmap(String url, ImageView imageView, int width, int height) {
		BitmapManager.INSTANCE.loadBitmap(url, imageView, width, height);
	}
}
