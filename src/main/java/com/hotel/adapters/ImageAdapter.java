package com.hotel.adapters;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.hotel.activity.R;
import com.hotel.utils.BitmapManager;
import com.hotel.utils.ScreenInfo;

import java.util.ArrayList;

/**
 * Gallery adapter over photo URLs. convertView is never reused: each call builds a new ImageView.
 */
public class ImageAdapter extends BaseAdapter {

	/** The parent context */
	private Activity myContext;

	/** URLs of all remote images */
	private ArrayList<String> myRemoteImages;

	/**
	 * Saves the 'parent' context and the image URLs, and initializes the
	 * screen size.
	 * 
	 * @param c
	 */
	public ImageAdapter(Activity c, ArrayList<String> photos) {
		this.myContext = c;

		this.myRemoteImages = photos;
		// Records the display size in ScreenInfo, which the other adapters read when laying out
		// photos.
		Display d = c.getWindowManager().getDefaultDisplay(); 
        int width = d.getWidth();
        int height = d.getHeight();
	    ScreenInfo.initialize(width, height);
 
		
	}

	/** Effectively endless, so the gallery wraps around the images. */
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	

	public Object getItem(int position) {
		// Maps the endless position back into the list; for example, 7 with 3 images gives 1. The
		// list must not be empty, or the modulo divides by zero.
		if(position>=myRemoteImages.size()){
			position=position%myRemoteImages.size();	
		}
		return position;
	}

	public long getItemId(int position) {
		if(position>=myRemoteImages.size()){
			position=position%myRemoteImages.size();	
		}
		return position;
	}

	/**
	 * Returns a new ImageView to be displayed, depending on the position passed.
	 * 
	 * @param position
	 * @param parent
	 * @return
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Same wrap as getItem, so position always indexes a real URL.
		if(position>=myRemoteImages.size()){
			position=position%myRemoteImages.size();	
		}
		ImageView img = new ImageView(this.myContext);

		Gallery.LayoutParams lp2;
		img.setAdjustViewBounds(true);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// The placeholder is decoded again and set on every call.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(
				myContext.getResources(), R.drawable.img_defaut));
		// Requests the bitmap at width minus 40 by height/2 minus 40. On a 720 x 1280 screen that
		// is 680 x 600, while the view is laid out at 720 x 600.
		BitmapManager.INSTANCE.loadBitmap(myRemoteImages.get(position), img,
				ScreenInfo.getInstance().getWidth() - 40, ScreenInfo
						.getInstance().getHeight() / 2 - 40);
		
		lp2 = new Gallery.LayoutParams(
				ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight() / 2 - 40);
		img.setLayoutParams(lp2);
		img.setBackgroundColor(Color.parseColor("#22FFFFFF"));

		return img;
	}

	/**
	 * Returns the size (0.0f to 1.0f) of the views depending on the 'offset' to the center.
	 */
	public float getScale(boolean focused, int offset) {
		/* Formula: 1 / (2 ^ offset) */
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}
}
