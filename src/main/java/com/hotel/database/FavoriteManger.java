/*
 * Adds and removes favourite hotels after a yes/no confirmation dialog, doing the database work in
 * an AsyncTask and reporting the outcome in a toast. addToFavorite saves a hotel only if no row
 * with its id exists. deleteFavorite removes the hotel and then, depending on the flag passed in,
 * either finishes the activity with a refresh result or tells MainActivity to refresh its
 * favourite list.
 */
package com.hotel.database;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.hotel.activity.MainActivity;
import com.hotel.activity.R;
import com.hotel.fragments.FavouriteFragment;
import com.hotel.model.Hotel;
import com.hotel.widgets.AppDialog;
import com.hotel.widgets.MyToast;

import java.util.ArrayList;

public class FavoriteManger {
	Activity activity;
	DataBaseManager manager;
	/**
	 * Set by deleteFavorite and read later in the delete task's onPostExecute, so a second call
	 * before the first task finishes changes how the first one completes.
	 */
	private boolean isDetailFavoris = false;

	public FavoriteManger(Activity activity) {
		this.activity = activity;
		// Makes sure the shared DataBaseManager exists before getInstance; init does nothing after
		// the first call.
		DataBaseManager.init(activity);
		manager = DataBaseManager.getInstance();
	}


	public void addToFavorite(final Hotel hotel) {
		AppDialog dialog = new AppDialog(activity) {
			@Override
			public void onOk() {
				// The task starts only when the user confirms; cancelling does nothing.
				new addToMyFavoriteTask().execute(hotel);
			}

			@Override
			public void onCancel() {
			}
		};
		dialog.getAlert(activity.getString(R.string.favorite), activity.getString(R.string.ask_to_add, hotel.getName()),
				activity.getString(R.string.yes), activity.getString(R.string.no));
	}

	public void deleteFavorite(final Hotel hotel, boolean isDetailFavoris) {
		this.isDetailFavoris = isDetailFavoris;
		AppDialog dialog = new AppDialog(activity) {
			@Override
			public void onOk() {
				new deleteFromMyFavoriteTask().execute(hotel);
			}

			@Override
			public void onCancel() {
			}
		};
		dialog.getAlert(activity.getString(R.string.favorite), activity.getString(R.string.ask_to_delete, hotel.getName()),
				activity.getString(R.string.yes), activity.getString(R.string.no));
	}

	public void updateDBFavoris(ArrayList<Hotel> listHotels) {

	}

	private class addToMyFavoriteTask extends AsyncTask<Hotel, Void, Boolean> {
		String name;

		@Override
		protected Boolean doInBackground(Hotel... params) {

			Boolean isExist = false;
			// The name is kept so the toast can use it on the UI thread after the background work.
			name = params[0].getName();
			DataBaseManager.init(activity);
			manager = DataBaseManager.getInstance();
			// If a hotel with the same id is already stored, it is not saved again, so its
			// timestamp and list order stay as they were.
			Hotel hotel = manager.getHotelById(params[0].getId());
			if (hotel != null)
				isExist = true;
			else
				manager.saveHotel(params[0]);

			return isExist;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result)
				new MyToast(activity, name + " " + activity.getString(R.string.existing_favourite), Toast.LENGTH_SHORT);
			else
				new MyToast(activity, name + " " + activity.getString(R.string.success_add_to_favourite), Toast.LENGTH_SHORT);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	private class deleteFromMyFavoriteTask extends AsyncTask<Hotel, Void, Boolean> {
		String name;

		@Override
		protected Boolean doInBackground(Hotel... params) {

			name = params[0].getName();
			DataBaseManager.init(activity);
			manager = DataBaseManager.getInstance();
			manager.deleteHotel(params[0]);

			// Always reports success; a failed delete is only printed inside DataBaseManager.
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// When true, the activity finishes with RESULT_CODE_REFRESH so its caller can reload.
			// Otherwise the activity must be a MainActivity, because it is cast to one.
			if (isDetailFavoris) {
				activity.setResult(FavouriteFragment.RESULT_CODE_REFRESH);
				activity.finish();
			} else {
				((MainActivity) activity).refreshListFavourite();
			}
			new MyToast(activity, name + " " + activity.getString(R.string.success_delete_to_favourite), Toast.LENGTH_SHORT);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
