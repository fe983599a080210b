/*
 * Shows the splash screen while loading the city and option lists into static fields that
 * MainActivity reads. If both lists are non-empty, it puts a "Toutes" city at the front of a copy,
 * opens MainActivity and loads a full-screen ad. The splash screen then closes when the ad is
 * dismissed, fails or is not ready. If either list is empty, it shows an error and finishes.
 * Separately, when a connection exists, locally saved hotels are refreshed from the server.
 */
package com.hotel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.hotel.database.DataBaseManager;
import com.hotel.model.City;
import com.hotel.model.Hotel;
import com.hotel.model.Options;
import com.hotel.parser.Parser;
import com.hotel.utils.BackgroundTask;
import com.hotel.utils.ChecKConnection;
import com.hotel.utils.ScreenInfo;
import com.hotel.widgets.MyToast;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SplashActivity extends Activity implements MoPubInterstitial.InterstitialAdListener {
	/**
	 * Filled by getProperties; listCities_toutes is listCities with one extra first entry of id
	 * -1.
	 */
	public static ArrayList<City> listCities = null, listCities_toutes = null;
	public static ArrayList<Options> listOptions = null;
	Activity activity;
	private ArrayList<Hotel> mlist = null;
	private DataBaseManager manager;
	private MoPubInterstitial mInterstitial;
	private static boolean isCompleteAd = false;
	private PublisherInterstitialAd interstitialAd;
	private static final String AD_UNIT_ID = "/000000000/AD_UNIT_ID_PLACEHOLDER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);
		activity = this;

		// The database must be initialised before getInstance; the hotels read here are the ones
		// updateDBFavoris refreshes.
		DataBaseManager.init(this);
		manager = DataBaseManager.getInstance();
		mlist = manager.getAllHotels();

		initializeScreen();

		getProperties();

		updateDBFavoris();
	}

	protected void initializeScreen() {
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		int width = d.getWidth();
		int height = d.getHeight();
		ScreenInfo.initialize(width, height);
	}

	private void getProperties() {
		// Created on the UI thread, so the posted result check runs there and may start
		// activities.
		final Handler uiThreadCallback = new Handler();
		Thread thread = new Thread() {

			@Override
			public void run() {
				Looper.prepare();

				String citiesUrl = getString(R.string.domain)
						+ getString(R.string.cities_ws);
				String optionsUrl = getString(R.string.domain)
						+ getString(R.string.options_ws);
				// Both downloads run on this worker thread and store their results in the static
				// fields before the UI check reads them.
				listCities = Parser.getCities(citiesUrl);
				listOptions = Parser.getOptions(optionsUrl);

				uiThreadCallback.post(new Runnable() {

					@Override
					public void run() {
						// handle success
						if (listCities != null && listCities.size() > 0
								&& listOptions != null && listOptions.size() > 0) {
							// Ajout element toutes
							listCities_toutes = (ArrayList<City>) listCities
									.clone();
							City toutes = new City(-1, "Toutes");
							listCities_toutes.add(0, toutes);

							Intent intent = new Intent(SplashActivity.this,
									MainActivity.class);
							startActivity(intent);
							// The splash screen stays open until an ad callback finishes it.
							loadInterstitialAd();
						} else {
							// handle error
							new MyToast(SplashActivity.this,
									getString(R.string.error_loading), Toast.LENGTH_SHORT);
							finish();
						}
					}
				});
			}
		};
		thread.start();
	}

	/**
	 * Joins ids with commas and no trailing comma: ids 3, 8 and 12 give "3,8,12", and an empty
	 * list gives "".
	 */
	private String createIDs(ArrayList<Hotel> hotel) {
		String ids = "";
		for (int i = 0; i < hotel.size(); i++) {
			if (i == hotel.size() - 1)
				ids = ids + hotel.get(i).getId();
			else
				ids = ids + hotel.get(i).getId() + ",";

		}
		return ids;
	}

	/**
	 * Each returned hotel is deleted, then saved, so server data replaces the stored copy. Nothing
	 * changes if there are no local hotels, no results or no connection.
	 */
	private void updateDBFavoris() {
		BackgroundTask mTask = new BackgroundTask(this) {
			@Override
			public void onLoadStarted() {
				if (mlist == null || mlist.size() == 0) {
					return;
				}
				String searchUrl = getString(R.string.domain)
						+ getString(R.string.search_ws);

				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", createIDs(mlist)));
				ArrayList<Hotel> newListHotel = Parser.getHotels(searchUrl,
						params);
				if (newListHotel == null || newListHotel.size() == 0) {
					return;
				}
				for (Hotel h : newListHotel) {
					manager.deleteHotel(h);
				}

				for (Hotel h : newListHotel) {
					manager.saveHotel(h);
				}

			}

			@Override
			public void onLoadFinished() {

			}
		};
		ChecKConnection connection = new ChecKConnection(this);
		if (connection.verifierconnexion()) {
			mTask.doWork();
		}
	}
	
	private void loadInterstitialAd(){
		mInterstitial = new MoPubInterstitial(this, getString(R.string.adunit_full_id));
		mInterstitial.setInterstitialAdListener(this);
		mInterstitial.load();
		
	}
	
	
	@Override
	protected void onDestroy() {
		if (mInterstitial != null)
			mInterstitial.destroy();
		
		super.onDestroy();
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		finish();
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		finish();
		
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		// The ad is shown only when ready; otherwise the splash screen closes at once.
		if(interstitial.isReady()){
			mInterstitial.show();
		}else{
			finish();
		}
		
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		
	}
}
