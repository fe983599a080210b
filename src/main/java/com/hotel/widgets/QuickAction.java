/*
 * Builds a popup of icon buttons in a LinearLayout, one per added ActionItem, and shows it at an
 * anchor view. A click reports the item's position and action id to the click listener, then
 * closes the popup, which in turn calls the dismiss listener.
 */
package com.hotel.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A popup of icons shown at an anchor view. orientation is LinearLayout's: 0 a row, 1 a column.
 */
public class QuickAction {
	private Context context;
	private PopupWindow popup;
	private LinearLayout track;
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	public QuickAction(Context context, int orientation) {
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(orientation);
		track.setBackgroundColor(Color.rgb(51, 51, 51));

		// Focusable through the last argument, so the popup takes key events such as back while it
		// is open.
		popup = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside close the popup.
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The listener is read at dismissal time, so setOnDismissListener may be called
				// after construction.
				if (dismissListener != null)
					dismissListener.onDismiss();
			}
		});
	}

	public void addActionItem(final ActionItem action) {
		// Fixed when the item is added: the first item is position 0 and the second is 1, matching
		// child order.
		final int pos = track.getChildCount();
		ImageView button = new ImageView(context);
		button.setImageDrawable(action.getIcon());
		int pad = (int) (5 * context.getResources().getDisplayMetrics().density);
		button.setPadding(pad, pad, pad, pad);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item listener runs before popup.dismiss, so it is notified ahead of the
				// dismiss listener.
				if (itemClickListener != null)
					itemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				popup.dismiss();
			}
		});
		track.addView(button);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	public void show(View anchor) {
		// Places the popup at the anchor's bottom-left corner.
		popup.showAsDropDown(anchor);
	}
}
