/*
 * Covers favourites kept in the local database through DataBaseManager. The tests cover the
 * refresh at launch that replaces stored copies with server data, adding a favourite from a list
 * row or the details screen, listing favourites on home pager page 4, and removing them. store
 * initialises the manager on every use, since AppTest clears its singleton before each test. Every
 * change goes through a yes/no dialog, and confirm waits for the toast that reports the result.
 * favouritesPage reaches the page with the indicator's "next" title, as a user would.
 */
package com.hotel;

import static com.hotel.DetailsTest.open;
import static com.hotel.DetailsTest.position;
import static com.hotel.DetailsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hotel.activity.DetailsActivity;
import com.hotel.activity.MainActivity;
import com.hotel.activity.R;
import com.hotel.database.DataBaseManager;
import com.hotel.fragments.FavouriteFragment;
import com.hotel.model.Hotel;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends AppTest {

	private DataBaseManager store() {
		// Initialised on every call because AppTest clears the singleton before each test and the
		// app may not have set it up yet.
		DataBaseManager.init(app);
		return DataBaseManager.getInstance();
	}

	private void storeStale(int id) throws Exception {
		// A minimal stored hotel named "Ancien" with a low average, so that a refresh from the
		// server is visible when it replaces the hotel.
		store().saveHotel(new Hotel(new JSONObject("{\"id\":" + id + ",\"name\":\"Ancien\",\"moyenne\":\"1.0\"}")));
	}

	/** Answers the confirm dialog (yes), then waits for the toast that ends with the message. */
	private void confirm(int message) throws Exception {
		// The reset keeps an earlier toast from satisfying the wait.
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		// String.valueOf turns "no toast yet" into "null" instead of throwing. endsWith allows
		// text placed before the message.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(app.getString(message)));
	}

	/** Clicks the favourite button of the hotel's row on the page. */
	private void rowButton(MainActivity main, int page, int id) throws Exception {
		ListView list = rows(main, page);
		int p = position(list, id);
		// Only rows on screen have child views, so the row is scrolled into view and its child
		// index is its position minus the first visible position.
		list.setSelection(p);
		waitFor(() -> list.getChildAt(p - list.getFirstVisiblePosition()) != null);
		list.getChildAt(p - list.getFirstVisiblePosition()).findViewById(R.id.btn_favourite).performClick();
	}

	/** Goes to the favourites page with the indicator's "next" and returns the ids listed. */
	private List<Integer> favouritesPage(MainActivity main) throws Exception {
		// Child 2 is "next", following the order in which ViewPagerIndicator's constructor adds
		// its titles.
		View next = ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(2);
		// The loop clicks until the pager reaches page 4, the favourites page.
		while (((ViewPager) main.findViewById(R.id.pager)).getCurrentItem() < 4)
			next.performClick();
		return listed(main);
	}

	private List<Integer> listed(MainActivity main) throws Exception {
		return hotels(rows(main, 4));
	}

	@Test
	public void refreshAtStartReplacesStoredCopies() throws Exception {
		storeStale(1);
		storeStale(5);
		storeStale(99);
		launch();
		// The refresh runs in the background after launch, so each stale copy is awaited until the
		// server's name replaces it.
		waitFor(() -> "Hôtel Les Berges du Lac".equals(store().getHotelById(5).getName()));
		waitFor(() -> "Hôtel Belvédère Medina".equals(store().getHotelById(1).getName()));
		assertEquals("4.5", store().getHotelById(5).getMoyenne());
		// The refresh also brings the server's image list, three images for hotel 1.
		assertEquals(3, store().getHotelById(1).getImages().size());
		// a hotel the server doesn't return is kept as stored
		assertEquals("Ancien", store().getHotelById(99).getName());
	}

	@Test
	public void addListAndRemoveFavourites() throws Exception {
		MainActivity main = launch();
		rowButton(main, 0, 1);
		assertEquals(app.getString(R.string.ask_to_add, "Hôtel Belvédère Medina"),
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		confirm(R.string.success_add_to_favourite);
		open(main, 0, 5).findViewById(R.id.btn_add_favorite).performClick();
		confirm(R.string.success_add_to_favourite);
		// The hotel added last is listed first.
		assertEquals("[5, 1]", favouritesPage(main).toString());

		// On the favourites page the same row button removes the hotel.
		rowButton(main, 4, 5);
		confirm(R.string.success_delete_to_favourite);
		waitFor(() -> "[1]".equals(listed(main).toString()));
		// Removal deletes the hotel from the store, not only from the list.
		assertNull(store().getHotelById(5));
	}

	@Test
	public void removingFromDetailsReturnsAndReloads() throws Exception {
		MainActivity main = launch();
		rowButton(main, 0, 1);
		confirm(R.string.success_add_to_favourite);
		assertEquals("[1]", favouritesPage(main).toString());
		DetailsActivity d = open(main, 4, 1);
		// For a stored hotel the details button removes it instead of adding it.
		d.findViewById(R.id.btn_add_favorite).performClick();
		confirm(R.string.success_delete_to_favourite);
		// After removal the details screen finishes with RESULT_CODE_REFRESH.
		assertTrue(d.isFinishing());
		assertEquals(FavouriteFragment.RESULT_CODE_REFRESH, shadowOf(d).getResultCode());
		// The result is handed to the home screen by hand. Its reload finds no favourites and
		// reports that with a toast.
		shadowOf(main).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), null);
		waitFor(() -> app.getString(R.string.no_favourite_found).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(store().getAllHotels().isEmpty());
	}

	@Test
	public void storedFavouriteIsNotSavedAgain() throws Exception {
		MainActivity main = launch();
		rowButton(main, 0, 1);
		// button2 declines, so nothing is stored.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
		assertNull(store().getHotelById(1));
		// The same row asks again, and this time the answer is yes.
		rowButton(main, 0, 1);
		confirm(R.string.success_add_to_favourite);
		rowButton(main, 0, 5);
		confirm(R.string.success_add_to_favourite);
		// added again from the details: "already there", and it keeps its place after 5
		open(main, 0, 1).findViewById(R.id.btn_add_favorite).performClick();
		confirm(R.string.existing_favourite);
		assertEquals("[5, 1]", favouritesPage(main).toString());
	}
}
