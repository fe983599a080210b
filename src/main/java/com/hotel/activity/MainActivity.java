/*
 * Runs the main screen: a five-page swipe view of hotel lists, plus a search menu whose results
 * always go to the nearest-hotels page. The page indicator drives the pager. Each search dialog
 * stores one criterion in a field: name, city id, option ids or star count. It then re-runs the
 * nearest page's search with all four, so criteria add up across dialogs. On creation it also
 * starts an analytics session, loads a banner ad and registers for push messages, and onDestroy
 * tears these down. The city and option lists come from static fields filled by SplashActivity, so
 * that screen must have loaded them first.
 */
package com.hotel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gcm.GCMRegistrar;
import com.hotel.adapters.PagerAdapter;
import com.hotel.fragments.FavouriteFragment;
import com.hotel.fragments.MostCommentedFragment;
import com.hotel.fragments.MostRatedFragment;
import com.hotel.fragments.NearestFragment;
import com.hotel.fragments.RecommandationFragment;
import com.hotel.gcm.manager.GCMManager;
import com.hotel.model.City;
import com.hotel.model.DataSpinner;
import com.hotel.model.Options;
import com.hotel.utils.Functions;
import com.hotel.widgets.ActionItem;
import com.hotel.widgets.AppDialog;
import com.hotel.widgets.QuickAction;
import com.hotel.widgets.ViewPagerIndicator;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private PagerAdapter mPagerAdapter;

	private ViewPager mViewPager;
	private ViewPagerIndicator mIndicator;
	private QuickAction quickAction;
	/**
	 * Search criteria kept between dialogs. The city id and star count start at -1, and -1 is also
	 * the id of the "Toutes" city that SplashActivity puts at position 0.
	 */
	private int selectedCityPosition = 0, selectedCityId = -1,
			nbEtoiles = -1;
	/**
	 * _options holds the id string built from the checked options, or is empty when none are
	 * checked.
	 */
	private String name = "", _options = "";
	/**
	 * Kept apart from the pager's list so that the click handlers and dialogs can call the nearest
	 * page (index 3) and the favourites page (index 4) directly.
	 */
	private Fragment nearestFragment, favouriteFragment;
	private AsyncTask<Void, Void, Void> mGCMRegisterTask;
	private ArrayList<DataSpinner> listDataSpinnerSpecs = null;
	private MoPubView moPubView;
	/**
	 * Static, so the static sendAndSaveViewAnalytics can be called from other screens; mActivity
	 * is set in onCreate and gives it a context.
	 */
	public static GoogleAnalyticsTracker tracker;
	public static Activity mActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivity = MainActivity.this;
		
		startAnalytics();
		
		// The layout must be set before loadMoPubAd, which looks up the ad view in it.
		setContentView(R.layout.activity_main);
		
		loadMoPubAd();
		
		registerGCMClient();
		
		// Order matters: the swipe listener and the search button refer to the nearest page as
		// index 3 and the favourites page as index 4.
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this,
				RecommandationFragment.class.getName()));
		fragments.add(Fragment.instantiate(this,
				MostRatedFragment.class.getName()));
		fragments.add(Fragment.instantiate(this,
				MostCommentedFragment.class.getName()));
		nearestFragment = Fragment.instantiate(this,
				NearestFragment.class.getName());
		fragments.add(nearestFragment);
		favouriteFragment = Fragment.instantiate(this,
				FavouriteFragment.class.getName());
		fragments.add(favouriteFragment);
		mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(),
				MainActivity.this, fragments);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mPagerAdapter);

		mViewPager.setCurrentItem(0);

		mIndicator = (ViewPagerIndicator) findViewById(R.id.indicator);
		mViewPager.setOnPageChangeListener(mIndicator);
		// The indicator starts on page 0, to match setCurrentItem(0) above, and reads the page
		// count from the adapter.
		mIndicator.init(0, mPagerAdapter.getCount(), mPagerAdapter);
		mIndicator.setFocusedTextColor(new int[] { 255, 0, 0 });
		OnPrepareQuick();

		// --- ACTION CLICK EVENT ---
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_carte).setOnClickListener(this);
		findViewById(R.id.btn_nearest).setOnClickListener(this);
		
		// The map and nearby buttons belong to the nearest page, so they start hidden and only the
		// swipe to page 3 shows them.
		findViewById(R.id.btn_carte).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_nearest).setVisibility(View.INVISIBLE);

		mIndicator.setOnSwipeListener(new ViewPagerIndicator.OnSwipeListener() {

			@Override
			public void onSwipe(int position) {
				// Favourites are reloaded each time page 4 is reached, so the list picks up
				// changes made while other pages were showing.
				if(position == 4 && favouriteFragment != null && favouriteFragment instanceof FavouriteFragment){
					((FavouriteFragment)favouriteFragment).refreshList();
				}
				findViewById(R.id.btn_carte).setVisibility(View.INVISIBLE);
				findViewById(R.id.btn_nearest).setVisibility(View.INVISIBLE);
				if(position == 3){
					findViewById(R.id.btn_carte).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_nearest).setVisibility(View.VISIBLE);
				}else{
					// Leaving the nearest page closes any popup it has open.
					if(nearestFragment!= null && nearestFragment instanceof NearestFragment){
						((NearestFragment)nearestFragment).dismissPopup();
					}
				}
			}
		});

		mIndicator.setOnClickListener(new ViewPagerIndicator.OnClickListener() {

			@Override
			public void onPreviousClicked(View v) {
				// Clamped to 0..count-1 so the arrows stop at the ends; with 5 pages, pressing
				// next on page 4 stays on 4.
				mViewPager.setCurrentItem(Math.max(0,
						mIndicator.getCurrentPosition() - 1));
			}

			@Override
			public void onNextClicked(View v) {
				mViewPager.setCurrentItem(Math.min(
						mPagerAdapter.getCount() - 1,
						mIndicator.getCurrentPosition() + 1));
			}

			@Override
			public void onCurrentClicked(View v) {
			}
		});

		initDataOptions();
	}

	/**
	 * Handles two cases. With no registration id yet, it asks the push service to register. With
	 * an id that the app server has not recorded, it sends the id to the server on a background
	 * thread. When both are done, nothing runs.
	 */
	private void registerGCMClient() {
		GCMRegistrar.checkDevice(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		if (TextUtils.isEmpty(regId)) {
			// Automatically registers application on startup.
			GCMRegistrar.register(this,
					getString(R.string.sender_id));

		} else if (!GCMRegistrar.isRegisteredOnServer(this)) {
			// Try to register again, but not on the UI thread.
			// The task is cancelled in onDestroy().
			mGCMRegisterTask = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					boolean registered = GCMManager
							.register(MainActivity.this,
									Functions.getUIDDevice(MainActivity.this),
									regId);
					// Registration with the app server failed, so
					// unregister the device from GCM; the app will try to
					// register again when it is restarted.
					if (!registered) {
						// Dropping the registration makes the next start register from scratch.
						GCMRegistrar.unregister(MainActivity.this);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Cleared so that onDestroy does not cancel a task that has already finished.
					mGCMRegisterTask = null;
				}

			};
			mGCMRegisterTask.execute(null, null, null);
		}
	}

	/**
	 * One unchecked entry per option loaded by the splash screen; if that list is null, the
	 * options picker starts empty.
	 */
	private void initDataOptions() {
		listDataSpinnerSpecs = new ArrayList<DataSpinner>();
		if (SplashActivity.listOptions != null) {
			for (Options op : SplashActivity.listOptions) {
				listDataSpinnerSpecs.add(new DataSpinner(op.getName(), false));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// Every search runs in the nearest page, so that page is shown before the menu opens,
			// and its popup is closed so it does not sit over the menu.
			mViewPager.setCurrentItem(3);
			quickAction.show(v);
			if(nearestFragment!= null && nearestFragment instanceof NearestFragment){
				((NearestFragment)nearestFragment).dismissPopup();
			}
			break;
		case R.id.btn_nearest:
			if(nearestFragment!= null && nearestFragment instanceof NearestFragment){
				((NearestFragment)nearestFragment).initPopupWindow();
			}
			break;
		case R.id.btn_carte:
			if(nearestFragment!= null && nearestFragment instanceof NearestFragment){
				((NearestFragment)nearestFragment).setListInputPoint();
				// The map opens only if setListInputPoint left at least one point in the static
				// pairInputPoints; otherwise the click does nothing.
				if (NearestFragment.pairInputPoints == null || NearestFragment.pairInputPoints.second == null || NearestFragment.pairInputPoints.second.size() == 0) {
					return;
				} else {
					Intent intentNearest = new Intent(MainActivity.this, MapFragmentActivity.class);
					startActivityForResult(intentNearest,7777);
				}
			}
			break;
		}

	}

	/**
	 * Public, so code that holds this activity can reload the favourites page.
	 */
	public void refreshListFavourite(){
		if(favouriteFragment != null && favouriteFragment instanceof FavouriteFragment){
			((FavouriteFragment)favouriteFragment).refreshList();
		}
	}
	
	/**
	 * Action ids 0 to 3 here are the values the item listener switches on: name, city, options and
	 * star count.
	 */
	private void OnPrepareQuick() {
		ActionItem ParNom = new ActionItem(0, getResources().getDrawable(
				R.drawable.btn_nom));
		ActionItem ParRegion = new ActionItem(1, getResources().getDrawable(
				R.drawable.btn_region));
		ActionItem ParOption = new ActionItem(2, getResources().getDrawable(
				R.drawable.btn_option));
		ActionItem ParNbEtoiles = new ActionItem(3, getResources().getDrawable(
				R.drawable.btn_nb_etoiles));

		quickAction = new QuickAction(this, LinearLayout.VERTICAL);
		quickAction.addActionItem(ParNom);
		quickAction.addActionItem(ParRegion);
		quickAction.addActionItem(ParOption);
		quickAction.addActionItem(ParNbEtoiles);

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						switch (actionId) {
						case 0:
							// par nom
							getNameDialog();
							break;
						case 1:
							// par region
							getPickerCity();
							break;
						case 2:
							// par options
							getPickerOptions();
							break;
						case 3:
							// par nb etoiles
							getPickerNbEtoile();
							break;
						}
					}
				});

		quickAction
				.setOnDismissListener(new QuickAction.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
	}

	/**
	 * The dialog is pre-filled with the last name. OK trims and stores it, then searches; Cancel
	 * only hides the keyboard.
	 */
	private void getNameDialog() {
		AppDialog dialog = new AppDialog(this) {

			@Override
			public void onCancel() {
				InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editName.getWindowToken(), 0);

			}

			@Override
			public void onOk() {
				name = editName.getText().toString().trim();
				if(nearestFragment!= null && nearestFragment instanceof NearestFragment){
					((NearestFragment)nearestFragment).searchHotel(name, selectedCityId, _options, nbEtoiles);
				}
			}
		};
		dialog.getEditDialog(getString(R.string.search_name_title), name);
	}

	private void getPickerCity() {
		ArrayList<City> categories = SplashActivity.listCities_toutes;
		String title = getString(R.string.cities_txt);
		int selection = selectedCityPosition;
		AppDialog dialog = new AppDialog(this) {
			@Override
			public void onCancel() {

			}

			@Override
			public void onOk() {
				// The wheel position maps to an id through listCities_toutes, so position 0 gives
				// the "Toutes" id -1.
				selectedCityPosition = wheel.getCurrentItem();
				selectedCityId = SplashActivity.listCities_toutes.get(
						selectedCityPosition).getId();
				if(nearestFragment!= null && nearestFragment instanceof NearestFragment){
					((NearestFragment)nearestFragment).searchHotel(name, selectedCityId, _options, nbEtoiles);
				}
			}
		};
		dialog.getPickerDialogCity(title, selection, categories);
	}

	private void getPickerOptions() {
		AppDialog dialog = new AppDialog(this) {
			@Override
			public void onCancel() {

			}

			@Override
			public void onOk() {
				// The checked list replaces the stored one, so the next picker reopens with the
				// same boxes checked.
				listDataSpinnerSpecs = mSpinner.getListDataChecked();
				int countViewChecked = mSpinner.getCountViewsChecked();
				// With nothing checked, the option filter is cleared instead of building an id
				// string from an empty selection.
				if (countViewChecked != 0) {
					_options = DataSpinner.getStrIDs(listDataSpinnerSpecs);
				} else {
					_options = "";
				}
				
				//Filtrer les hotels dans le NearestFragment
				if(nearestFragment!= null && nearestFragment instanceof NearestFragment){
					((NearestFragment)nearestFragment).searchHotel(name, selectedCityId, _options, nbEtoiles);
				}
			}
		};
		dialog.getDialogOneSpinner(listDataSpinnerSpecs,
				getString(R.string.options_txt), 19,
				15);
	}

	private void getPickerNbEtoile() {
		int rate = nbEtoiles;
		AppDialog dialog = new AppDialog(this) {
			@Override
			public void onCancel() {

			}

			@Override
			public void onOk() {
				// Rounded up, so a rating of 3.5 becomes 4 and 0 stays 0.
				nbEtoiles = (int) Math.ceil(rbEtoiles.getRating());
				if(nearestFragment!= null && nearestFragment instanceof NearestFragment){
					((NearestFragment)nearestFragment).searchHotel(name, selectedCityId, _options, nbEtoiles);
				}
			}
		};
		dialog.getAvisDialog(getString(R.string.search_nbetoiles_title), rate);
	}

	private void startAnalytics() {
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(getString(R.string.ga_trackingId), 10, this);
		tracker.trackPageView(getString(R.string.activity_MainActivity));
	}

	/**
	 * With a live tracker, it flushes queued hits and records the page. Otherwise it starts a
	 * session using MainActivity.mActivity if set, or else the caller's activity. Exceptions are
	 * printed and swallowed, so analytics never stops the caller.
	 */
	public static void sendAndSaveViewAnalytics(Activity mActivity,
			String page_name) {
		try {
			if (tracker != null) {
				tracker.dispatch();
				tracker.trackPageView(page_name);
			} else {
				tracker = GoogleAnalyticsTracker.getInstance();
				tracker.startNewSession(MainActivity.mActivity == null ? mActivity.getString(R.string.ga_trackingId) : MainActivity.mActivity.getString(R.string.ga_trackingId),
						10, MainActivity.mActivity == null ? mActivity : MainActivity.mActivity);
				tracker.trackPageView(page_name);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Flushes queued hits before ending the session so they are not lost.
	 */
	private void stopAnalytics() {
		if (tracker != null) {
			tracker.dispatch();
			tracker.stopSession();
		}
	}
	
	private void loadMoPubAd(){
		moPubView = (MoPubView) findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id));
		moPubView.loadAd();
	}

	@Override
	protected void onDestroy() {
		// The ad view is released first. The pending server registration is then cancelled, and
		// the push library's cleanup errors are printed rather than thrown.
		moPubView.destroy();
		if (mGCMRegisterTask != null) {
			mGCMRegisterTask.cancel(true);
		}
		try {
			GCMRegistrar.onDestroy(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopAnalytics();
		super.onDestroy();
	}
}
