/*
 * Checks the nearest page: its list loaded from the device's location, the around-me popup whose
 * seek bar sets a radius in kilometres and filters the list at once, and the map screen started
 * from the list or from the popup. The tests share the activity and list fields; openNearest fills
 * them, and openPopup and names read them. A map's markers are read back from the text the map
 * screen shows, one name per line.
 */
package com.hotel;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hotel.activity.MainActivity;
import com.hotel.activity.MapFragmentActivity;
import com.hotel.activity.R;
import com.hotel.model.Hotel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class NearestTest extends AppTest {

	private MainActivity main;
	private PullToRefreshListView list;

	/** Opens the nearest page and waits for its first 30 hotels. */
	private void openNearest() throws Exception {
		main = launch();
		list = page(main, 3);
		waitFor(() -> hotels(list).size() == 30);
	}

	/** Taps the around-me button and waits for the hotels within 50 km. */
	private View openPopup() throws Exception {
		main.findViewById(R.id.btn_nearest).performClick();
		// The around-me load counts as done once the list holds fewer than 30 hotels; a result of
		// 30 or more would keep this wait from ending.
		waitFor(() -> hotels(list).size() < 30);
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** The names that a started map shows, one per marker. */
	private List<String> markers(Intent intent) {
		MapFragmentActivity map = Robolectric.buildActivity(MapFragmentActivity.class, intent).setup().get();
		// The map screen's first content child holds a text view. Its lines are the marker names,
		// followed by a camera line that is removed below.
		ViewGroup view = (ViewGroup) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
		List<String> lines = new ArrayList<String>(asList(((TextView) view.getChildAt(0)).getText().toString().split("\n")));
		assertTrue(lines.remove(lines.size() - 1).startsWith("camera: "));
		return lines;
	}

	/** The names of the listed hotels. */
	private List<String> names() {
		// With six adapter items, positions 1 to 4 are read.
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 1; i < adapter.getCount() - 1; i++) // between the pull header and footer
			names.add(((Hotel) adapter.getItem(i)).getName());
		return names;
	}

	@Test
	public void nearestPagesFromLocation() throws Exception {
		setLocation(LAT, LG);
		openNearest();
		assertEquals(asList(1, 3, 2, 4, 5), hotels(list).subList(0, 5));
		pull(list);
		waitFor(() -> hotels(list).size() > 30);
		assertEquals(38, hotels(list).size()); // 11 and 29 have no position
		assertEquals(Mode.DISABLED, list.getMode());
	}

	@Test
	public void withoutLocationToastsAndLoadsNothing() throws Exception {
		main = launch();
		list = page(main, 3);
		// Without a location, opening the page shows the location error and no adapter is set.
		assertTrue(ShadowToast.showedToast(app.getString(R.string.error_location)));
		assertNull(list.getRefreshableView().getAdapter());
		// Clearing the recorded toasts means the next check sees only the button's toast.
		ShadowToast.reset();
		main.findViewById(R.id.btn_nearest).performClick();
		assertEquals(app.getString(R.string.error_location), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getLatestPopupWindow());
		// GPS on with no fix, the network provider with one at Monastir: the list loads from there
		LocationManager manager = app.getSystemService(LocationManager.class);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(35.7643);
		fix.setLongitude(10.8113);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// A fresh activity is launched, and it now takes the network provider's fix.
		openNearest();
		assertEquals(asList(30, 26, 28, 27, 32), hotels(list).subList(0, 5));
	}

	@Test
	public void aroundMeRadiusFiltersList() throws Exception {
		setLocation(LAT, LG);
		openNearest();
		View popup = openPopup();
		assertEquals(12, hotels(list).size()); // within 50 km
		TextView label = (TextView) popup.findViewById(R.id.tvAutour);
		assertEquals(app.getString(R.string.around_me, 20), label.getText().toString());
		SeekBar seek = (SeekBar) popup.findViewById(R.id.seek);
		// The filter runs as the progress changes, so the list is checked with no wait.
		seek.setProgress(5);
		assertEquals(asList(1, 3, 2, 4), hotels(list));
		assertEquals(app.getString(R.string.around_me, 5), label.getText().toString());
		seek.setProgress(20);
		assertEquals(asList(1, 3, 2, 4, 5, 9, 6, 7, 8, 12), hotels(list));
		popup.findViewById(R.id.btnHidePopup).performClick();
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
		// Closing the popup keeps the last filter's ten hotels.
		assertEquals(10, hotels(list).size());
		// opened again with the server down: the load fails and the seek bar has nothing to filter
		server.stop(0);
		main.findViewById(R.id.btn_nearest).performClick();
		waitFor(() -> app.getString(R.string.error_loading).equals(ShadowToast.getTextOfLatestToast()));
		((SeekBar) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.seek)).setProgress(5);
		assertEquals(10, hotels(list).size());
	}

	@Test
	public void mapShowsListedHotels() throws Exception {
		setLocation(LAT, LG);
		openNearest();
		main.findViewById(R.id.btn_carte).performClick();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(7777, started.requestCode);
		assertEquals(names(), markers(started.intent));
		View popup = openPopup();
		((SeekBar) popup.findViewById(R.id.seek)).setProgress(5);
		popup.findViewById(R.id.btnMapPopup).performClick();
		started = shadowOf(main).getNextStartedActivityForResult();
		// a fragment's request code carries the fragment's index above the low 16 bits
		assertEquals(7778, started.requestCode & 0xffff);
		assertEquals(asList(1, 3, 2, 4), hotels(list));
		assertEquals(names(), markers(started.intent));
	}

	@Test
	public void radiusBoundIsInclusive() throws Exception {
		// 5 km due south of hotel 1 (36.8008, 10.18): hotel 1 at 5.000 km, hotel 2 at 4.818 km
		setLocation(36.8008 - Math.toDegrees(5 / 6371.0), 10.18);
		openNearest();
		View popup = openPopup();
		SeekBar seek = (SeekBar) popup.findViewById(R.id.seek);
		seek.setProgress(5);
		// Hotel 2 is nearer, so it comes first, and hotel 1 at exactly 5 km is kept.
		assertEquals(asList(2, 1), hotels(list));
		seek.setProgress(4);
		// At 4 km both hotels drop out and the list is empty.
		assertEquals(asList(), hotels(list));
		// nothing to map: the map button opens nothing
		popup.findViewById(R.id.btnMapPopup).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
