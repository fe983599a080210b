/*
 * Shows one hotel's details screen. The hotel arrives either serialized in the launching intent
 * or, when the intent carries a "gcm_id", is fetched from the web service by that id. Once the
 * hotel is known, setViews fills the texts, the image gallery, the auto-scrolling strip of option
 * icons and the description web view, and routes every action button to this class's onClick
 * switch. The map is shown only when both coordinates pass the null check. The scroll fields are
 * shared between the layout listener, the timer task and onDestroy, and the ad view is loaded in
 * onCreate and released in onDestroy.
 */
package com.hotel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.hotel.adapters.ImageAdapter;
import com.hotel.database.FavoriteManger;
import com.hotel.model.Hotel;
import com.hotel.parser.Parser;
import com.hotel.share.ShareToFacebook;
import com.hotel.utils.BitmapManagerOptions;
import com.hotel.utils.Functions;
import com.hotel.utils.ProgressTraitment;
import com.hotel.widgets.MyToast;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DetailsActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Set by initData or by the fetch in setHotel; every view binder and click handler reads it,
	 * so it must be non-null before setViews runs.
	 */
	private Hotel hotel;
	/**
	 * Read once from the launch extras; onClick uses it to choose between deleting and adding the
	 * favorite.
	 */
	private boolean isFavorite = false;

	private Gallery mGallery;
	private GoogleMap mMap;
	private MoPubView moPubView;
	private FavoriteManger favoriteManger;
	/**
	 * Filled by callDialog and read later by the dialog's item listener, which indexes it with the
	 * tapped position.
	 */
	private ArrayList<String> numbers;
	private HorizontalScrollView hs_option;
	private LinearLayout llOptions;
	private int scrollPos = 0;
	/**
	 * Stays null until the first auto-scroll start; startAutoScrolling uses it as a guard so only
	 * one timer is ever created.
	 */
	private Timer scrollTimer = null;
	/**
	 * Width of the option strip that can be scrolled past, in pixels; moveScrollView wraps back to
	 * 0 when it reaches this.
	 */
	private int scrollMax;
	private TimerTask scrollerSchedule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_details);
		// Must follow setContentView because the ad view is looked up in the inflated layout; it
		// loads whether or not a hotel is found.
		loadMoPubAd();
		initData(getIntent());

	}

	private void initData(Intent intent) {
		if (intent.getExtras() != null) {
			// A missing "gcm_id" extra reads as -1, which selects the serialized-hotel path; any
			// other value is treated as a hotel id to fetch, so an id of -1 itself can never be
			// fetched.
			if (intent.getIntExtra("gcm_id", -1) == -1) {
				hotel = (Hotel) intent.getExtras().getSerializable("hotel");
				isFavorite = intent.getExtras().getBoolean(
						getString(R.string.favorite));

				// No hotel in the extras ends the screen with an error toast instead of binding
				// views against a null hotel.
				if (hotel == null) {
					new MyToast(this,
							getString(R.string.erreur_reessayer),
							Toast.LENGTH_SHORT);
					finish();
				} else {

					setViews();
					favoriteManger = new FavoriteManger(DetailsActivity.this);
					// Both coordinates must pass the check; if either fails, the map fragment is
					// hidden rather than centered on a meaningless position.
					if (!Functions.isLatLngNull(hotel.getLat())
							&& !Functions.isLatLngNull(hotel.getLg()))
						setUpMapIfNeeded();
					else
						findViewById(R.id.map).setVisibility(View.GONE);
				}

			} else {
				setHotel(intent.getIntExtra("gcm_id", -1));
			}
		} else
			finish();
	}

	/**
	 * Fetches the hotel by id, then binds it the same way initData binds a serialized hotel.
	 * onLoadFinished reads the hotel field that onLoadStarted writes, so it relies on running
	 * after it.
	 */
	private void setHotel(final int id) {
		ProgressTraitment prog = new ProgressTraitment(this) {
			private ArrayList<Hotel> newListHotel = null;

			@Override
			public void onLoadStarted() {
				String updateUrl = getString(R.string.domain)
						+ getString(R.string.search_ws);
				ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("id",
						"" + id));
				// The request sends one "id" parameter to the domain plus search path; only the
				// first hotel in the result is used.
				newListHotel = Parser.getHotels(updateUrl, parameters);
				// A null or empty result leaves hotel null, which onLoadFinished handles exactly
				// like a missing extra: toast and finish.
				if (newListHotel == null || newListHotel.size() == 0)
					hotel = null;
				else
					hotel = newListHotel.get(0);

			}

			@Override
			public void onLoadFinished() {
				if (hotel == null) {
					new MyToast(DetailsActivity.this,
							getString(R.string.erreur_reessayer),
							Toast.LENGTH_SHORT);
					finish();
				} else {
					setViews();
					favoriteManger = new FavoriteManger(DetailsActivity.this);
					if (!Functions.isLatLngNull(hotel.getLat())
							&& !Functions.isLatLngNull(hotel.getLg()))
						setUpMapIfNeeded();
					else
						findViewById(R.id.map).setVisibility(View.GONE);
				}
			}
		};
		prog.DoTraitemnt(null, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onNewIntent(android.content.
	 * Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-runs the whole loading path with the new intent, so the hotel field is replaced by
		// the new extras or by a fresh fetch.
		initData(intent);
	}

	private void setViews() {

		((TextView) findViewById(R.id.txt_title)).setText(hotel.getName());
		if (!Functions.isStringEmpty(hotel.getRegion()))
			((TextView) findViewById(R.id.txt_region)).setText(hotel
					.getRegion());
		else
			findViewById(R.id.txt_region).setVisibility(View.GONE);

		// A star count of -1 means no rating, so the star image is hidden instead of showing a
		// drawable.
		if (hotel.getNbetoile() != -1)
			((ImageView) findViewById(R.id.nb_stars)).setImageResource(hotel
					.getRatingDrawable());
		else
			findViewById(R.id.nb_stars)
					.setVisibility(View.GONE);

		// Hides the whole address row, not just its text, when the address is empty.
		if (!Functions.isStringEmpty(hotel.getAdresse()))
			((TextView) findViewById(R.id.txt_address)).setText(hotel
					.getAdresse());
		else
			findViewById(R.id.llAdresse)
					.setVisibility(View.GONE);

		((TextView) findViewById(R.id.txt_nb_stars)).setText(hotel
				.getMoyenne());
		((TextView) findViewById(R.id.txt_nb_comment)).setText(hotel
				.getNbComment());
		bindGallery();
		setOptionsLayout();
		if (!Functions.isStringEmpty(hotel.getDescription()))
			bindWebView();
		else
			findViewById(R.id.webview).setVisibility(View.GONE);

		// All seven buttons share this activity as listener; onClick tells them apart by view id.
		findViewById(R.id.btn_tel).setOnClickListener(this);
		findViewById(R.id.btn_web).setOnClickListener(this);
		findViewById(R.id.btn_localise).setOnClickListener(this);
		findViewById(R.id.btn_send_email).setOnClickListener(this);
		findViewById(R.id.btn_partager).setOnClickListener(this);
		findViewById(R.id.btn_add_favorite).setOnClickListener(this);
		findViewById(R.id.btn_add_comment).setOnClickListener(this);
	}

	public void bindGallery() {

		// With no images the whole container, prev/next buttons included, is hidden, and those
		// buttons never get listeners.
		if (hotel.getImages() == null || hotel.getImages().size() <= 0) {
			findViewById(R.id.gallery_container)
					.setVisibility(View.GONE);
			return;
		} else {
			mGallery = (Gallery) findViewById(R.id.galerytop);

			mGallery.setAdapter(new ImageAdapter(this, hotel.getImages()));
			mGallery.setSelection(0);
			findViewById(R.id.btn_previous)
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							final int currentItem = mGallery
									.getSelectedItemPosition();
							// Previous and next move the selection one step from the currently
							// selected position.
							mGallery.setSelection(currentItem - 1);
						}
					});

			findViewById(R.id.btn_next)
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							final int currentItem = mGallery
									.getSelectedItemPosition();
							mGallery.setSelection(currentItem + 1);
						}
					});
		}

	}

	private void setOptionsLayout() {
		hs_option = (HorizontalScrollView) findViewById(R.id.hs_option);
		hs_option.setHorizontalScrollBarEnabled(false);
		llOptions = (LinearLayout) findViewById(R.id.llOptions);
		// Each option string becomes its own ImageView with 3 px padding, added to the strip
		// before its bitmap is requested. With an empty list the scroll view is hidden and
		// auto-scroll never starts.
		if (hotel.getListOptions().size() != 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			for (String op : hotel.getListOptions()) {
				ImageView iv = new ImageView(this);
				iv.setPadding(3, 3, 3, 3);
				llOptions.addView(iv, params);

				// Call the manager
				BitmapManagerOptions.INSTANCE
						.loadBitmap(op, iv, -1, -1);
			}

			// Widths are only known after a layout pass, so the scroll range is measured and
			// scrolling started from this listener, which removes itself on its first call.
			ViewTreeObserver vto = hs_option.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					llOptions.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					getScrollMaxAmount();
					startAutoScrolling();
				}
			});

		} else
			hs_option.setVisibility(View.GONE);
	}

	public void getScrollMaxAmount() {

		// Example: strip content 500 px wide in a 300 px view gives scrollMax 200. If the content
		// fits, the result is zero or negative, so moveScrollView keeps resetting to 0.
		scrollMax = llOptions.getMeasuredWidth() - hs_option.getWidth();
	}

	public void startAutoScrolling() {
		if (scrollTimer == null) {
			scrollTimer = new Timer();
			final Runnable Timer_Tick = new Runnable() {
				public void run() {
					moveScrollView();
				}
			};

			// Drops any earlier task before a new one is made, so at most one task feeds this
			// timer.
			if (scrollerSchedule != null) {
				scrollerSchedule.cancel();
				scrollerSchedule = null;
			}
			scrollerSchedule = new TimerTask() {
				@Override
				public void run() {
					// Timer tasks run on the timer's own thread, while the scroll view must be
					// moved on the UI thread, so each tick is posted there.
					runOnUiThread(Timer_Tick);
				}
			};

			// First tick after 30 ms, then one every 30 ms; at 1 px per tick that is about 33 px
			// per second.
			scrollTimer.schedule(scrollerSchedule, 30, 30);
		}
	}

	public void moveScrollView() {

		// Starts from the view's actual scroll offset, not from scrollPos, so a manual drag
		// continues from where the user left it.
		scrollPos = hs_option.getScrollX() + 1;
		// Example: with scrollMax 200, offset 199 gives 200, which jumps back to 0, so after about
		// 6 seconds the strip restarts from the left.
		if (scrollPos >= scrollMax) {
			scrollPos = 0;
		}
		hs_option.scrollTo(scrollPos, 0);
	}

	public void bindWebView() {
		// Wraps the hotel description in a full page inside the "content" paragraph. The script's
		// two functions step the font size by 2 px from 16, clamped to 12–24: from 22, two
		// enlargements give 24, then 24 again. The styles make every background transparent so the
		// page shows over the layout behind it.
		String pageHTML = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
				+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
				+ "<HTML xmlns=\"http://www.w3.org/1999/xhtml\"> <HEAD><meta http-equiv=\"Content-Type\" "
				+ "content=\"text/html; charset=utf-8\" />"
				+ "<script type=\"text/javascript\">var currentSize = 16;var minSize = 12;var maxSize = 24;"
				+ "function AgrandirTaille() {currentSize += 2;currentSize = (currentSize<minSize) ? "
				+ "minSize : ((currentSize>maxSize) ? maxSize : currentSize);"
				+ "document.getElementById(\"content\").style.fontSize = currentSize+'px';}"
				+ "function ReduireTaille() {currentSize = currentSize-2;currentSize = (currentSize<minSize) ? "
				+ "minSize : ((currentSize>maxSize) ? maxSize : currentSize);"
				+ "document.getElementById(\"content\").style.fontSize = currentSize+'px';}"
				+ "function androidResponse() { window.cpjs.sendToAndroid(\"I am being sent to Android.\");}"

				// END SCRIPT ---------------
				+ "</script>"

				// START STYLES ---------------
				+ "<STYLE type=\"text/css\">html { background:transparent !important; "
				+ "background-color:transparent !important; }BODY { margin:0; padding:0; background:transparent !important; "
				+ "background-color:transparent !important;}p { text-align : justify; font-size:16px; "
				+ "background:transparent !important; background-color:transparent !important;}"
				+ ".conteneur_liste {"
				+ "max-width :100%;position: relative;float: left;height: auto;"
				+ "font-family:Arial, Helvetica, sans-serif;font-size: 16px;text-align: justify;"
				+ "padding:5px;bottommargin: 0; background:transparent !important; background-color:transparent !important; }"
				+ ".conteneur_liste img {max-width : 97%;position:relative;target;float:left;"
				+ "height:auto;padding-left:5px;padding-bottom:10px;margin:0;background:transparent !important; background-color:transparent !important;}"
				+ ".auteur {height:auto;text-align:right;color:black;font-family:bold;padding-bottom:10px;background:transparent !important; background-color:transparent !important;}"
				+ "</STYLE></HEAD>" + "<BODY>"

				+ "<div class=\"conteneur_liste\" >" + "<p id=\"content\">"
				+ hotel.getDescription()
				+ "<br>  </div> </BODY> </HTML>";
		final WebView wv = (WebView) findViewById(R.id.webview);
		wv.setScrollContainer(false);
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// Built-in zoom controls are enabled while zoom support is off.
		webSettings.setSupportZoom(false);

		// Loaded as a string with no base URL, so only the inline page content is used.
		wv.loadDataWithBaseURL(null, pageHTML, "text/html", "UTF-8", null);

	}

	/**
	 * Sets up the map if it has not already been instantiated, so that
	 * {@link #setUpMap()} is only called once when {@link #mMap} is not null.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {

		// One marker with the pin drawable at the hotel's coordinates, titled with its name.
		mMap.addMarker(new MarkerOptions()
				.position(new LatLng(hotel.getLat(), hotel.getLg()))
				.title(hotel.getName())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_map_pin_toaster)));
		// Drag-panning is turned off, and the camera is fixed on the hotel at zoom level 6.
		mMap.getUiSettings().setScrollGesturesEnabled(false);
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(hotel.getLat(), hotel.getLg()), 6));
	}

	private void callDialog() {
		// Rebuilt on every call, so it holds only the non-empty numbers, in tel1, tel2, tel3
		// order.
		numbers = new ArrayList<String>();
		if (!Functions.isStringEmpty(hotel.getTel1()))
			numbers.add(hotel.getTel1());
		if (!Functions.isStringEmpty(hotel.getTel2()))
			numbers.add(hotel.getTel2());
		if (!Functions.isStringEmpty(hotel.getTel3()))
			numbers.add(hotel.getTel3());
		final int size = numbers.size();
		if (numbers.size() == 0) {
			new MyToast(DetailsActivity.this, R.string.information_not_found,
					Toast.LENGTH_SHORT);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// One extra slot holds the cancel label at index size. Example: only tel1 and tel3 set
		// gives [tel1, tel3, cancel]; tapping index 2 equals size and dials nothing.
		CharSequence tels[] = new CharSequence[numbers.size() + 1];
		for (int i = 0; i < numbers.size(); i++)
			tels[i] = numbers.get(i);
		tels[numbers.size()] = getString(R.string.cancel);
		builder.setTitle(getString(R.string.call));
		builder.setItems(tels, new DialogInterface.OnClickListener()

		{
			public void onClick(DialogInterface dialog, int item) {
				// the last item is the cancel entry
				if (item != size)
					Functions.phone(DetailsActivity.this, numbers.get(item));
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_add_comment:
			// add comment
			Intent intent = new Intent(this, CommentActivity.class);
			Bundle b = new Bundle();
			// Uses the same "hotel" key that initData reads, so the comment screen receives the
			// serialized hotel.
			b.putSerializable("hotel", hotel);
			intent.putExtras(b);
			startActivity(intent);
			break;

		case R.id.btn_tel:
			callDialog();

			break;
		case R.id.btn_web:

			if (Functions.isStringEmpty(hotel.getWebsite()))
				new MyToast(DetailsActivity.this,
						R.string.information_not_found, Toast.LENGTH_SHORT);
			else
				Functions.showBrowser(this, hotel.getWebsite());
			break;
		case R.id.btn_send_email:

			// The email is checked for null or "" directly, rather than through the helper used
			// for the website.
			if (hotel.getEmail() == null || hotel.getEmail().equals("")) {
				new MyToast(DetailsActivity.this,
						R.string.information_not_found, Toast.LENGTH_SHORT);
			} else
				Functions.sendMail(this, hotel.getEmail());
			break;

		case R.id.btn_localise:
			// No coordinates come as 0 (or -1), as for the map: no route to (0,0).
			if (Functions.isLatLngNull(hotel.getLat()) || Functions.isLatLngNull(hotel.getLg()))
				return;
			Location location = Functions.getMyLocation(this);
			// A latitude or longitude of -1 is taken as an unknown position and shows the location
			// error.
			if (location != null && location.getLatitude() != -1
					&& location.getLongitude() != -1) {
				double lattitude = location.getLatitude();
				double longitude = location.getLongitude();
				// Arguments go longitude before latitude, first the user's position and then the
				// hotel's.
				Functions.showRoad(longitude, lattitude, hotel.getLg(),
						hotel.getLat(), this);
			} else {
				new MyToast(this, getString(R.string.error_location),
						Toast.LENGTH_SHORT);
			}

			break;
		case R.id.btn_partager:
			// Shares the first gallery image with the description turned from HTML into plain
			// text; without images only the toast is shown.
			if (hotel.getImages() == null || hotel.getImages().size() <= 0)
				new MyToast(this, R.string.information_not_found, Toast.LENGTH_SHORT);
			else
				new ShareToFacebook(hotel.getImages().get(0),
					Html.fromHtml(hotel.getDescription()).toString(), this)
					.execute();
			break;

		case R.id.btn_add_favorite:
			// The action depends only on the flag from the launch extras, which is not changed
			// here.
			if (isFavorite)
				favoriteManger.deleteFavorite(hotel, true);
			else
				favoriteManger.addToFavorite(hotel);
			break;
		default:
			break;
		}
	}

	private void loadMoPubAd() {
		moPubView = (MoPubView) findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id));
		moPubView.loadAd();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops ticks from posting scroll moves to a destroyed view; the
		// timer is null when no options were shown.
		if (scrollTimer != null)
			scrollTimer.cancel();
		moPubView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records one screen view each time the activity comes to the foreground, not only on
		// creation.
		MainActivity.sendAndSaveViewAnalytics(this,
				getString(R.string.activity_DetailsActivity));
	}
}
