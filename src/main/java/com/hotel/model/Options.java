/*
 * A serializable option with a name and an image path, read from JSON objects with the short keys
 * "n" and "i". parseCollection builds a list of them from a web-service array in the same way as
 * Comment's.
 */
package com.hotel.model;

import com.hotel.utils.Functions;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Options implements Serializable{

	private static final long serialVersionUID = -4332929873347315309L;

	private String name;
	private String img;
	/**
	 * These keys are instance fields, so each object holds its own copy and they are serialized
	 * with it.
	 */
	public final String N = "n";
	public final String I = "i";

	public Options(JSONObject json) {
		this.name = Functions.setStringAttribute(N, json, "");
		this.img = Functions.setStringAttribute(I, json, "");
	}
	
	public Options(String name, String img) {
		this.name = name;
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		// An empty path is returned unchanged; any other is appended to a fixed media base
		// address, so img holds only the part after that base.
		return Functions.isStringEmpty(img) ? img : "http://media.example" + img ;
	}

	public void setImg(String img) {
		this.img = img;
	}
	
	@Override
	public String toString() {
		return "options [n=" + name + ", i=" + img  + "]";
	}

	/**
	 * Null for a null, empty or non-array response; if an element isn't an object, the entries
	 * built before it are returned.
	 */
	public static ArrayList<Options> parseCollection(String wsResponse) {
		ArrayList<Options> data = null;
		if (wsResponse != null && ! wsResponse.equals(null) && wsResponse.length() > 0) {
			try {
				JSONArray obj = new JSONArray(wsResponse);
				data = new ArrayList<Options>();
				for (int i = 0; i < obj.length(); i++) {
	                JSONObject objI = obj.getJSONObject(i);
	                data.add(new Options(objI)); 
	            }
				return data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
}
