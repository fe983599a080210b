/*
 * Holds one city of the web service, an id and a name, built either from a JSON object or
 * directly; parseCollection turns a JSON array text into cities in array order.
 */
package com.hotel.model;

import com.hotel.utils.Functions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class City {

	private static final String ID = "id";
	private static final String NAME = "name";

	private int id;
	private String name;

	public City(JSONObject json) {
		this.id = Functions.setIntAttribute(ID, json, 0);
		this.name = Functions.setStringAttribute(NAME, json, "");
	}

	public City(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns null for a null, empty or non-array response. If an element fails partway, it
	 * returns the cities parsed before it.
	 */
	public static ArrayList<City> parseCollection(String wsResponse) {
		// An empty array "[]" gives an empty list, not null; "[{...},{...},5]" gives the first two
		// cities, because getJSONObject throws on the 5.
		ArrayList<City> data = null;
		if (wsResponse != null && ! wsResponse.equals(null) && wsResponse.length() > 0) {
			try {
				JSONArray obj = new JSONArray(wsResponse);
				data = new ArrayList<City>();
				for (int i = 0; i < obj.length(); i++) {
					JSONObject objI = obj.getJSONObject(i);
					data.add(new City(objI));
				}
				return data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
}
