/*
 * Builds the app's modal dialogs (city wheel, name search, review, star filter, list spinner and
 * alerts) on CustomDialog.Builder, and reports the result through the abstract onOk and onCancel
 * that each subclass supplies. Each get method inflates a layout, stores its input widgets in
 * public static fields and shows the dialog, and onOk implementations read the chosen values back
 * from those fields. Because the fields are static, opening any dialog replaces the previous
 * dialog's widgets for every instance. The positive button dismisses and then calls onOk; the
 * negative button calls onCancel and then dismisses.
 */
package com.hotel.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hotel.activity.R;
import com.hotel.model.City;
import com.hotel.model.DataSpinner;
import com.hotel.model.Options;
import com.hotel.utils.Functions;
import com.hotel.utils.ScreenInfo;

import java.util.ArrayList;

public abstract class AppDialog {
	/**
	 * Comes from the constructor and serves every inflation, resource lookup and builder in this
	 * class.
	 */
	private Context context;
	public static WheelView wheel;
	public static EditText editPseudo;
	public static EditText editName;
	public static RatingBar rbRating;
	public static EditText editComment;
	public static RatingBar rbEtoiles;
	public static DatePicker datePicker;
	public static ArrayList<City> cities = new ArrayList<City>();
	public static ArrayList<Options> options = new ArrayList<Options>();

	public static MyCustomSpinner mSpinner;

	public AppDialog(Context context) {
		this.context = context;
	}

	//  DIALOG WITH LIST OF CITIES
	public void getPickerDialogCity(String title, int mCurrent,ArrayList<City> adapter) {
		// The wheel is 80 narrower than the width ScreenInfo reports and a third of its height,
		// showing three rows; for 720x1280 that is 640 by 426 (integer division).
		int mScreenHeight=ScreenInfo.getInstance().getHeight();
		LayoutInflater adbInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mlayout = (LinearLayout) adbInflater.inflate(R.layout.mwheel, null);
		wheel =  (WheelView) mlayout.findViewById(R.id.wheel);
		wheel.setVisibleItems(3);
		wheel.setLayoutParams(new LinearLayout.LayoutParams(ScreenInfo.getInstance().getWidth()-80, mScreenHeight/3));
		wheel.setCurrentItem(mCurrent);
		// Each row shows a City name at text size 15; mCurrent should be a valid index into
		// adapter.
		CityWheelAdapter adapterGouv=new CityWheelAdapter(context, adapter);
		adapterGouv.setTextSize(15);
		wheel.setViewAdapter(adapterGouv);
		wheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}

		});
		wheel.setCurrentItem(mCurrent);


		CustomDialog.Builder builder=new CustomDialog.Builder(context,null);
		builder.setTitle(title)
		.setContentView(mlayout)
		.setPositiveButton("Valider", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onOk();
			}
		})
		.setNegativeButton("Annuler",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onCancel();
				dialog.dismiss();
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}

	public void getEditDialog(String title,String mText) {

		LayoutInflater adbInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mlayout = (LinearLayout) adbInflater.inflate(R.layout.search_by_name, null);

		// Kept static so onOk can read the typed name after the dialog closes; mText pre-fills it.
		editName = (EditText)mlayout.findViewById(R.id.editNom);
		editName.setText(mText);

		ImageButton effacerNom = (ImageButton)mlayout.findViewById(R.id.effacerNom);
		// Clearing only empties the field; it neither closes the dialog nor calls a callback.
		effacerNom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editName.setText("");

			}
		});

		CustomDialog.Builder builder=new CustomDialog.Builder(context,null);
		builder.setTitle(title)
		.setContentView(mlayout)
		.setPositiveButton("Valider", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onOk();
			}
		})
		.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onCancel();
				dialog.dismiss();
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}

	//	DIALOG AVIS

	public void getAvisDialog(int i,String pseudo, String commentaire) {
		LayoutInflater adbInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mlayout = (LinearLayout) adbInflater.inflate(R.layout.rating_layout, null);

		editPseudo = (EditText)mlayout.findViewById(R.id.editPseudo);
		rbRating = (RatingBar)mlayout.findViewById(R.id.rbRating);
		editComment = (EditText)mlayout.findViewById(R.id.editComment);
		final TextView tvAvis = (TextView)mlayout.findViewById(R.id.tvAvis);
		rbRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, final float rating,
					boolean fromUser) {
				// The label rounds up to a whole star, so a rating of 3.5 shows "4/5".
				tvAvis.setText(Integer.toString((int) Math.ceil(rating))+"/5");

			}
		});


		if(!Functions.isStringEmpty(pseudo)){
			editPseudo.setText(pseudo.trim());
		}

		if(!Functions.isStringEmpty(commentaire)){
			editComment.setText(commentaire.trim());
		}

		// This runs after the listener is attached; RatingBar reports programmatic changes as
		// well, so the label also shows the initial rating.
		rbRating.setRating(i);

		// This dialog alone passes a color string to the builder; all the others pass null.
		CustomDialog.Builder builder=new CustomDialog.Builder(context, "#FFFFFF");

		builder.setTitle("aaaaaaaaaaa")
		.setContentView(mlayout)
		.setPositiveButton("Valider", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onOk();
			}
		})
		.setNegativeButton("Annuler",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onCancel();
				dialog.dismiss();
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}

	//	DIALOG NB ETOILES
	public void getAvisDialog(String title,int nbEtoiles) {

		LayoutInflater adbInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mlayout = (LinearLayout) adbInflater.inflate(R.layout.search_nbetoiles, null);

		rbEtoiles = (RatingBar)mlayout.findViewById(R.id.rbEtoiles);
		// -1 means no star filter and shows zero stars; any other value is shown as given.
		if(nbEtoiles != -1){
			rbEtoiles.setRating(nbEtoiles);
		} else rbEtoiles.setRating(0);

		CustomDialog.Builder builder=new CustomDialog.Builder(context,null); 
		builder.setTitle(title)
		.setContentView(mlayout)
		.setPositiveButton("Valider", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onOk();
			}
		})
		.setNegativeButton("Annuler",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onCancel();
				dialog.dismiss();
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}

	//  DIALOG WITH LIST FILTER

	public void getDialogOneSpinner(ArrayList<DataSpinner> dataList,String title,int purpose,int textSize) {
		int mScreenHeightSpinner = ScreenInfo.getInstance().getHeight();
		int mScreenWidthSpinner = ScreenInfo.getInstance().getWidth();

		LayoutInflater adbInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mlayout = (LinearLayout) adbInflater.inflate(R.layout.spinner_spec, null);
		mSpinner=(MyCustomSpinner)mlayout.findViewById(R.id.mCS);
		// The spinner is 40 narrower than the screen width and a third of the height plus 20, so
		// 680 by 446 on 720x1280.
		mSpinner.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidthSpinner-40, (mScreenHeightSpinner/3)+20));
		// dataList, purpose and textSize go to MyCustomSpinner unchanged, with black text; onOk
		// reads the selection from the static mSpinner.
		mSpinner.setViews(context,dataList,purpose,textSize,context.getResources().getColor(android.R.color.black));

		CustomDialog.Builder builder=new CustomDialog.Builder(context, null);
		builder.setTitle(title)
		.setContentView(mlayout)
		.setPositiveButton("Valider", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onOk();
			}
		})
		.setNegativeButton("Annuler",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onCancel();
				dialog.dismiss();
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Runs from the negative button, before the dialog is dismissed.
	 */
	public abstract void onCancel();

	/**
	 * Runs from the positive button after the dialog is dismissed, so implementations read the
	 * static widget fields here.
	 */
	public abstract void onOk();


	public void getAlert(String titre,String message,String valider,String annuler){

		CustomDialog.Builder builder=new CustomDialog.Builder(context,null);
		builder.setTitle(titre)
		.setMessage(message)
		.setPositiveButton(valider, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onOk();
			}
		})
		.setNegativeButton(annuler, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onCancel();
				dialog.dismiss();
			}
		});

		Dialog dialog = builder.create();
		dialog.show(); 
	}

	/**
	 * This version has only a positive button, so none of its buttons triggers onCancel.
	 */
	public void getAlert(String titre,String message,String buttonOui){

		CustomDialog.Builder builder=new CustomDialog.Builder(context,null);
		builder.setTitle(titre)
		.setMessage(message)
		.setPositiveButton(buttonOui, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onOk();
			}
		});

		Dialog dialog = builder.create();
		dialog.show(); 
	}

	/**
	 * Same as the four-argument getAlert, except the builder is also marked cancelable; this is
	 * the only method that sets that.
	 */
	public void getAlertAddPhoto(String titre,String message,String buttonOui,String buttonNon){

		CustomDialog.Builder builder=new CustomDialog.Builder(context,null);
		builder.setTitle(titre)
		.setMessage(message)
		.setPositiveButton(buttonOui, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onOk();
			}
		})
		.setNegativeButton(buttonNon,  new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onCancel();
				dialog.dismiss();
			}
		}).setCancelable(true);
		
		Dialog dialog = builder.create();
		dialog.show(); 
	}



}
