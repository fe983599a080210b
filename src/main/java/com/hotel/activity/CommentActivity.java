/*
 * Shows one hotel's summary, passed in the launching intent, above a paged list of its reviews,
 * with a banner ad and a dialog flow for posting a review. onCreate loads the ad, then setViews
 * fills the header and calls getComments, which fetches page 1 and decides whether pull-from-end
 * paging is enabled. Each pull runs loadMoreComments, which advances the shared page counter,
 * appends to the shared comments list backing the adapter, and re-decides paging the same way.
 * Posting goes getDialogAvis, then an optional zero-rating confirmation, then setComment, which
 * submits and finishes the activity.
 */
package com.hotel.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hotel.adapters.CommentAdapter;
import com.hotel.model.Comment;
import com.hotel.model.Hotel;
import com.hotel.parser.Parser;
import com.hotel.utils.BitmapManager;
import com.hotel.utils.ProgressTraitment;
import com.hotel.widgets.AppDialog;
import com.hotel.widgets.MyToast;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

public class CommentActivity extends Activity{
	
	private MoPubView  moPubView;
	
	private Hotel hotel;
	private ArrayList<Comment> comments;
	/**
	 * Page numbers start at 1; the counter is advanced before each extra fetch and stepped back
	 * when that fetch fails.
	 */
	private int page = 1;
	/**
	 * A page shorter than this is taken as the last one: 12 results on page 1 switch pulling off,
	 * while exactly 30 leave it on.
	 */
	private final int NB_ITEM_IN_PAGE = 30;
	
	private PullToRefreshListView mListView;
	private CommentAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments_layout);
		
		loadMoPubAd();
		
		setViews();
	}

	private void setViews() {
		
		// The launching intent must carry a serializable Hotel under "hotel"; the lookup is used
		// with no null check.
		hotel = (Hotel) this.getIntent().getExtras().getSerializable("hotel");
		
		ImageView image = (ImageView) findViewById(R.id.photo);
		// Only a non-empty first image string that contains a dot is handed to the bitmap loader;
		// anything else shows the default image.
		if (null != hotel.getImages() && hotel.getImages().size() > 0 && null != hotel.getImages().get(0) && hotel.getImages().get(0).length()>0 
				&& hotel.getImages().get(0).contains("."))
			BitmapManager.INSTANCE.loadBitmap(hotel.getImages().get(0), image, 120, 80);
		else 
			image.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.img_defaut));
		
		((TextView) findViewById(R.id.txt_title)).setText(hotel.getName());
		((TextView) findViewById(R.id.txt_region)).setText(hotel.getRegion());
		((TextView) findViewById(R.id.txt_nb_stars)).setText(hotel.getMoyenne());
		((TextView) findViewById(R.id.txt_nb_comment)).setText(hotel.getNbComment());
		
		ImageView stars = (ImageView) findViewById(R.id.stars);
		stars.setBackgroundResource(hotel.getRatingDrawable());
		
		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		mListView.setPullLabel(getString(R.string.pull_to_refresh_pull_label));
		mListView.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
		mListView.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));

		getComments();
		
		ImageView button = (ImageView) findViewById(R.id.btn_add_comment);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the review dialog blank, with rating 0 and no pseudo or text.
				getDialogAvis(0, null, null);
			}
		});
	
	}
	
	
	private void getDialogAvis(int avis, String pseudo, String comment){
		AppDialog Dial = new AppDialog(this) {
			
			@Override
			public void onOk() {
				// The rating is rounded up, so 0.5 stars becomes 1; only a true zero goes through
				// the confirmation alert first.
				if((int)Math.ceil(this.rbRating.getRating())==0)
					showAlertDialogAvis(0, this.editPseudo.getText().toString().trim(),this.editComment.getText().toString().trim());
				else 
					setComment((int)Math.ceil(this.rbRating.getRating()), this.editPseudo.getText().toString().trim(),this.editComment.getText().toString().trim());
			}
			
			@Override
			public void onCancel() {
				
			}
		};
		Dial.getAvisDialog(avis,pseudo,comment);
	}
	
	private void showAlertDialogAvis(final int avis, final String pseudo, final String comment){
		AppDialog Dial = new AppDialog(this) {
			
			@Override
			public void onOk() {
				setComment(avis, pseudo, comment);
			}
			
			@Override
			public void onCancel() {
				// Declining reopens the review dialog prefilled with what the user had entered, so
				// the input is not lost.
				getDialogAvis(avis, pseudo, comment);
			}
		};
		Dial.getAlert("", getString(R.string.confirm_avis_zero), "oui", "non");
	}
	
	private void setComment(final int avis, final String name, final String comment){
		new ProgressTraitment(this) {
			
			// Stays -1 unless the request returns a value; only 1 is shown as success.
			private int result = -1;
			
			@Override
			public void onLoadStarted() {
				result = Parser.setComments(getString(R.string.domain) + getString(R.string.add_comment_ws), 
						hotel.getId(), avis, name, comment);
			}
			
			@Override
			public void onLoadFinished() {
				if(result == 1){
					new MyToast(CommentActivity.this, R.string.avis_success, Toast.LENGTH_SHORT);
				}else {
					new MyToast(CommentActivity.this, R.string.erreur_reessayer, Toast.LENGTH_SHORT);
				}
				// The activity closes whether or not the submission succeeded.
				finish();
			}
		}.DoTraitemnt("", "");
	}
	
	private void getComments(){
		
		new ProgressTraitment(CommentActivity.this) {

			@Override
			public void onLoadStarted() {
				String url = getString(R.string.domain) + getString(R.string.reviews_ws);
				// Assigns the shared list that the adapter wraps below and that loadMoreComments
				// later appends to.
				comments = Parser.getComments(url, hotel.getId(), page);
			}
			
			@Override
			public void onLoadFinished() {
				mListView.setVisibility(View.VISIBLE);
				
				if(null != comments){
					mAdapter = new CommentAdapter(CommentActivity.this, comments );
					mListView.setAdapter(mAdapter);
					
					if(comments.size() < NB_ITEM_IN_PAGE){
						
						if(comments.size() == 0)
							new MyToast(CommentActivity.this, getString(R.string.no_result), Toast.LENGTH_SHORT);
						
						// A short first page means nothing more to load, so the listener is
						// cleared and pulling is switched off.
						mListView.setOnRefreshListener((OnRefreshListener<ListView>) null);
						mListView.setMode(Mode.DISABLED);
					}else 
					{
						mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
							@Override
							public void onRefresh(PullToRefreshBase<ListView> refreshView) {
								new loadMoreComments().execute();
							}
						});

						mListView.setMode(Mode.PULL_FROM_END);
					}

				}else
					new MyToast(CommentActivity.this, getString(R.string.error_loading), Toast.LENGTH_SHORT);
			}
		}.DoTraitemnt("", "");
	}
	
	private class loadMoreComments extends AsyncTask<Void, Void, ArrayList<Comment>>{

		@Override
		protected ArrayList<Comment> doInBackground(Void... params) {
			// The counter moves before the request, so a pull after page 1 asks for page 2.
			page++ ;
			String url = getString(R.string.domain) + getString(R.string.reviews_ws);

			return Parser.getComments(url, hotel.getId(), page);
		}

		@Override
		protected void onPostExecute(ArrayList<Comment> result) {

			if(null != result){
				if(result.size() >0){
					for(int i=0; i<result.size(); i++){
						// Appends to the same list instance the adapter holds, which is why
						// notifyDataSetChanged below is enough to show the new rows.
						comments.add(result.get(i));
					}
				}
				
				if(result.size() < NB_ITEM_IN_PAGE){

					mListView.onRefreshComplete();
					mListView.setOnRefreshListener((OnRefreshListener<ListView>) null);
					mListView.setMode(Mode.DISABLED);
				}else 
				{
					mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(PullToRefreshBase<ListView> refreshView) {
							new loadMoreComments().execute();
						}
					});

					mListView.setMode(Mode.PULL_FROM_END);
				}
			}else{
				
				// Rolls back so the next pull asks for the same page again; the listener and pull
				// mode are left as they were.
				page -- ;
				new MyToast(CommentActivity.this, getString(R.string.no_connection), Toast.LENGTH_SHORT);
			}

			// mAdapter is set here because pulling, and so this task, is only enabled after a
			// successful first load.
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();

			super.onPostExecute(result);
		}

	}
	
	private void loadMoPubAd(){
		moPubView = (MoPubView) findViewById(R.id.adview);
	    moPubView.setAdUnitId(getString(R.string.adunit_id));
	    moPubView.loadAd();
	}
	
	@Override
    protected void onDestroy() {
        // Releases the ad view that loadMoPubAd set up.
        moPubView.destroy();
        super.onDestroy();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reports a screen view each time the activity returns to the foreground, not only on
		// creation.
		MainActivity.sendAndSaveViewAnalytics(this, getString(R.string.activity_CommentActivity));
	}
	
}
