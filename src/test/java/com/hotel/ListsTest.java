/*
 * Checks the home page lists: what each one loads first, how a pull fetches the next page and then
 * turns pulling off, and what a row's tap, its locate button and a recycled row do. A pull header
 * at position 0 shifts every hotel row down by one, and row() allows for this when it scrolls to a
 * hotel. Some tests stop the local web service to make a load fail, then start it again on the
 * port of the app's domain string.
 */
package com.hotel;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hotel.activity.DetailsActivity;
import com.hotel.activity.MainActivity;
import com.hotel.activity.R;
import com.hotel.model.Hotel;

import java.time.Duration;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import webservice.HotelWebService;

public class ListsTest extends AppTest {

	/** Scrolls a list to a hotel's row and returns the row's view. */
	private static View row(ListView rows, int index) {
		rows.setSelection(index + 1); // position 0 is the pull header
		// Lets the scroll and the layout it triggers finish before the row is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Children are counted from the first visible row. With hotel index 7 and first visible
		// position 3, the row is child 5. A row still off screen gives null.
		return rows.getChildAt(index + 1 - rows.getFirstVisiblePosition());
	}

	@Test
	public void recommendedRowOpensDetails() throws Exception {
		MainActivity main = launch();
		final PullToRefreshListView list = page(main, 0);
		waitFor(() -> !hotels(list).isEmpty());
		assertEquals(asList(1, 5, 9, 14, 18, 22, 27, 33, 38), hotels(list));
		// All nine hotels fit on one page, so pulling is off from the start.
		assertEquals(Mode.DISABLED, list.getMode());
		ListView rows = list.getRefreshableView();
		// Hotel index 1 is at list position 2, and its id is 5.
		rows.performItemClick(row(rows, 1), 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		Hotel hotel = (Hotel) intent.getSerializableExtra("hotel");
		assertEquals(5, hotel.getId());
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		assertEquals(hotel.getName(), ((TextView) details.findViewById(R.id.txt_title)).getText().toString());
	}

	/** A home page's list: 30 hotels, the first three as given, then a pull brings the other 10. */
	private void assertPullsNextPage(int page, Integer... first) throws Exception {
		MainActivity main = launch();
		final PullToRefreshListView list = page(main, page);
		waitFor(() -> !hotels(list).isEmpty());
		assertEquals(30, hotels(list).size());
		assertEquals(asList(first), hotels(list).subList(0, 3));
		pull(list);
		waitFor(() -> hotels(list).size() > 30);
		// A set counts distinct ids, so 40 shows that the pull added ten new hotels with no
		// repeats.
		assertEquals(40, new HashSet<Integer>(hotels(list)).size());
		assertEquals(Mode.DISABLED, list.getMode());
		// the page's view made anew, the fragment kept: its list starts again from the first page
		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
		main.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		main.getSupportFragmentManager().beginTransaction().attach(fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		// The list is fetched again, because detaching and reattaching gives the fragment a new
		// view.
		final PullToRefreshListView again = list(main, page);
		waitFor(() -> !hotels(again).isEmpty());
		assertEquals(asList(first), hotels(again).subList(0, 3));
		assertEquals(30, hotels(again).size());
	}

	@Test
	public void mostRatedPullsNextPage() throws Exception {
		assertPullsNextPage(1, 20, 33, 18);
	}

	@Test
	public void mostCommentedPullsNextPage() throws Exception {
		assertPullsNextPage(2, 1, 5, 18);
	}

	@Test
	public void locateButtonShowsPositionOrToasts() throws Exception {
		MainActivity main = launch();
		final PullToRefreshListView list = page(main, 1);
		waitFor(() -> !hotels(list).isEmpty());
		ListView rows = list.getRefreshableView();
		row(rows, hotels(list).indexOf(1)).findViewById(R.id.btn_localise).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The hotel's latitude and longitude are both the map centre and the query, at zoom 10.
		assertEquals(Uri.parse("geo:36.8008,10.18?z=10&q=36.8008,10.18"), intent.getData());
		// hotel 11 has no coordinates
		row(rows, hotels(list).indexOf(11)).findViewById(R.id.btn_localise).performClick();
		// The earlier call already took the first intent, so null here means the tap on hotel 11
		// started nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(app.getString(R.string.location_not_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recycledRowOfAHotelWithoutPhotoShowsTheDefault() throws Exception {
		final PullToRefreshListView list = page(launch(), 1);
		waitFor(() -> !hotels(list).isEmpty());
		ListView rows = list.getRefreshableView();
		View row = row(rows, hotels(list).indexOf(1));
		final ImageView photo = (ImageView) row.findViewById(R.id.photo);
		// Waits for hotel 1's own photo to replace the default, so the row holds a photo that has
		// to be cleared.
		waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.img_defaut);
		// hotel 7 has no photo
		assertEquals(row, rows.getAdapter().getView(hotels(list).indexOf(7) + 1, row, rows));
		assertEquals(R.drawable.img_defaut, shadowOf(photo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void failedPullAsksForTheSamePageAgain() throws Exception {
		final PullToRefreshListView list = page(launch(), 1);
		waitFor(() -> !hotels(list).isEmpty());
		server.stop(0);
		pull(list);
		waitFor(() -> app.getString(R.string.no_connection).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(30, hotels(list).size());
		// Pulling stays on after the failure, so the same page can be asked for again.
		assertEquals(Mode.PULL_FROM_END, list.getMode());
		server = HotelWebService.start(Uri.parse(app.getString(R.string.domain)).getPort());
		pull(list);
		waitFor(() -> hotels(list).size() > 30);
		// page 2 again: its ten hotels, where page 3 would be empty
		assertEquals(40, new HashSet<Integer>(hotels(list)).size());
		assertEquals(Mode.DISABLED, list.getMode());
	}
}
