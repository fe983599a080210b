package com.hotel.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A vertical picker showing the visible items around the current one, which sits in the middle
 * and is highlighted. Dragging up or down by one item's height moves to the next or previous item.
 */
public class WheelView extends LinearLayout {
	private AbstractWheelAdapter adapter;
	private int visibleItems = 5;
	private int currentItem;
	private float lastY;
	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		update();
	}

	/** Clamped to the items; kept as is until an adapter is set. */
	public void setCurrentItem(int index) {
		if (adapter == null) {
			currentItem = index;
			return;
		}
		index = clamp(index);
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			update();
			for (OnWheelChangedListener listener : changingListeners)
				listener.onChanged(this, old, index);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = clamp(currentItem);
		update();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int clamp(int index) {
		return Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
	}

	private void update() {
		removeAllViews();
		if (adapter == null)
			return;
		int first = currentItem - visibleItems / 2;
		for (int i = 0; i < visibleItems; i++) {
			TextView item = adapter.getItemView(first + i);
			if (first + i == currentItem) {
				item.setTextColor(Color.BLACK);
				item.setTypeface(Typeface.DEFAULT_BOLD);
				item.setBackgroundColor(Color.rgb(221, 221, 221));
			}
			addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	private int getItemHeight() {
		if (getHeight() > 0)
			return getHeight() / visibleItems;
		return (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Dragging up brings the following items to the middle.
			int steps = (int) ((lastY - event.getY()) / getItemHeight());
			if (steps != 0) {
				lastY -= steps * getItemHeight();
				setCurrentItem(currentItem + steps);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
