/*
 * Checks the splash screen. On a good load it fills the static city and option lists, starts the
 * home screen and finishes. With the server stopped, it shows the loading error, starts nothing
 * and finishes.
 */
package com.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.hotel.activity.R;
import com.hotel.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

	@Test
	public void splashLoadsThenOpensHomeAndCloses() throws Exception {
		final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		waitFor(() -> splash.isFinishing());
		assertEquals("com.hotel.activity.MainActivity",
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Six cities and six options come from the local web service.
		assertEquals(6, SplashActivity.listCities.size());
		// The second city list begins with Toutes.
		assertEquals("Toutes", SplashActivity.listCities_toutes.get(0).getName());
		assertEquals(6, SplashActivity.listOptions.size());
	}

	@Test
	public void failedLoadToastsAndCloses() throws Exception {
		server.stop(0);
		final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		waitFor(() -> splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(app.getString(R.string.error_loading), ShadowToast.getTextOfLatestToast());
	}
}
