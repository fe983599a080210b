/*
 * Holds one guest review (author, rating, text, creation date) read from a web-service JSON array.
 * parseCollection turns the response into a list, building each entry with the JSON constructor
 * and the key constants, and getRatingDrawable maps the rating's leading digit to one of six
 * rating images.
 */
package com.hotel.model;

import com.hotel.activity.R;
import com.hotel.utils.Functions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment {

	private String note;
	
	private String comment;
	
	private String name;
	
	private String date;
	
	public static final String NAME="name";
	
	public static final String NOTE="note";
	
	/**
	 * The constants must match the keys the web service sends, which are not always the field
	 * names.
	 */
	public static final String COMMENT="commentaire";
	
	public static final String DATE="created_at";
	
	public Comment() {
		
	}
	
	public Comment(JSONObject json) {
		this.name = Functions.setAttribute(NAME, json, "");		
		this.note = Functions.setAttribute(NOTE, json, "");
		this.comment = Functions.setAttribute(COMMENT, json, "");		
		this.date = Functions.setAttribute(DATE, json, "");
	}
	
	
	/**
	 * Returns null for a null or empty response or one that isn't a JSON array; if an element
	 * isn't an object, the entries parsed before it are returned; "[]" gives an empty list.
	 */
	public static ArrayList<Comment> parseCollection(String wsResponse) {
		ArrayList<Comment> data = null;
		if(wsResponse != null && ! wsResponse.equals(null) && wsResponse.length() > 0) {
			try {
				JSONArray obj = new JSONArray(wsResponse);
				data = new ArrayList<Comment>();
				for (int i = 0; i < obj.length(); i++) {
	                JSONObject objI = obj.getJSONObject(i);
	                data.add(new Comment(objI));
	            }
				return data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Only the first character is checked, so "3.5" maps to the 3 image and "4/5" to 4; an empty
	 * note or one not starting with 0 to 5 keeps the zero image.
	 */
	public int getRatingDrawable() {
		int ressourceId =R.drawable._0_hotel;
		if(note.startsWith("0"))
			ressourceId =R.drawable._0_hotel;
		else if(note.startsWith("1"))
			ressourceId =R.drawable._1_hotel;
		else if (note.startsWith("2"))
			ressourceId =R.drawable._2_hotel;
		else if (note.startsWith("3"))
			ressourceId =R.drawable._3_hotel;
		else if (note.startsWith("4"))
			ressourceId =R.drawable._4_hotel;
		else if (note.startsWith("5"))
			ressourceId =R.drawable._5_hotel;
		return ressourceId;
	}

	@Override
	public String toString() {
		return "Comment [name=" + name + ", note=" + note + ", date=" + date
				+ ", comment=" + comment + "]";
	}

	
}
