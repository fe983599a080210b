/*
 * Base for the hotel list fragments: sendGA passes a screen name to
 * MainActivity.sendAndSaveViewAnalytics with the given activity, and skips the call when the name
 * is empty.
 */
package com.hotel.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.hotel.activity.MainActivity;
import com.hotel.utils.Functions;

public abstract class BaseFragment extends Fragment{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    protected void sendGA(Activity mActivity, String name)
    {
        if(!Functions.isStringEmpty(name)){
        	MainActivity.sendAndSaveViewAnalytics(mActivity, name);
        }

    }

	
}
