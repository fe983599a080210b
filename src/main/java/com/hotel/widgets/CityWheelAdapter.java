/*
 * Supplies the city wheel's rows: each row shows a City's name, and the row count follows the list
 * passed to the constructor.
 */
package com.hotel.widgets;

import android.content.Context;

import com.hotel.model.City;

import java.util.ArrayList;

public class CityWheelAdapter extends AbstractWheelAdapter{
	
	// Items
    private ArrayList<City> items;
    
    public CityWheelAdapter(Context context,  ArrayList<City> listCityName) {
        super(context);
        items=listCityName;
    }
	

	@Override
	public CharSequence getItemText(int index) {
		// An index outside the list gives null instead of throwing.
		if (index >= 0 && index < items.size()) {
            return items.get(index).getName();
		}
		return null;
	}
	
	@Override
	public int getItemsCount() {
		return items.size();
	}

}
