/*
 * Shows a pull-to-refresh list of hotels near the device's location, fetched page by page from the
 * search web service, and lets that list be replaced by a filtered search or narrowed by a
 * distance slider in a bottom popup. getHotel and searchHotel load the first page through a
 * background task. When a full page of NB_ITEM_IN_PAGE arrives, they arm pull-from-end so that
 * loadMoreHotel fetches the next page with the same kind of parameters. The fields page, hotels,
 * searchFilters and listAroundHotel carry state between these loads, the popup and its map button,
 * which publishes points through the static pairInputPoints.
 */
package com.hotel.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hotel.activity.DetailsActivity;
import com.hotel.activity.MapFragmentActivity;
import com.hotel.activity.R;
import com.hotel.adapters.HotelAdapter;
import com.hotel.model.Hotel;
import com.hotel.parser.Parser;
import com.hotel.utils.BackgroundTask;
import com.hotel.utils.Functions;
import com.hotel.utils.ProgressTraitment;
import com.hotel.widgets.MyToast;
import com.twotoasters.clusterkraf.InputPoint;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NearestFragment extends BaseFragment {

    private PullToRefreshListView mListView;
    private ProgressBar mProgress;
    private BackgroundTask mTask;
    private HotelAdapter mAdapter;

    /**
     * Next page number to request; it is reset to 1 before each first-page load and advanced by
     * loadMoreHotel, which steps it back when a page fails.
     */
    private int page = 1;
    /**
     * A page with fewer items than this is taken as the last one, which turns pull-to-load-more
     * off.
     */
    private final int NB_ITEM_IN_PAGE = 30;

    /**
     * Hotels backing the list; loadMoreHotel appends to it, and while the popup shows it holds the
     * full unfiltered set that the slider filters.
     */
    private ArrayList<Hotel> hotels;
    private double latitude;
    private double longitude;

    private PopupWindow mpopup;
    private SeekBar seek;
    private TextView tvAutour;

    /**
     * Set to the very same list object as hotels by a nearby load, then rebuilt by createList as
     * the subset within the slider radius; on dismissal hotels is replaced by it, so the filtered
     * list becomes the current one.
     */
    private ArrayList<Hotel> listAroundHotel;
    /** The filters of the search listed now, which its later pages keep; null for the nearest hotels. */
    private ArrayList<NameValuePair> searchFilters;

    private Activity mActivity;

    /**
     * Map points and their averaged center built by setListInputPoint; being static, it outlives
     * this fragment and keeps the last value built.
     */
    public static Pair<LatLng, ArrayList<InputPoint>> pairInputPoints = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mProgress = (ProgressBar)view.findViewById(R.id.progress_bar);
        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mListView.setPullLabel(getString(R.string.pull_to_refresh_pull_label));
        mListView.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
        mListView.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The pull-to-refresh list counts its header row as position 0, so the adapter
                // index is one less; a tap at position 0 falls back to the first hotel.
                int i = (position > 0) ? position - 1 : 0;

                Intent intent = new Intent(mActivity, DetailsActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("hotel", mAdapter.getItem(i));
                intent.putExtras(b);
                intent.putExtra(getString(R.string.favorite), false);
                startActivity(intent);
            }
        });
        // Any getAll other than -1 adds the get_all parameter, so this first load asks for it.
        page = 1;
        getHotel(1);
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * getAll of -1 omits get_all, as the popup's reload does; any other value sends get_all=1. If
     * the popup is showing, this only keeps the filtered list and dismisses it, with no load;
     * otherwise it shows the spinner and starts the task only when a location is available.
     */
    private void getHotel(final int getAll) {

        if(mpopup!=null && mpopup.isShowing()){
            hotels = listAroundHotel;
            mpopup.dismiss();
        }
        else{
            mProgress.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mTask = new BackgroundTask(mActivity) {

                @Override
                public void onLoadStarted() {

                    // Latitude and longitude are read when the task runs, after the location check
                    // below has stored them.
                    String url = mActivity.getString(R.string.domain) + mActivity.getString(R.string.search_ws);

                    ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

                    parameters.add(new BasicNameValuePair(mActivity.getString(R.string.lg), ""+ longitude));
                    parameters.add(new BasicNameValuePair(mActivity.getString(R.string.lat), ""+ latitude));
                    parameters.add(new BasicNameValuePair(mActivity.getString(R.string.page), "" + page));

                    if(getAll!=-1)
                        parameters.add(new BasicNameValuePair(mActivity.getString(R.string.get_all), "1"));


                    // Clearing searchFilters marks the list as a nearby one, so loadMoreHotel
                    // sends coordinates again instead of search filters.
                    searchFilters = null;
                    hotels = Parser.getHotels(url, parameters);
                    // listAroundHotel now shares this list object, and loadMoreHotel relies on
                    // that identity to avoid adding a hotel twice.
                    listAroundHotel = hotels;


                }

                @Override
                public void onLoadFinished() {
                    mProgress.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    if (hotels != null) {
                        mAdapter = new HotelAdapter(mActivity, hotels);
                        mListView.setAdapter(mAdapter);
                        // For example, 12 results are below 30, so this is the last page and
                        // pulling is disabled; 30 results arm pull-from-end with the same getAll
                        // so the next page keeps the get_all choice.
                        if (hotels.size() < NB_ITEM_IN_PAGE) {
                            if (hotels.size() == 0)
                                new MyToast(mActivity, getString(R.string.no_result), Toast.LENGTH_SHORT);
                            mListView.setOnRefreshListener((OnRefreshListener<ListView>) null);
                            mListView.setMode(Mode.DISABLED);
                        } else {
                            mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
                                @Override
                                public void onRefresh(
                                        PullToRefreshBase<ListView> refreshView) {
                                    new loadMoreHotel().execute(getAll);
                                }
                            });
                            mListView.setMode(Mode.PULL_FROM_END);
                        }

                    } else {
                        new MyToast(mActivity, getString(R.string.error_loading), Toast.LENGTH_SHORT);
                        mListView.setMode(Mode.DISABLED);
                    }

                }
            };

            //get latitude and longitude
            Location location = Functions.getMyLocation(mActivity);
            // The task starts only when a location exists and neither coordinate equals -1;
            // otherwise the spinner is hidden and an error toast is shown.
            if (location!=null && location.getLatitude() != -1 && location.getLongitude() != -1) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                mTask.doWork();
            } else {
                new MyToast(mActivity, getString(R.string.error_location), Toast.LENGTH_SHORT);
                mProgress.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }

    }


    /*** BEGIN : SEARCH LOGIC  ***/
    public void searchHotel(final String name, final int cityId, final String options, final int nbEtoile){
        // Replaces the list with a filtered search: name and options are sent only when not empty,
        // cityId and nbEtoile only when not -1, and no coordinates are sent.
        page = 1;
        ProgressTraitment prog = new ProgressTraitment(mActivity) {

            @Override
            public void onLoadStarted() {

                String url = getString(R.string.domain) + getString(R.string.search_ws);

                ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
                if(!Functions.isStringEmpty(name))
                    parameters.add(new BasicNameValuePair(getString(R.string.name), name));
                if(cityId!=-1)
                    parameters.add(new BasicNameValuePair(getString(R.string.city), ""+ cityId));
                if(!Functions.isStringEmpty(options))
                    parameters.add(new BasicNameValuePair(getString(R.string.options), options));
                if(nbEtoile!=-1)
                    parameters.add(new BasicNameValuePair(getString(R.string.nbetoile), ""+ nbEtoile));
                // The filters are copied before the page number is added, so loadMoreHotel can
                // reuse them and append its own page.
                searchFilters = new ArrayList<NameValuePair>(parameters);

                parameters.add(new BasicNameValuePair(getString(R.string.page), "" + page));


                hotels = Parser.getHotels(url, parameters);

            }

            @Override
            public void onLoadFinished() {
                if (hotels != null) {
                    mAdapter = new HotelAdapter(mActivity, hotels);
                    mListView.setAdapter(mAdapter);
                    if (hotels.size() < NB_ITEM_IN_PAGE) {
                        if (hotels.size() == 0)
                            new MyToast(mActivity, getString(R.string.no_result), Toast.LENGTH_SHORT);
                        mListView.setOnRefreshListener((OnRefreshListener<ListView>) null);
                        mListView.setMode(Mode.DISABLED);
                    } else {
                        mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
                            @Override
                            public void onRefresh(
                                    PullToRefreshBase<ListView> refreshView) {
                                // Passing -1 keeps later search pages without get_all, like this
                                // first page.
                                new loadMoreHotel().execute(-1);
                            }
                        });
                        mListView.setMode(Mode.PULL_FROM_END);
                    }

                } else {
                    new MyToast(mActivity, getString(R.string.error_loading), Toast.LENGTH_SHORT);
                    mListView.setMode(Mode.DISABLED);
                }

            }
        };

        // The search is refused with a wait message while the nearby load's thread is still alive.
        if (mTask.myThread != null && mTask.myThread.isAlive()) {
            new MyToast(mActivity, getString(R.string.wait_msg), Toast.LENGTH_SHORT);
        } else {
            prog.DoTraitemnt("", "");
        }
    }
    /*** END : SEARCH LOGIC ***/


    public ArrayList<Hotel> getListHotel(){
        return hotels;
    }

    /**
     * Builds map points from listAroundHotel while the popup shows, and otherwise from hotels. It
     * skips hotels whose latitude or longitude is exactly 0 and takes the arithmetic mean as the
     * center; for example, (10,20) and (12,24) give (11,22). When the chosen list is null,
     * pairInputPoints keeps its previous value.
     */
    public void setListInputPoint(){
        ArrayList<InputPoint> listIP = new ArrayList<>();


        if(mpopup!=null){

           if(mpopup.isShowing()) {
               if (listAroundHotel != null) {

                   for (final Hotel res : listAroundHotel) {
                       if (res.getLat() != 0 && res.getLg() != 0) {
                           listIP.add(new InputPoint(res.getLatLng(), res));
                       }
                   }

                   double lat = 0;
                   double lng = 0;
                   for (InputPoint inputPoint : listIP) {
                       lat += inputPoint.getMapPosition().latitude;
                       lng += inputPoint.getMapPosition().longitude;
                   }


                   final LatLng l = new LatLng(lat / listIP.size(), lng / listIP.size());
                   pairInputPoints = new Pair<LatLng, ArrayList<InputPoint>>(l, listIP);
               }
            }
           else{

               if (hotels != null) {

                   for (final Hotel res : hotels) {
                       if (res.getLat() != 0 && res.getLg() != 0) {
                           listIP.add(new InputPoint(res.getLatLng(), res));
                       }
                   }

                   double lat = 0;
                   double lng = 0;
                   for (InputPoint inputPoint : listIP) {
                       lat += inputPoint.getMapPosition().latitude;
                       lng += inputPoint.getMapPosition().longitude;
                   }


                   final LatLng l = new LatLng(lat / listIP.size(), lng / listIP.size());
                   pairInputPoints = new Pair<LatLng, ArrayList<InputPoint>>(l, listIP);
               }
            }
        }
        else{
            if(hotels != null) {

                for (final Hotel res : hotels) {
                    if(res.getLat() != 0 && res.getLg() != 0){
                        listIP.add(new InputPoint(res.getLatLng(), res));
                    }
                }

                double lat = 0;
                double lng = 0;
                for (InputPoint inputPoint : listIP) {
                    lat += inputPoint.getMapPosition().latitude;
                    lng += inputPoint.getMapPosition().longitude;
                }


                final LatLng l = new LatLng(lat / listIP.size(), lng / listIP.size());
                pairInputPoints = new Pair<LatLng, ArrayList<InputPoint>>(l, listIP);
            }
        }

    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


	/**BEGIN POPUP AROUND ME **/
	public void initPopupWindow() {

        // Acts as a toggle: a call while the popup shows keeps the filtered list and dismisses it,
        // and a call otherwise reloads the nearby first page without get_all and opens the slider
        // popup.
        if (mpopup != null && mpopup.isShowing()) {
            hotels = listAroundHotel;
            mpopup.dismiss();

        } else {
            //check location again
            Location location = Functions.getMyLocation(mActivity);
            if (location!=null) {
                page = 1;
                // mpopup is not showing at this point, so getHotel takes its loading branch rather
                // than its dismiss branch.
                getHotel(-1);
                View popUpView = mActivity.getLayoutInflater().inflate(R.layout.popup_around, null); // inflating popup layout
                mpopup = new PopupWindow(popUpView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
                mpopup.setAnimationStyle(R.style.PopupAnimation);
                mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
                mpopup.setTouchable(true);
                mpopup.setOutsideTouchable(false);

                seek = (SeekBar) popUpView.findViewById(R.id.seek);

                // The progress is set before the listener is attached, so it does not trigger
                // filtering; the label shows 20 to match.
                seek.setProgress(20);
                tvAutour = (TextView) popUpView.findViewById(R.id.tvAutour);
                tvAutour.setText(mActivity.getString(R.string.around_me, 20));

                ImageButton r = (ImageButton) popUpView.findViewById(R.id.btnHidePopup);
                r.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // On close, the filtered subset becomes the list, so loading more and the
                        // map then work on it.
                        hotels = listAroundHotel;
                        mpopup.dismiss();
                    }
                });

                ImageButton map = (ImageButton) popUpView.findViewById(R.id.btnMapPopup);
                map.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setListInputPoint();
                        // The map opens only when at least one hotel had non-zero coordinates.
                        if(pairInputPoints!=null && pairInputPoints.second!=null && pairInputPoints.second.size()!=0)
                            startActivityForResult(new Intent(mActivity, MapFragmentActivity.class), 7778);
                    }
                });


                _listenerSeek = new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Each move filters hotels, the full set, rather than the previous subset,
                        // so widening the radius brings hotels back.
                        updateAdapter(progress);
                        tvAutour.setText(mActivity.getString(R.string.around_me, progress));
                    }
                };
                seek.setOnSeekBarChangeListener(_listenerSeek);
            }
            else {
                new MyToast(mActivity, mActivity.getString(R.string.error_location), Toast.LENGTH_SHORT);
            }
        }
	}

	
	private void updateAdapter(final int rayon){
        // Nothing to filter while the popup's load runs or after it failed.
        if (hotels == null || mTask.myThread != null && mTask.myThread.isAlive())
            return;
        // Call an adapter to update our current list
        mAdapter = new HotelAdapter(mActivity, createList(rayon));
        // This adapter wraps listAroundHotel, which loadMoreHotel appends to while the popup
        // shows, so its notifyDataSetChanged redraws the filtered list.
        mListView.setAdapter(mAdapter);
	}

	
	/**
	 * Keeps hotels with a distance up to and including the radius, so a radius of 20 keeps one at
	 * exactly 20. It replaces listAroundHotel with a new list, which ends its identity with
	 * hotels.
	 */
	private ArrayList<Hotel> createList(final int rayon) {
		 listAroundHotel = new ArrayList<Hotel>();
 		for (final Hotel r : hotels) {
			if(r.getDist() <= rayon) 
				listAroundHotel.add(r);
 		} 		
		return listAroundHotel;
	}
	
	/**
	 * Closes the popup from outside code in the same way as the toggle's dismiss branch, keeping
	 * the filtered list.
	 */
	public void dismissPopup(){
       if(mpopup!=null && mpopup.isShowing()){
           hotels = listAroundHotel;
           mpopup.dismiss();
       }
	}
    /**
     * Assigned when the popup is built in initPopupWindow.
     */
    private SeekBar.OnSeekBarChangeListener _listenerSeek = null;
    /**END POPUP AROUND ME **/

    @Override
    public void onResume() {
        super.onResume();
        sendGA(mActivity, mActivity.getString(R.string.fragment_NearestFragment));

    }

    /**
     * The Integer argument is the getAll choice; it is returned with the page so that
     * onPostExecute can re-arm the next pull with the same value.
     */
    private class loadMoreHotel extends AsyncTask<Integer, Void, Pair<Integer, ArrayList<Hotel>>> {

        @Override
        protected Pair<Integer, ArrayList<Hotel>> doInBackground(
                Integer... params) {
            int getAll = params[0];
            // page advances before the request; onPostExecute steps it back on failure, so a later
            // pull retries the same page.
            page++;
            String url = getString(R.string.domain) + getString(R.string.search_ws);

            ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

            // Search pages reuse the stored filters, and nearby pages reuse the coordinates from
            // the first load.
            if (searchFilters != null)
                parameters.addAll(searchFilters);
            else {
                parameters.add(new BasicNameValuePair(getString(R.string.lg), ""+ longitude));
                parameters.add(new BasicNameValuePair(getString(R.string.lat), ""+ latitude));
            }
            if(getAll!=-1)
                parameters.add(new BasicNameValuePair(mActivity.getString(R.string.get_all), "1"));
            parameters.add(new BasicNameValuePair(mActivity.getString(R.string.page), ""+ page));

            return new Pair<>(getAll, Parser.getHotels(url, parameters));
        }

        @Override
        protected void onPostExecute(final Pair<Integer, ArrayList<Hotel>> result) {
           if (result.second != null) {
                if (result.second.size() > 0) {
                    for (int i = 0; i < result.second.size(); i++) {
                        // New pages are appended to hotels, and those within the radius to the
                        // popup's filtered list while it shows. notifyDataSetChanged below redraws
                        // the list.
                        hotels.add(result.second.get(i));
                        if (mpopup != null && mpopup.isShowing() && listAroundHotel != hotels
                                && result.second.get(i).getDist() <= seek.getProgress())
                            listAroundHotel.add(result.second.get(i));
                    }
                } else {
                    new MyToast(mActivity, getString(R.string.no_result), Toast.LENGTH_SHORT);
                }
                // A short page ends paging; a full page re-arms pull-from-end for one more page.
                if (result.second.size() < NB_ITEM_IN_PAGE) {
                    mListView.onRefreshComplete();
                    mListView.setOnRefreshListener((OnRefreshListener<ListView>) null);
                    mListView.setMode(Mode.DISABLED);
                } else {
                    mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            new loadMoreHotel().execute(result.first);
                        }
                    });
                    mListView.setMode(Mode.PULL_FROM_END);
                }
            } else {
                // A null result is treated as a connection failure: the page count is undone and
                // the list is left unchanged.
                page--;
                new MyToast(mActivity, getString(R.string.no_connection), Toast.LENGTH_SHORT);
            }

            // Runs on both paths so the spinner row is cleared and any appended hotels are drawn.
            mAdapter.notifyDataSetChanged();
           mListView.onRefreshComplete();
            super.onPostExecute(result);

        }

    }
}
