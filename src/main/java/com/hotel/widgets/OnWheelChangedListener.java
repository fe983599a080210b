/*
 * Receives a WheelView along with its old and new values.
 */
package com.hotel.widgets;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
