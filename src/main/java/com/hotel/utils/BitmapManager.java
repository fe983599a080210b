/*
 * Downloads each image on a new thread, keeps the decoded bitmap by URL behind a soft reference,
 * and posts the scaled result to the main thread. Each view's latest URL is recorded first, and a
 * finished download is applied only if the view still wants that URL. The cache holds the unscaled
 * bitmap, so scaling is redone on every use.
 */
package com.hotel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images off the UI thread, keeps them by URL and sets them scaled on their views.
 */
public enum BitmapManager {
	/**
	 * The single enum constant makes the cache and the view map shared by all callers.
	 */
	INSTANCE;

	private final Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	// the last URL each view asked for
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Bitmap placeholder;

	public void setPlaceholder(Bitmap bmp) {
		placeholder = bmp;
	}

	/**
	 * A width or height of -1 keeps the image's own size in that direction.
	 */
	public void loadBitmap(final String url, final ImageView imageView, final int width, final int height) {
		// Recorded before anything else, so an older download that finishes later sees a different
		// URL and leaves the view alone.
		imageViews.put(imageView, url);
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(scale(bitmap, width, height));
			return;
		}
		// Shown until the download lands; if the download fails the placeholder stays, and a null
		// placeholder clears the view.
		imageView.setImageBitmap(placeholder);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Bitmap downloaded = downloadBitmap(url);
				if (downloaded == null)
					return;
				final Bitmap scaled = scale(downloaded, width, height);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(scaled);
					}
				});
			}
		}.start();
	}

	private Bitmap getBitmapFromCache(String url) {
		SoftReference<Bitmap> ref = cache.get(url);
		// The garbage collector may clear the soft reference, which reads as a miss and starts a
		// new download.
		return ref == null ? null : ref.get();
	}

	private Bitmap downloadBitmap(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			// Only decodable images are cached, since decodeStream returns null for data it cannot
			// decode.
			if (bitmap != null)
				cache.put(url, new SoftReference<Bitmap>(bitmap));
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private static Bitmap scale(Bitmap bitmap, int width, int height) {
		// Each side scales on its own: a 400x300 image with width 100 and height -1 becomes
		// 100x300.
		return Bitmap.createScaledBitmap(bitmap, width == -1 ? bitmap.getWidth() : width,
				height == -1 ? bitmap.getHeight() : height, true);
	}
}
