/*
 * A named choice with a checked flag, used as a spinner entry. Static helpers mark entries by
 * name, keep only checked ones, and encode checked states as a comma-separated 0/1 string matched
 * against SplashActivity.listOptions.
 */
package com.hotel.model;

import com.hotel.activity.SplashActivity;
import com.hotel.utils.Functions;

import java.util.ArrayList;

public class DataSpinner {

	private String name ;

	private boolean checked;
	
	public static final String NAME ="nom";

	public DataSpinner(String name, boolean checked){
		this.name =name ;
		this.checked =checked ;
	}

	public String getName(){
		return this.name;
	}
	public void setName(String name){
		this.name=name;
	}
	
	
	public boolean isChecked(){
		return checked;
	}
	
	public void setChecked(boolean checked){
		this.checked =checked;
	}
	
	/**
	 * Sets the flag on every entry whose name matches, not just the first, and returns the same
	 * list, changed in place.
	 */
	public static ArrayList<DataSpinner> setCheckedData(ArrayList<DataSpinner> listData , String name , boolean checked){
		for(int i=0; i < listData.size(); i++){
			if(Functions.isEquals(listData.get(i).getName(), name)){
				listData.get(i).setChecked(checked);
			}
		}
		return listData;
	}
	
	/**
	 * Output follows listData's order; entries with no option of the same name are skipped and one
	 * matched by two options appears twice. Example: A checked and B unchecked, both known, give
	 * "1,0". Returns null when Functions.isObjectEmpty deems the list empty, and "" when nothing
	 * matches.
	 */
	public static String getStrIDs(ArrayList<DataSpinner> listData){
		if(!Functions.isObjectEmpty(listData)){
			String ids ="";
			ArrayList<Integer> list =new ArrayList<Integer>();
			for(DataSpinner d : listData){
				for(Options o : SplashActivity.listOptions){
					if(Functions.isEquals(d.getName(), o.getName()))
						list.add(d.isChecked() ? 1 : 0);
				}
			}
			if(list.size() != 0){
				for(int i=0 ; i< list.size() ; i ++){
					if(i== list.size()-1)
						ids += list.get(i);
					else
						ids += list.get(i) + ",";
				}
			}
				
			
			return ids;
		}else
			return null;
	}
	
	/**
	 * Returns null for a null list, otherwise a new list of the checked entries in their original
	 * order.
	 */
	public static ArrayList<DataSpinner> getOnlyChecked(ArrayList<DataSpinner> listData){
		ArrayList<DataSpinner> list =new ArrayList<DataSpinner>();
		if(listData == null)
			list =null;
		else{
			for(DataSpinner dataReglage : listData){
				if(dataReglage.isChecked())
					list.add(dataReglage);
			}
		}
		return list;
	}
}
