/*
 * Checks the search menu on the nearest page. Each menu item opens a dialog for a name, a city,
 * options or a star rating, and confirming reloads the list with that filter added to the ones
 * already set. search() taps a menu item, runs the given input against the dialog's static fields,
 * confirms, and waits for the progress dialog to close before returning the listed ids. The pull
 * list is reached as the grandparent of the list view.
 */
package com.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hotel.activity.MainActivity;
import com.hotel.activity.R;
import com.hotel.widgets.AppDialog;
import com.hotel.widgets.WheelView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.HotelWebService;

public class SearchTest extends AppTest {
	/**
	 * Child indexes of the items in the search menu popup.
	 */
	private static final int NAME = 0, CITY = 1, OPTIONS = 2, STARS = 3;
	private MainActivity main;
	private ListView list;

	@Test
	public void eachSearchKeepsTheOtherFilters() throws Exception {
		open();
		assertEquals(ids(18, 19, 20, 21, 22, 23, 24, 25), search(CITY, () -> moveWheel(2)));
		assertEquals(ids(18, 20, 22, 25), search(OPTIONS, () -> tick(4)));
		assertEquals(ids(20, 22, 25), search(STARS, () -> AppDialog.rbEtoiles.setRating(4)));
		// With the other three filters still applied, only hotel 22 matches the name.
		assertEquals(ids(22), search(NAME, () -> AppDialog.editName.setText(" palm ")));
		// an empty name leaves the name filter out
		assertEquals(ids(20, 22, 25), search(NAME, () -> AppDialog.editName.setText("  ")));
	}

	@Test
	public void optionFlagsFollowTheOptionsOrderAndToutesLeavesTheCityOut() throws Exception {
		open();
		// Piscine and Spa: flags 1,0,0,0,1,0
		assertEquals(ids(5, 6, 18, 20, 22, 25, 26, 32, 33, 36), search(OPTIONS, () -> tick(0, 4)));
		// City item 4, with the same options, narrows the ten hotels to two.
		assertEquals(ids(33, 36), search(CITY, () -> moveWheel(4)));
		// the dialogs reopen on the last city and ticks
		assertEquals(10, search(CITY, () -> {
			assertEquals(4, AppDialog.wheel.getCurrentItem());
			// Dragging back four items returns to item 0, Toutes, so only the options filter is
			// left and ten hotels come back.
			moveWheel(-4);
		}).size());
		// nothing ticked leaves the options out: every hotel, 30 a page, pull armed
		assertEquals(30, search(OPTIONS, () -> {
			assertTrue(box(0).isChecked() && box(4).isChecked() && !box(1).isChecked());
			tick(0, 4);
		}).size());
		assertEquals(Mode.PULL_FROM_END, ((PullToRefreshListView) list.getParent().getParent()).getMode());
	}

	@Test
	public void pullAfterASearchLoadsTheSearchsNextPage() throws Exception {
		open();
		assertEquals(30, search(NAME, () -> AppDialog.editName.setText("a")).size());
		pull((PullToRefreshListView) list.getParent().getParent());
		waitFor(() -> hotels(list).size() > 30);
		// the 36 hotels whose name holds an a: all but 14, 16, 17 and 34
		assertEquals(36, new HashSet<Integer>(hotels(list)).size());
		assertFalse(hotels(list).contains(14));
	}

	@Test
	public void emptyOrFailedSearchToasts() throws Exception {
		open();
		// The search runs while the server is stopped, so its load fails.
		server.stop(0);
		// the nearest hotels stay listed, and no pull reaches for a page of their own
		assertEquals(30, search(CITY, () -> moveWheel(1)).size());
		assertEquals(app.getString(R.string.error_loading), ShadowToast.getTextOfLatestToast());
		assertEquals(Mode.DISABLED, ((PullToRefreshListView) list.getParent().getParent()).getMode());
		server = HotelWebService.start(Uri.parse(app.getString(R.string.domain)).getPort());
		// ids() with no arguments is an empty list, the result when no hotel matches.
		assertEquals(ids(), search(NAME, () -> AppDialog.editName.setText("Yasmine Palace")));
		assertEquals(app.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
	}

	private void open() throws Exception {
		setLocation(LAT, LG);
		main = launch();
		main.findViewById(R.id.btn_search).performClick();
		// Dismisses the menu that the search button also shows when it moves to the nearest page.
		shadowOf(app).getLatestPopupWindow().dismiss();
		list = list(main, 3).getRefreshableView();
		// the nearest load must end first: a search while it runs is refused
		waitFor(() -> list.getAdapter() != null);
	}

	/** Opens the search menu, taps its item, gives the dialog its input and confirms. */
	private List<Integer> search(int item, Runnable input) throws Exception {
		main.findViewById(R.id.btn_search).performClick();
		((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(item).performClick();
		input.run();
		// button1 is the dialog's positive button; the dialog shown after it is the progress
		// dialog to wait on.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		return hotels(list);
	}

	/** Drags the city wheel up by the given number of items. */
	private static void moveWheel(int items) {
		WheelView wheel = AppDialog.wheel;
		// An item is a third of the wheel's height, or 40 dp when the wheel has no height yet.
		int itemHeight = wheel.getHeight() > 0 ? wheel.getHeight() / 3
				: (int) (40 * wheel.getResources().getDisplayMetrics().density);
		long t = SystemClock.uptimeMillis();
		// With 40-pixel items and items 2, the finger moves up from 200 to 120; a negative count
		// drags down.
		float y = 5 * itemHeight, end = y - items * itemHeight;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, end, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, end, 0));
	}

	private static CheckBox box(int option) {
		// The checkboxes sit in the spinner's first child, in the order of the options.
		return (CheckBox) ((ViewGroup) AppDialog.mSpinner.getChildAt(0)).getChildAt(option);
	}

	private static void tick(int... options) {
		// performClick toggles a box, so ticking it twice clears it.
		for (int option : options)
			box(option).performClick();
	}

	private static List<Integer> ids(Integer... ids) {
		return Arrays.asList(ids);
	}
}
