/*
 * Builds a dialog in code, without a layout file. The Builder collects a title, a message or
 * content view, button texts and listeners. create stacks them in a vertical layout: a dark title
 * bar above the body, and a row of buttons below. The views get the framework ids title, message,
 * button1 and button2, so callers can find them with findViewById.
 */
package com.hotel.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The app's dialog: a title bar, a message or a content view, and up to two buttons. */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private static final int DEFAULT_BACKGROUND = Color.rgb(238, 238, 238);

		private Context context;
		private String colour;
		private String title, message, positiveText, negativeText;
		private View contentView;
		private DialogInterface.OnClickListener positiveListener, negativeListener;
		/**
		 * Off by default: unless setCancelable(true) is called, the back key does not close the
		 * dialog.
		 */
		private boolean cancelable = false;

		/** colour: the body's background as "#RRGGBB", null for the default. */
		public Builder(Context context, String colour) {
			this.context = context;
			this.colour = colour;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// Must come before setContentView, because the framework rejects window features
			// requested after content is added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 10 dp converted to pixels: on a screen with density 2.0 the padding is 20 px.
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);

			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			// Color.parseColor throws IllegalArgumentException for a string it cannot read, such
			// as "#12".
			root.setBackgroundColor(colour == null ? DEFAULT_BACKGROUND : Color.parseColor(colour));

			if (title != null) {
				TextView tvTitle = new TextView(context);
				tvTitle.setId(android.R.id.title);
				tvTitle.setText(title);
				tvTitle.setTextSize(18);
				tvTitle.setTextColor(Color.WHITE);
				tvTitle.setBackgroundColor(Color.rgb(51, 51, 51));
				tvTitle.setPadding(pad, pad, pad, pad);
				root.addView(tvTitle, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			// A content view wins over a message: when both are set, the message is never shown.
			if (contentView != null) {
				root.addView(contentView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			} else if (message != null) {
				TextView tvMessage = new TextView(context);
				tvMessage.setId(android.R.id.message);
				tvMessage.setText(message);
				tvMessage.setTextSize(16);
				tvMessage.setTextColor(Color.BLACK);
				tvMessage.setPadding(pad, pad, pad, pad);
				root.addView(tvMessage);
			}

			LinearLayout buttons = new LinearLayout(context);
			buttons.setGravity(Gravity.CENTER);
			// Positive is added before negative, so it sits on the left of the horizontal row. A
			// button with null text is skipped, and with neither button the row stays empty.
			addButton(dialog, buttons, android.R.id.button1, positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			addButton(dialog, buttons, android.R.id.button2, negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			root.addView(buttons, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			dialog.setContentView(root);
			dialog.setCancelable(cancelable);
			return dialog;
		}

		private void addButton(final CustomDialog dialog, LinearLayout buttons, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null)
				return;
			Button button = new Button(context);
			button.setId(id);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A given listener is called with the dialog and which, but it must dismiss
					// the dialog itself; without a listener, a click just dismisses it.
					if (listener != null)
						listener.onClick(dialog, which);
					else
						dialog.dismiss();
				}
			});
			// Width 0 with weight 1 splits the row equally, so two buttons take half each.
			buttons.addView(button, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
