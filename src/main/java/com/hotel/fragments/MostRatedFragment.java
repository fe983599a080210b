/*
 * Lists hotels from the search service sorted by votes, in pages of thirty, and fetches further
 * pages when the user pulls at the end of the list. getHotel starts from page 1 and puts the
 * result behind a new HotelAdapter. Each pull runs loadMoreHotel, which asks for the next page and
 * adds its hotels to the list that adapter shows. When a page holds fewer than NB_ITEM_IN_PAGE
 * hotels, the list stops offering another pull. Selecting a row opens DetailsActivity with that
 * hotel.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hotel.activity.DetailsActivity;
import com.hotel.activity.R;
import com.hotel.adapters.HotelAdapter;
import com.hotel.model.Hotel;
import com.hotel.parser.Parser;
import com.hotel.utils.BackgroundTask;
import com.hotel.widgets.MyToast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MostRatedFragment extends BaseFragment {

	/** save a reference on the Activity context **/
	private Activity mActivity;
	/** search listview **/
	private PullToRefreshListView mListView;
	/** list of hotel **/
	private ArrayList<Hotel> hotels;
	private HotelAdapter mAdapter;
	/** page beginning with 1 **/
	private int page = 1;
	private ProgressBar mProgress;
	/**
	 * A page with fewer hotels than this is treated as the end of the results.
	 */
	private final int NB_ITEM_IN_PAGE = 30;
	
	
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
				// Example: a tap reported at position 1 reads hotels index 0, the first hotel,
				// since the header comes first.
				if(position > 0)
					actualPosition = position - 1;
				Intent intentDetail = new Intent(mActivity,DetailsActivity.class);
	            Bundle extras = new Bundle();
	            extras.putSerializable("hotel",hotels.get(actualPosition));
	            intentDetail.putExtras(extras);
	            intentDetail.putExtra(getString(R.string.favorite), false);
	            startActivity(intentDetail);
				
			}			
		});
			
		getHotel();
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Loads the first page, sorted by votes, and replaces any current list and adapter.
	 */
	private void getHotel() {
		// A fresh load always asks for page 1, dropping any pages appended before.
		page = 1;
		mProgress.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		
		BackgroundTask prog = new BackgroundTask(mActivity) {
			@Override
			public void onLoadStarted() {

				String url = getString(R.string.domain)+getString(R.string.search_ws);
				
				ArrayList<NameValuePair> parameters= new ArrayList<NameValuePair>();
				//sort by votes param
				parameters.add(new BasicNameValuePair(getString(R.string.sorted_by),getString(R.string.vote)));
				parameters.add(new BasicNameValuePair(getString(R.string.page),page+""));
				
				// The result replaces the hotels list; null is kept as is and reported by
				// onLoadFinished as a loading error.
				hotels = Parser.getHotels(url,parameters);


			}

			@Override
			public void onLoadFinished() {
				
				mProgress.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				
				if(hotels != null){
		            // A new adapter is built on each first-page load; loadMoreHotel appends to the
		            // same hotels list and notifies this adapter.
		            mAdapter = new HotelAdapter(mActivity,hotels);
					mListView.setAdapter(mAdapter);
					// this is to check if it's the end of the list or
					// if there is some element left
					if(hotels.size() < NB_ITEM_IN_PAGE)
					{
						//if page = 1 and no hotel is found we display nothing found toast
						if(hotels.size() == 0)
						{
							new MyToast(mActivity,getString(R.string.no_result),Toast.LENGTH_SHORT);
						}
						mListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>)null);
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
					else
					{
						mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
						{
							@Override
							public void onRefresh(
									PullToRefreshBase<ListView> refreshView) {								
								new loadMoreHotel().execute();
								
							}			
						});
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					
				}else {
					// The views are still made visible above, but the adapter and pull settings
					// are not touched on failure.
					new MyToast(mActivity,getString(R.string.error_loading),Toast.LENGTH_SHORT);
				}
				
			}
		};
		prog.doWork();
	}

	private class loadMoreHotel extends AsyncTask<Void,Void,ArrayList<Hotel>>{
		
		@Override
		protected ArrayList<Hotel> doInBackground(Void... params) {
			// Raised before the request, so after page 2 was shown this fetch asks for page 3.
			page++;
			
			String url = getString(R.string.domain)+getString(R.string.search_ws);
			
			ArrayList<NameValuePair> parameters= new ArrayList<NameValuePair>();
			// Must use the same vote sort as getHotel, or later pages would follow a
			// different order.
			parameters.add(new BasicNameValuePair(getString(R.string.sorted_by),getString(R.string.vote)));
			parameters.add(new BasicNameValuePair(getString(R.string.page),page+""));
			
			return Parser.getHotels(url,parameters);
		}

		@Override
		protected void onPostExecute(ArrayList<Hotel> result) {
			
			if(result != null)
			{
				if(result.size() > 0)
				{
					for(int i=0;i < result.size();i++)
					{
						hotels.add(result.get(i));
					}
				}
				// After appending, a short page ends paging: 30 items set the listener again,
				// fewer remove it and switch the mode to DISABLED.
				if(result.size() < NB_ITEM_IN_PAGE)
				{
				    mListView.onRefreshComplete();
				    mListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>)null);
				    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				else
				{
					mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
					{
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							new loadMoreHotel().execute();
							
						}			
					});
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
			}
			else {
				//we need to decrease the page because there is an error
				page--;
				new MyToast(mActivity,getString(R.string.no_connection),Toast.LENGTH_SHORT);
			}
			// Called whatever the outcome, so new rows appear and onRefreshComplete stops the pull
			// indicator even when the fetch failed.
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen's name string on each resume.
		sendGA(mActivity,mActivity.getString(R.string.fragment_MostRatedFragment));
	}
}
