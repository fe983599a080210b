/*
 * Draws a three-title strip for a ViewPager and keeps it in step with the pager. The constructor
 * adds three equal-width titles. init stores the start position, the page count and the title
 * provider. Each later page selection arrives through onPageSelected, which stores the new
 * position and redraws. update is where the titles get their text; it hides the side titles at
 * either end of the pager. Taps on the titles and page changes go to optional listeners, which are
 * checked for null at call time, so they may be set before or after init.
 */
package com.hotel.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows "< previous", the current page's title and "next >" for a ViewPager, and follows its
 * page changes. Children: 0 previous, 1 current, 2 next.
 */
public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	/**
	 * The constructor adds these in this order, so callers can reach them as getChildAt(0), (1)
	 * and (2), as FavouritesTest does for "next".
	 */
	private TextView previous, current, next;
	/**
	 * pageCount only bounds the next title: it shows while position is below pageCount - 1.
	 */
	private int position, pageCount;
	private PageInfoProvider provider;
	/**
	 * Stored as well as applied, so that each update reapplies it to the current title and a
	 * colour set before init is kept.
	 */
	private int focusedColor = Color.BLACK;
	private OnSwipeListener swipeListener;
	/**
	 * This is the nested OnClickListener, which hides View.OnClickListener inside the class; that
	 * is why the constructor spells out View.OnClickListener.
	 */
	private OnClickListener clickListener;

	public interface PageInfoProvider {
		String getTitle(int pos);
	}

	public interface OnSwipeListener {
		void onSwipe(int position);
	}

	public interface OnClickListener {
		void onPreviousClicked(View v);

		void onNextClicked(View v);

		void onCurrentClicked(View v);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Text sizes are in scaled pixels, the default unit of TextView.setTextSize(float), so the
		// centre title is larger than the side ones.
		previous = addTitle(context, Gravity.LEFT, 13);
		current = addTitle(context, Gravity.CENTER, 16);
		next = addTitle(context, Gravity.RIGHT, 13);

		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null)
					clickListener.onPreviousClicked(v);
			}
		});
		current.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null)
					clickListener.onCurrentClicked(v);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null)
					clickListener.onNextClicked(v);
			}
		});
	}

	/**
	 * Each title has width 0 and weight 1, so the three titles split the strip's width equally
	 * whatever text they hold.
	 */
	private TextView addTitle(Context context, int gravity, int textSize) {
		TextView tv = new TextView(context);
		tv.setGravity(gravity | Gravity.CENTER_VERTICAL);
		tv.setTextSize(textSize);
		tv.setTextColor(Color.GRAY);
		tv.setSingleLine(true);
		// 8 density-independent pixels converted to pixels, e.g. 16 pixels at density 2.0; the
		// cast truncates any fraction.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	/**
	 * Must be called for any text to show, because update returns early while provider is null.
	 * The provider is asked only for position - 1, position and position + 1.
	 */
	public void init(int position, int pageCount, PageInfoProvider provider) {
		this.position = position;
		this.pageCount = pageCount;
		this.provider = provider;
		update();
	}

	/** rgb: red, green and blue, 0-255, of the current title. */
	public void setFocusedTextColor(int[] rgb) {
		// rgb needs at least three entries.
		focusedColor = Color.rgb(rgb[0], rgb[1], rgb[2]);
		current.setTextColor(focusedColor);
	}

	public int getCurrentPosition() {
		return position;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		swipeListener = listener;
	}

	/**
	 * This overloads View.setOnClickListener because its parameter is the nested interface. It
	 * does not make the strip itself clickable; it only receives taps on the three titles.
	 */
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	private void update() {
		if (provider == null)
			return;
		current.setText(provider.getTitle(position));
		current.setTextColor(focusedColor);
		// Kept INVISIBLE rather than GONE so the current title stays centred.
		if (position > 0) {
			// Example: with pageCount 5, position 0 hides previous and shows title 1 as next;
			// position 4 shows title 3 as previous and hides next.
			previous.setText("< " + provider.getTitle(position - 1));
			previous.setVisibility(VISIBLE);
		} else {
			previous.setVisibility(INVISIBLE);
		}
		// With pageCount 0 or 1 the next title is hidden even at position 0.
		if (position < pageCount - 1) {
			next.setText(provider.getTitle(position + 1) + " >");
			next.setVisibility(VISIBLE);
		} else {
			next.setVisibility(INVISIBLE);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The position is stored and the strip redrawn before the swipe listener runs, so
		// getCurrentPosition already returns the new page inside onSwipe.
		this.position = position;
		update();
		if (swipeListener != null)
			swipeListener.onSwipe(position);
	}

	/**
	 * Scroll progress is ignored; only a settled page selection redraws the strip.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
