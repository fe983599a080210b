package com.hotel.widgets;

import android.content.Context;
import android.widget.Toast;

/** Shows its toast as soon as it is built. */
public class MyToast {

	public MyToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public MyToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}
}
