/*
 * Opens DetailsActivity as the home screen does, by tapping a hotel's row on a home pager page,
 * and checks what it shows, the intents its buttons start, and how it handles hotels that lack
 * data. rows, position and open are package-level so that FavouritesTest can reuse them. open
 * waits until the page's fragment has a view and its list has an adapter, then taps the row and
 * builds the details screen from the intent the tap started. Hotel 1 carries every field checked
 * in the first two tests, while hotels 7, 8, 11 and 12 each lack something checked in the last
 * one.
 */
package com.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hotel.activity.DetailsActivity;
import com.hotel.activity.MainActivity;
import com.hotel.activity.R;
import com.hotel.adapters.PagerAdapter;
import com.hotel.model.Hotel;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailsTest extends AppTest {

	/** The list of the home pager's page (0 recommended, 1 most rated, 4 favourites). */
	static ListView rows(MainActivity main, int page) throws Exception {
		// The fragment comes straight from the pager's adapter, so the page need not be the one on
		// screen.
		Fragment f = ((PagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter()).getItem(page);
		// Pages load their hotels in the background, so this waits for both the view and the list
		// adapter before reading rows.
		waitFor(() -> f.getView() != null && list(f).getAdapter() != null);
		return list(f);
	}

	private static ListView list(Fragment f) {
		return ((PullToRefreshListView) f.getView().findViewById(R.id.list_view)).getRefreshableView();
	}

	/** The list position of the hotel's row (the pull header is position 0). */
	static int position(ListView list, int id) {
		// Rows that are not Hotel items, such as the pull header, are skipped.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof Hotel && ((Hotel) list.getItemAtPosition(i)).getId() == id)
				return i;
		// A missing hotel fails the test here with its id rather than tapping a wrong row.
		throw new AssertionError("no row for hotel " + id);
	}

	/** Taps the hotel's row on the page and starts the details it asks for. */
	static DetailsActivity open(MainActivity main, int page, int id) throws Exception {
		ListView list = rows(main, page);
		// performItemClick runs the list's item listener as a tap would, with no row view and id
		// 0.
		list.performItemClick(null, position(list, id), 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
	}

	private static void click(View v) {
		// The main looper is run after each click so that the gallery's selection is settled
		// before it is asserted.
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(DetailsActivity d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheHotel() throws Exception {
		DetailsActivity d = open(launch(), 0, 1);
		assertEquals("Hôtel Belvédère Medina", text(d, R.id.txt_title));
		assertEquals("Tunis", text(d, R.id.txt_region));
		// The star image is identified by the drawable resource it was created from.
		assertEquals(R.drawable._4_hotel, shadowOf(((ImageView) d.findViewById(R.id.nb_stars)).getDrawable()).getCreatedFromResId());
		assertEquals("12 rue de la Kasbah", text(d, R.id.txt_address));
		assertEquals("3.9", text(d, R.id.txt_nb_stars));
		assertEquals("35", text(d, R.id.txt_nb_comment));
		assertEquals(4, ((ViewGroup) d.findViewById(R.id.llOptions)).getChildCount());
		assertTrue(shadowOf(d.<WebView>findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("<p>Sur place : le wifi gratuit, un parking"));
		// The map container's first child is a TextView whose text holds the hotel's title and the
		// camera position and zoom.
		assertEquals("Hôtel Belvédère Medina\ncamera: 36.8008, 10.18 zoom 6.0",
				((TextView) ((ViewGroup) d.findViewById(R.id.map)).getChildAt(0)).getText().toString());
		// three photos: next shows the second, goes round after the third; previous goes back
		Gallery gallery = d.findViewById(R.id.galerytop);
		View next = d.findViewById(R.id.btn_next), previous = d.findViewById(R.id.btn_previous);
		// Trace of selections: previous gives 0, next gives 1, two more nexts give 2 and then 0,
		// and previous from there gives 2.
		click(previous);
		assertEquals(0, gallery.getSelectedItem());
		click(next);
		assertEquals(1, gallery.getSelectedItem());
		click(next);
		click(next);
		assertEquals(0, gallery.getSelectedItem());
		click(previous);
		assertEquals(2, gallery.getSelectedItem());
		// the options' auto-scroll timer stops with the screen
		ActivityController<DetailsActivity> screen = Robolectric.buildActivity(DetailsActivity.class, d.getIntent()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Field field = DetailsActivity.class.getDeclaredField("scrollTimer");
		field.setAccessible(true);
		Timer timer = (Timer) field.get(screen.get());
		// Timer.schedule throws IllegalStateException on a cancelled Timer, so reaching fail means
		// destroying the screen left the timer running.
		screen.destroy();
		try {
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			fail("the timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void actionsStartTheirApps() throws Exception {
		// The device location is set before launch, so the route built later starts from it.
		setLocation(LAT, LG);
		DetailsActivity d = open(launch(), 0, 1);
		d.findViewById(R.id.btn_tel).performClick();
		ShadowAlertDialog numbers = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Four choices; the comment below marks the last as cancel, which starts nothing.
		assertEquals(4, numbers.getItems().length);
		numbers.clickOnItem(3); // cancel
		assertNull(shadowOf(d).getNextStartedActivity());
		d.findViewById(R.id.btn_tel).performClick();
		// Item 1 is the second choice, which places a call to that number.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+216 71 048 082", call.getDataString());

		d.findViewById(R.id.btn_web).performClick();
		assertEquals("http://www.hotel-belvedere-medina.example", shadowOf(d).getNextStartedActivity().getDataString());
		d.findViewById(R.id.btn_send_email).performClick();
		// The mail goes through a chooser, so the started intent carries the send intent in
		// EXTRA_INTENT.
		Intent mail = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("contact@hotel-belvedere-medina.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		d.findViewById(R.id.btn_localise).performClick();
		// The route runs from the device location to the hotel's coordinates.
		assertEquals("http://maps.google.com/maps?saddr=36.8065,10.1815&daddr=36.8008,10.18",
				shadowOf(d).getNextStartedActivity().getDataString());

		// The shared photo is the hotel's first image, with its URL built on the app's domain.
		String photo = app.getString(R.string.domain) + "img/photo1.png";
		d.findViewById(R.id.btn_partager).performClick();
		// Sharing starts its activity after background work, so the test waits for it.
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(photo),
				shadowOf(d).getNextStartedActivity().getDataString());
		// Without that package the share opens a web URL. Installing a package of that name in the
		// shadow package manager switches the share to ACTION_SEND aimed at that package.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(app.getPackageManager()).installPackage(facebook);
		d.findViewById(R.id.btn_partager).performClick();
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent share = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.facebook.katana", share.getPackage());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("Hôtel Belvédère Medina vous accueille") && text.endsWith("\n" + photo));
	}

	@Test
	public void missingInformationToastsOrIsHidden() throws Exception {
		MainActivity main = launch();
		DetailsActivity d = open(main, 1, 7);
		d.findViewById(R.id.btn_tel).performClick();
		assertEquals(app.getString(R.string.information_not_found), ShadowToast.getTextOfLatestToast());
		// Cleared so that the next check cannot pass on the previous toast.
		ShadowToast.reset();
		d.findViewById(R.id.btn_partager).performClick(); // no photo
		assertEquals(app.getString(R.string.information_not_found), ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.btn_localise).performClick();
		assertEquals(app.getString(R.string.error_location), ShadowToast.getTextOfLatestToast());
		d = open(main, 1, 12);
		d.findViewById(R.id.btn_send_email).performClick();
		// Without an email address nothing starts, and only the toast appears.
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals(app.getString(R.string.information_not_found), ShadowToast.getTextOfLatestToast());
		// no stars: hidden; no coordinates: no map, and no route even with a location
		assertEquals(View.GONE, open(main, 1, 8).findViewById(R.id.nb_stars).getVisibility());
		setLocation(LAT, LG);
		d = open(main, 1, 11);
		assertEquals(View.GONE, d.findViewById(R.id.map).getVisibility());
		d.findViewById(R.id.btn_localise).performClick();
		// No intent is started, although the location is set.
		assertNull(shadowOf(d).getNextStartedActivity());
	}
}
