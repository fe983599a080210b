/*
 * Checks push messaging: registering the device with the push service and with the app's server,
 * and what each kind of message posts and opens. push() sends a message as a broadcast, runs the
 * service the receiver starts, and returns the intent saved in the posted notification's tap. It
 * keeps the notification in a field for content checks. Messages are JSON: t picks the target, m
 * gives the text, i a hotel id and u an address.
 */
package com.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.hotel.activity.DetailsActivity;
import com.hotel.activity.R;
import com.hotel.activity.SplashActivity;
import com.hotel.activity.WebViewActivity;
import com.hotel.gcm.GCMIntentService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import webservice.HotelWebService;

public class PushTest extends AppTest {
	/** The last push's notification. */
	private Notification notification;

	@Test
	public void firstStartRegistersTheDevice() throws Exception {
		setDeviceId("device-1");
		launch();
		// Registration runs in the service that the launch starts, so that service is run before
		// checking.
		runStartedService();
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		// The app's server stores the push registration id under the device id.
		assertEquals(GCMRegistrar.getRegistrationId(app), HotelWebService.registeredDevices().get("device-1"));
	}

	@Test
	public void withoutDeviceIdTheRetryUnregistersAndWithOneItRegisters() throws Exception {
		// no device id: the push id is kept, the app's server is not told
		launch();
		runStartedService();
		assertFalse(GCMRegistrar.getRegistrationId(app).isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertTrue(HotelWebService.registeredDevices().isEmpty());
		// the next start retries, fails again and unregisters
		launch();
		runStartedService();
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		// registered anew, then a start with a device id retries and succeeds
		launch();
		runStartedService();
		setDeviceId("device-2");
		launch();
		waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
		assertEquals(GCMRegistrar.getRegistrationId(app), HotelWebService.registeredDevices().get("device-2"));
		// The retry leaves no service start waiting.
		assertNull(shadowOf(app).peekNextStartedService());
	}

	@Test
	public void hotelPushOpensItsDetails() throws Exception {
		push("{\"t\":3,\"m\":\"Offre du jour\",\"i\":5}");
		assertEquals("Offre du jour", shadowOf(notification).getContentText());
		// a second hotel push before the first is tapped: each opens its own hotel
		PendingIntent first = notification.contentIntent;
		assertEquals(9, push("{\"t\":3,\"i\":9}").getIntExtra("gcm_id", -1));
		// The first tap's saved intent still names hotel 5, and its details load that hotel's
		// name.
		Intent tap = shadowOf(first).getSavedIntent();
		final DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, tap).setup().get();
		final TextView title = (TextView) details.findViewById(R.id.txt_title);
		waitFor(() -> title.getText().length() > 0);
		assertEquals("Hôtel Les Berges du Lac", title.getText().toString());
	}

	@Test
	public void eachPushTypeOpensItsTarget() throws Exception {
		String play = "play.google.com/store/apps/details?id=com.hotel.activity";
		// Store-page addresses over https or http both become a market URI for the same app id.
		assertEquals("market://details?id=com.hotel.activity", push("{\"t\":4,\"u\":\"https://" + play + "\"}").getDataString());
		assertEquals("market://details?id=com.hotel.activity", push("{\"t\":4,\"u\":\"http://" + play + "\"}").getDataString());
		// With no m key, the notification text is the app's name.
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentText());
		Intent store = push("{\"t\":4,\"u\":\"http://hotels.tn/app\"}");
		// Any other address opens as a plain view of that address.
		assertEquals(Intent.ACTION_VIEW + " http://hotels.tn/app", store.getAction() + " " + store.getDataString());

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
				push("{\"t\":2,\"u\":\"http://hotels.tn/promo\"}")).setup().get();
		WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://hotels.tn/promo", shadowOf(page).getLastLoadedUrl());
		PendingIntent promo = notification.contentIntent;
		push("{\"t\":2,\"u\":\"http://hotels.tn/offre\"}");
		// The earlier tap keeps its own address after a later type 2 push.
		assertEquals("http://hotels.tn/promo", shadowOf(promo).getSavedIntent().getStringExtra("gcm_u"));

		// Type 1, and a message with no type, both open the splash screen.
		assertEquals(SplashActivity.class.getName(), push("{\"t\":1,\"m\":\"Bonjour\"}").getComponent().getClassName());
		assertEquals(SplashActivity.class.getName(), push("{\"m\":\"Bonjour\"}").getComponent().getClassName());

		assertNull(push("pas du JSON"));

		// a hotel that the server doesn't know
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, push("{\"t\":3,\"i\":99}")).setup().get();
		// For an unknown hotel id, the details screen closes itself and shows the error toast.
		waitFor(details::isFinishing);
		assertEquals(app.getString(R.string.erreur_reessayer), ShadowToast.getTextOfLatestToast());
	}

	/** Delivers a push message to the app's receiver and returns what its notification's tap opens. */
	private Intent push(String message) throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing first makes the first posted notification this message's own, and an empty list
		// then means the message posted nothing.
		manager.cancelAll();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.setPackage(app.getPackageName()).putExtra("message", message));
		runStartedService();
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		if (posted.isEmpty())
			return null;
		notification = posted.get(0);
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	/** Lets the push receiver take the service's start and runs that service as the host would. */
	private void runStartedService() throws Exception {
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent intent = shadowOf(app).getNextStartedService();
		final GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent)
				.create().startCommand(0, 1).get();
		// Stopping itself marks the end of the service's work.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	private void setDeviceId(String id) {
		// Sets the device id the app reads from the secure settings; firstStartRegistersTheDevice
		// shows it is sent with the registration.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}
}
