/*
 * Drives the home screen's five-page pager through its indicator, swipes and buttons, and checks
 * what each page shows and what the app records. The indicator's three children are the previous
 * page's title, the current one and the next one, and clicking the third moves one page on. The
 * map and around-me buttons are shown on the nearest page and hidden on the other pages checked
 * here. Page views are read back from the analytics tracker's log lines, in the order they were
 * written.
 */
package com.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hotel.activity.CommentActivity;
import com.hotel.activity.DetailsActivity;
import com.hotel.activity.MainActivity;
import com.hotel.activity.R;
import com.hotel.model.Hotel;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

	@Test
	public void pagerMovesByArrowsAndSwipesAndReloadsFavourites() throws Exception {
		setLocation(LAT, LG);
		MainActivity main = launch();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		ViewGroup indicator = (ViewGroup) main.findViewById(R.id.indicator);
		assertEquals(5, pager.getAdapter().getCount());
		assertTitles(indicator, null, "Recommandés", "Les mieux notés >");
		assertButtons(main, View.INVISIBLE);
		// Three clicks on the next title move from page 0 to page 3, the nearest page.
		for (int i = 0; i < 3; i++)
			indicator.getChildAt(2).performClick();
		assertTitles(indicator, "< Les plus commentés", "À proximité", "Favoris >");
		assertButtons(main, View.VISIBLE);
		swipe(pager, -1);
		assertEquals(4, pager.getCurrentItem());
		assertTitles(indicator, "< À proximité", "Favoris", null);
		assertButtons(main, View.INVISIBLE);
		final ListView favourites = list(main, 4).getRefreshableView();
		waitFor(() -> toast(R.string.no_favourite_found));
		// hotel 1 is added from the nearest page, then the favourites page is reached again
		swipe(pager, 1);
		assertEquals(3, pager.getCurrentItem());
		assertButtons(main, View.VISIBLE);
		final ListView nearest = list(main, 3).getRefreshableView();
		waitFor(() -> nearest.getAdapter() != null);
		// Child 1 is the first hotel row, just below the pull header; the dialog's positive button
		// confirms adding it.
		nearest.getChildAt(1).findViewById(R.id.btn_favourite).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		// The success toast is matched on its ending only, unlike toast(), which needs the whole
		// text to match.
		waitFor(() -> ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.success_add_to_favourite)));
		assertEquals(2, favourites.getCount()); // the pull header and footer only
		// The favourites list does not take in the new hotel while the pager is away from it;
		// moving from page 3 to page 4 reloads it and adds one row.
		indicator.getChildAt(2).performClick();
		waitFor(() -> favourites.getCount() == 3);
		assertEquals(1, ((Hotel) favourites.getItemAtPosition(1)).getId());
	}

	@Test
	public void leavingNearestPageClosesItsPopup() throws Exception {
		setLocation(LAT, LG);
		MainActivity main = launch();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		ViewGroup indicator = (ViewGroup) main.findViewById(R.id.indicator);
		// On page 0 the previous title is hidden, and clicking it leaves the pager where it is.
		indicator.getChildAt(0).performClick();
		assertEquals(0, pager.getCurrentItem());
		// the search button jumps to the nearest page
		main.findViewById(R.id.btn_search).performClick();
		assertEquals(3, pager.getCurrentItem());
		shadowOf(app).getLatestPopupWindow().dismiss();
		final ListView nearest = list(main, 3).getRefreshableView();
		waitFor(() -> nearest.getAdapter() != null);
		main.findViewById(R.id.btn_nearest).performClick();
		PopupWindow around = shadowOf(app).getLatestPopupWindow();
		assertTrue(around.isShowing());
		// Moving on to the favourites page dismisses the around-me popup.
		indicator.getChildAt(2).performClick();
		assertFalse(around.isShowing());
		indicator.getChildAt(2).performClick(); // next on the last page stays there
		assertEquals(4, pager.getCurrentItem());
	}

	@Test
	public void screensRecordPageViewsAndHoldEmptyBanners() throws Exception {
		MainActivity main = launch();
		final ListView recommended = list(main, 0).getRefreshableView();
		waitFor(() -> recommended.getAdapter() != null);
		// The three clicks stop on page 3, yet the expected views below also name
		// FavouriteFragment.
		for (int i = 0; i < 3; i++)
			((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(2).performClick();
		// Position 1 is the first hotel; the started intent is built into the details screen by
		// hand, and the comment screen is built the same way.
		recommended.performItemClick(recommended.getChildAt(1), 1, 1);
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		details.findViewById(R.id.btn_add_comment).performClick();
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		assertEquals(Arrays.asList("MainActivity", "RecommandationFragment", "MostRatedFragment",
				"MostCommentedFragment", "NearestFragment", "FavouriteFragment", "DetailsActivity",
				"CommentActivity"), pageViews());
		for (Activity screen : new Activity[] { main, details, comments })
			assertTrue(screen.findViewById(R.id.adview) instanceof MoPubView);
	}

	@Test
	public void screenOpenedWithoutHomeStartsTheTrackerSession() throws Exception {
		// as a push opens a hotel's details: no home screen, so no tracker yet
		Robolectric.buildActivity(DetailsActivity.class,
				new Intent(app, DetailsActivity.class).putExtra("gcm_id", 5)).setup();
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals(Arrays.asList("DetailsActivity"), pageViews());
		// The tracker is a static field, and the details screen has set it without the home screen
		// starting in this test.
		assertTrue(MainActivity.tracker != null);
	}

	boolean toast(int id) {
		return app.getString(id).equals(ShadowToast.getTextOfLatestToast());
	}

	private static List<String> pageViews() {
		List<String> pages = new ArrayList<String>();
		// Each message logged under the tracker's tag counts as one page view, kept in log order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker"))
			pages.add(item.msg);
		return pages;
	}

	private static void assertTitles(ViewGroup indicator, String... titles) {
		// Three titles are expected, one per indicator child; fewer entries throw an index error,
		// and extra ones are ignored.
		for (int i = 0; i < 3; i++) {
			TextView title = (TextView) indicator.getChildAt(i);
			// A null title means that slot is hidden and its text is not checked.
			assertEquals(titles[i] == null ? View.INVISIBLE : View.VISIBLE, title.getVisibility());
			if (titles[i] != null)
				assertEquals(titles[i], title.getText().toString());
		}
	}

	private static void assertButtons(MainActivity main, int visibility) {
		assertEquals(visibility, main.findViewById(R.id.btn_carte).getVisibility());
		assertEquals(visibility, main.findViewById(R.id.btn_nearest).getVisibility());
	}

	/** Drags the pager 40% of its width: dir -1 to the next page, 1 to the previous. */
	private static void swipe(View pager, int dir) {
		long t = SystemClock.uptimeMillis();
		// The drag starts at the pager's centre. For a 480-pixel-wide pager with dir -1, dx is
		// -192, so the finger ends 192 pixels to the left. A pager with no width gives no drag.
		float y = pager.getHeight() / 2f, x = pager.getWidth() / 2f, dx = dir * pager.getWidth() * 0.4f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves, 20 ms apart, each add a fifth of dx, so the pager sees a steady drag rather
		// than one jump.
		for (int i = 1; i <= 5; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Runs the tasks queued on the main looper, so the page change is handled before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
