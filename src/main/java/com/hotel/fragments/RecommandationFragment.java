/*
 * Shows recommended hotels in a pull-to-refresh list, loaded once from the search web service with
 * only the recommended flag set. onViewCreated wires item taps to the details screen and starts
 * getHotel. getHotel's ProgressTraitment fetches in onLoadStarted and fills the adapter in
 * onLoadFinished. The tap handler reads the same hotels field that the adapter was built from.
 */
package com.hotel.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hotel.activity.DetailsActivity;
import com.hotel.activity.R;
import com.hotel.adapters.HotelAdapter;
import com.hotel.model.Hotel;
import com.hotel.parser.Parser;
import com.hotel.utils.ProgressTraitment;
import com.hotel.widgets.MyToast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecommandationFragment extends BaseFragment {

    private PullToRefreshListView mListView;

    private HotelAdapter mAdapter;



    private ArrayList<Hotel> hotels;

    private String keyword = "";
    private int page = 1;
    /**
     * A first load with fewer items than this disables pulling.
     */
    private final int NB_ITEM_IN_PAGE = 30;

    private Activity mActivity;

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
        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mListView.setPullLabel(getString(R.string.pull_to_refresh_pull_label));
        mListView.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
        mListView.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the list's header row, so the hotel index is one less; a tap on
                // the header maps to the first hotel.
                int i = (position > 0) ? position - 1 : 0;

                Intent intent = new Intent(mActivity, DetailsActivity.class);
                Bundle b = new Bundle();
                // Reads hotels directly, the same list the adapter was built from.
                b.putSerializable("hotel", hotels.get(i));
                intent.putExtras(b);
                intent.putExtra(getString(R.string.favorite), false);
                startActivity(intent);
            }
        });
        getHotel();
        super.onViewCreated(view, savedInstanceState);
    }


    private void getHotel() {
        ProgressTraitment prog = new ProgressTraitment(mActivity) {

            @Override
            public void onLoadStarted() {
                String url = getString(R.string.domain) + getString(R.string.search_ws);

                ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

                // Only the recommended flag is sent, with no page or coordinates, so a single
                // request fills the list.
                parameters.add(new BasicNameValuePair(getString(R.string.recommanded), "1"));


                hotels = Parser.getHotels(url, parameters);

            }

            @Override
            public void onLoadFinished() {
                if (hotels != null) {
                    mAdapter = new HotelAdapter(mActivity, hotels);
                    mListView.setAdapter(mAdapter);
                    // Fewer than 30 hotels disables pulling, and an empty result also shows a
                    // no-result toast; a full page switches the list to pull-from-end.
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
                            }
                        });
                        mListView.setMode(Mode.PULL_FROM_END);
                    }

                } else {
                    // On a null result only the error toast is shown; the list keeps its previous
                    // adapter and mode.
                    new MyToast(mActivity, getString(R.string.error_loading), Toast.LENGTH_SHORT);
                }

            }
        };

        prog.DoTraitemnt("", "");

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen's name from resources through sendGA each time the fragment resumes.
        sendGA(mActivity, mActivity.getString(R.string.fragment_RecommandationFragment));

    }

}
