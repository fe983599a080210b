package com.hotel.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** Gives a WheelView its items' texts and makes their views. */
public abstract class AbstractWheelAdapter {
	private Context context;
	private int textSize = 18;

	public AbstractWheelAdapter(Context context) {
		this.context = context;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public abstract CharSequence getItemText(int index);

	public abstract int getItemsCount();

	/** The item's view; an empty one for an index outside the items. */
	public TextView getItemView(int index) {
		TextView tv = new TextView(context);
		CharSequence text = index >= 0 && index < getItemsCount() ? getItemText(index) : null;
		tv.setText(text == null ? "" : text);
		tv.setTextSize(textSize);
		tv.setTextColor(Color.GRAY);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		return tv;
	}
}
