/*
 * Binds hotels to rows from hotel_item and handles taps on each row's locate and favourite
 * buttons. getView reuses rows through a ViewHolder kept in the view tag, sizes the photo from the
 * shared ScreenInfo width, loads the first image URL through UrlImageViewHelper, and tags both
 * buttons with the row position as a string. The adapter is also their click listener. onClick
 * parses that tag back to an index and then either shows the hotel's position or asks
 * FavoriteManger to add or remove the hotel. Which of those two it does is fixed by the isfavorite
 * flag set at construction.
 */
package com.hotel.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hotel.activity.R;
import com.hotel.database.FavoriteManger;
import com.hotel.model.Hotel;
import com.hotel.utils.Functions;
import com.hotel.utils.ScreenInfo;
import com.hotel.widgets.MyToast;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class HotelAdapter extends BaseAdapter implements OnClickListener {
	private Activity activity;
	private static LayoutInflater inflater = null;
	private ArrayList<Hotel> hotels;
	private FavoriteManger favoriteManger;
	/**
	 * When true, the favourite button removes the hotel instead of adding it; only the
	 * three-argument constructor can set it.
	 */
	private boolean isfavorite;

	int width, height;

	public HotelAdapter(Activity a, ArrayList<Hotel> _hotels) {
		activity = a;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.hotels = _hotels;
		isfavorite = false;
		// FavoriteManger's constructor also initialises the shared DataBaseManager, so the
		// database is ready before any click.
		favoriteManger = new FavoriteManger(activity);

	}

	public HotelAdapter(Activity a, ArrayList<Hotel> _hotels,
			boolean isFavorite) {
		activity = a;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.hotels = _hotels;
		isfavorite = isFavorite;
		favoriteManger = new FavoriteManger(activity);

	}

	public int getCount() {

		// A null list counts as empty, so the list shows no rows instead of failing.
		return this.hotels == null ? 0 : this.hotels.size();

	}

	public Hotel getItem(int position) {
		return this.hotels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			vi = inflater.inflate(R.layout.hotel_item, parent, false);

			viewHolder.txt_region = (TextView) vi.findViewById(R.id.txt_region);
			viewHolder.nb_stars = (ImageView) vi.findViewById(R.id.nb_stars);
			viewHolder.photo = (ImageView) vi.findViewById(R.id.photo);
			// The photo is the screen width minus 20 wide and half the screen width tall; on a
			// 720-wide screen that is 700 by 360. ScreenInfo must already be initialised, or
			// getInstance has nothing to report.
			viewHolder.photo.setLayoutParams(new LinearLayout.LayoutParams(
					ScreenInfo.getInstance().getWidth() - 20, ScreenInfo
							.getInstance().getWidth() / 2));
			viewHolder.btn_localise = (ImageView) vi
					.findViewById(R.id.btn_localise);
			viewHolder.btn_localise.setBackgroundDrawable(Functions
					.setSelector(R.drawable.btn_localiser_s2,
							R.drawable.btn_localiser, activity));
			viewHolder.btn_favourite = (ImageView) vi
					.findViewById(R.id.btn_favourite);
			viewHolder.btn_favourite.setBackgroundDrawable(Functions
					.setSelector(R.drawable.btn_favoris_s2,
							R.drawable.btn_favoris, activity));
			viewHolder.txt_title = (TextView) vi.findViewById(R.id.txt_title);
			viewHolder.txt_nb_comment = (TextView) vi
					.findViewById(R.id.txt_nb_comment);
			viewHolder.txt_nb_stars = (TextView) vi
					.findViewById(R.id.txt_nb_stars);

			vi.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}

		// Only the first image is loaded, and only when the list is non-null, non-empty and its
		// first entry is non-null. Otherwise a recycled row drops its last photo for the default.
		if (!(hotels.get(position).getImages() == null)
				&& hotels.get(position).getImages().size() > 0
				&& !(hotels.get(position).getImages().get(0) == null)) {
			UrlImageViewHelper.setUrlDrawable(viewHolder.photo, hotels
					.get(position).getImages().get(0), activity.getResources()
					.getDrawable(R.drawable.img_defaut));
		} else {
			UrlImageViewHelper.setUrlDrawable(viewHolder.photo, null, activity
					.getResources().getDrawable(R.drawable.img_defaut));
		}
		viewHolder.txt_title.setText(hotels.get(position).getName());
		viewHolder.txt_region.setText(hotels.get(position).getRegion());
		viewHolder.txt_nb_stars.setText(hotels.get(position).getMoyenne());
		viewHolder.txt_nb_comment.setText(hotels.get(position).getNbComment());
		viewHolder.nb_stars.setImageResource(hotels.get(position)
				.getRatingDrawable());
		// The position is stored as a string because onClick parses it back. It is reset on every
		// bind, so a recycled button always points at the row it now shows.
		viewHolder.btn_favourite.setTag("" + position);
		// The same listener serves both buttons, and onClick tells them apart by view id.
		viewHolder.btn_favourite.setOnClickListener(this);

		viewHolder.btn_localise.setTag("" + position);
		viewHolder.btn_localise.setOnClickListener(this);
		return vi;
	}

	static class ViewHolder {
		TextView txt_region;
		ImageView nb_stars;
		ImageView btn_favourite;
		ImageView btn_localise;
		ImageView photo;
		TextView txt_title;
		TextView txt_nb_comment;
		TextView txt_nb_stars;
	}

	@Override
	public void onClick(View v) {
		try {
			// Recovers the row index set in getView; a tag that is not a number is caught below
			// and the click is ignored.
			int positionClicked = Integer.parseInt(((String) v.getTag()));
			switch (v.getId()) {
			case R.id.btn_localise:
				// A latitude or longitude of 0 or -1 is taken to mean no location, so only a toast
				// appears. For example, lat 48.8 with lg 0 shows the toast and no map.
				if (hotels.get(positionClicked).getLat() == 0
						|| hotels.get(positionClicked).getLat() == -1
						|| hotels.get(positionClicked).getLg() == 0
						|| hotels.get(positionClicked).getLg() == -1) {
					new MyToast(activity, activity
							.getString(R.string.location_not_found),
							Toast.LENGTH_SHORT);
				} else {
					// Longitude is passed before latitude, the reverse of the check above.
					Functions
							.showPosition(
									hotels.get(positionClicked).getLg(),
									hotels.get(positionClicked).getLat(),
									hotels.get(positionClicked).getName(),
									activity);
				}
				break;
			case R.id.btn_favourite:
				// Both paths only open a confirmation dialog; the database changes after the user
				// agrees. false means a deletion refreshes the main favourite list instead of
				// finishing the activity.
				if (isfavorite) {
					favoriteManger.deleteFavorite(
							hotels.get(positionClicked), false);
				} else {
					favoriteManger.addToFavorite(hotels.get(positionClicked));
				}
				break;
			default:
				break;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}
}
