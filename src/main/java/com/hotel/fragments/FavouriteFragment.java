/*
 * Shows the hotels stored in the local database as a list. onViewCreated hides the list behind a
 * progress bar and starts getMyFavorite, which reads all hotels in the background and then either
 * sets a HotelAdapter over them or clears the adapter and shows a no-favourites message. Tapping a
 * row opens DetailsActivity for a result, and a RESULT_CODE_REFRESH reply makes MainActivity
 * refresh the favourites. The hotels field is filled by the task and read by the click handler.
 */
package com.hotel.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hotel.activity.DetailsActivity;
import com.hotel.activity.MainActivity;
import com.hotel.activity.R;
import com.hotel.adapters.HotelAdapter;
import com.hotel.database.DataBaseManager;
import com.hotel.model.Hotel;
import com.hotel.widgets.MyToast;

import java.util.ArrayList;

public class FavouriteFragment extends BaseFragment {
	
	/**
	 * Request code for the detail screen opened from this list; onActivityResult acts only when it
	 * comes back together with RESULT_CODE_REFRESH.
	 */
	public static int REQUEST_CODE_REFRESH = 9852;
	public static int RESULT_CODE_REFRESH = 2589;
	/** save a reference on the Activity context **/
	private Activity mActivity;
	/** favourites listview **/
	private PullToRefreshListView mListView;
	/** list of hotel **/
	private ArrayList<Hotel> hotels;
	private HotelAdapter mAdapter;
	private DataBaseManager manager;
	private ProgressBar mProgress;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivity = getActivity();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listview_layout,container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		mProgress = (ProgressBar)view.findViewById(R.id.progress_bar);
		mListView = (PullToRefreshListView)view.findViewById(R.id.list_view);			
		mListView.setPullLabel(getString(R.string.pull_to_refresh_pull_label));
		mListView.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
		mListView.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				
				// the pull-to-refresh header takes the first position
				int actualPosition = position;
				// Example: with the header at position 0, a tap reported at position 3 reads
				// hotels index 2, while position 0 stays index 0.
				if(position > 0)
					actualPosition = position - 1;
				Intent intentDetail = new Intent(mActivity,DetailsActivity.class);
	            Bundle extras = new Bundle();
	            extras.putSerializable("hotel",hotels.get(actualPosition));
	            intentDetail.putExtras(extras);
	            // The favourite flag is sent as true here, while the other hotel lists send false.
	            intentDetail.putExtra(getString(R.string.favorite), true);
	            startActivityForResult(intentDetail, REQUEST_CODE_REFRESH);
				
			}			
		});
			
		mProgress.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		new getMyFavorite().execute();
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Both codes must match; any other outcome, such as the detail screen closing without that
		// result code, leaves the list unchanged.
		if(requestCode == REQUEST_CODE_REFRESH && resultCode == RESULT_CODE_REFRESH)
		{
			((MainActivity)mActivity).refreshListFavourite();
		}
	}

	private class getMyFavorite extends AsyncTask<Void,Void,Boolean>{
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// The manager is initialised with the activity before getInstance is called, and the
			// hotels field is replaced by whatever getAllHotels returns.
			DataBaseManager.init(mActivity);
			manager = DataBaseManager.getInstance();
			hotels = manager.getAllHotels();
			// A null list and an empty list both count as no favourites.
			if(hotels != null && hotels.size() > 0)
				return true;				
			else return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mProgress.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			
			if(result)
			{
				mAdapter = new HotelAdapter(mActivity,hotels,true);
				mListView.setAdapter(mAdapter);
	        }
			else {
				// Clearing the adapter stops a list from an earlier load staying on screen once no
				// favourites are left.
				mListView.setAdapter(null);
				new MyToast(mActivity,getString(R.string.no_favourite_found),Toast.LENGTH_SHORT);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	public void refreshList()
	{
		// Repeats the loading steps of onViewCreated, so it needs the views found there; the
		// progress bar stays until the new task's onPostExecute.
		mProgress.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		new getMyFavorite().execute();		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen's name string on each resume.
		sendGA(mActivity,mActivity.getString(R.string.fragment_FavouriteFragment));
	}
}
