package com.hotel.widgets;

import android.graphics.drawable.Drawable;

/** One entry of a QuickAction: an id and its icon. */
public class ActionItem {
	private int actionId;
	private Drawable icon;

	public ActionItem(int actionId, Drawable icon) {
		this.actionId = actionId;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public Drawable getIcon() {
		return icon;
	}
}
