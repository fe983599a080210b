package com.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hotel.activity.MainActivity;
import com.hotel.activity.R;
import com.hotel.activity.SplashActivity;
import com.hotel.database.DataBaseManager;
import com.hotel.fragments.NearestFragment;
import com.hotel.model.Hotel;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import webservice.HotelWebService;

/**
 * Runs the app in Robolectric against the stand-in web service, started on the port that the
 * domain setting names. The app's static state is cleared, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** Tunis centre. */
	protected static final double LAT = 36.8065, LG = 10.1815;

	protected Application app;
	protected HttpServer server;

	@Before
	public void startApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Field instance = DataBaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		SplashActivity.listCities = SplashActivity.listCities_toutes = null;
		SplashActivity.listOptions = null;
		MainActivity.tracker = null;
		MainActivity.mActivity = null;
		NearestFragment.pairInputPoints = null;
		server = HotelWebService.start(Uri.parse(app.getString(R.string.domain)).getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Runs the main looper until the condition holds, as the app's background loads end. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(10);
		}
	}

	/** The device's last known position, on every provider. */
	protected void setLocation(double lat, double lg) {
		LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
		for (String provider : manager.getAllProviders()) {
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lg);
			shadowOf(manager).setLastKnownLocation(provider, location);
		}
	}

	/** Launches SplashActivity, the launcher, and returns the home screen that it opens. */
	protected MainActivity launch() throws Exception {
		final ShadowActivity splash = shadowOf(Robolectric.setupActivity(SplashActivity.class));
		waitFor(() -> splash.peekNextStartedActivity() != null);
		Intent intent = splash.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Moves the home pager to a page, as its arrows do, and returns that page's hotel list. */
	protected static PullToRefreshListView page(MainActivity main, int page) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page);
		shadowOf(Looper.getMainLooper()).idle();
		return list(main, page);
	}

	/** The hotel list of a home pager page that has been made, wherever the pager stands. */
	protected static PullToRefreshListView list(MainActivity main, int page) {
		return (PullToRefreshListView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView()
				.findViewById(R.id.list_view);
	}

	/** The ids of the hotels that a list shows, in order. */
	protected static List<Integer> hotels(PullToRefreshListView list) {
		return hotels(list.getRefreshableView());
	}

	protected static List<Integer> hotels(ListView rows) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItemAtPosition(i) instanceof Hotel)
				ids.add(((Hotel) rows.getItemAtPosition(i)).getId());
		return ids;
	}

	/** Scrolls a list to its last hotel and drags it up from the end, as a finger does. */
	protected static void pull(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		rows.setSelection(rows.getCount() - 2); // the last row is the loading footer
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		float x = list.getWidth() / 2f, y = list.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 300, 0));
	}
}
