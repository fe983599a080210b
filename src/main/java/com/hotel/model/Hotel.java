/*
 * Models one hotel both as read from a JSON object of the web service and as a row stored by
 * OrmLite, each field being a JSON key and a table column. parseCollection turns a JSON array text
 * into hotels in array order. getLatLng pairs lat and lg for the map, and getRatingDrawable picks
 * a star image from nbetoile. dateAddToFavourite has only a setter and stays null in hotels built
 * from JSON until it is set.
 */
package com.hotel.model;

import com.google.android.gms.maps.model.LatLng;
import com.hotel.activity.R;
import com.hotel.utils.Functions;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A hotel of the web service. Favourites are stored as rows of this table.
 */
@DatabaseTable
public class Hotel implements Serializable {

	/**
	 * Declared so the serialized form's version does not depend on the value Java would otherwise
	 * compute, which shifts when members change.
	 */
	private static final long serialVersionUID = 3870617826461590183L;

	/**
	 * The JSON keys read by the JSON constructor; the column names come from the field names
	 * instead, except dateAddToFavourite, whose name is set in its annotation.
	 */
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String REGION = "region";
	private static final String ADRESSE = "adresse";
	private static final String DESCRIPTION = "description";
	private static final String WEBSITE = "website";
	private static final String EMAIL = "email";
	private static final String TEL1 = "tel1";
	private static final String TEL2 = "tel2";
	private static final String TEL3 = "tel3";
	private static final String NBETOILE = "nbetoile";
	private static final String MOYENNE = "moyenne";
	private static final String NB_COMMENT = "nb_comment";
	private static final String IMAGES = "images";
	private static final String OPTIONS = "options";
	private static final String LAT = "lat";
	private static final String LG = "lg";
	private static final String DIST = "dist";

	/**
	 * The web service's id is the primary key, so the table holds one row per hotel id; the
	 * no-argument constructor leaves it 0.
	 */
	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String region;

	@DatabaseField
	private String adresse;

	@DatabaseField
	private String description;

	@DatabaseField
	private String website;

	@DatabaseField
	private String email;

	@DatabaseField
	private String tel1;

	@DatabaseField
	private String tel2;

	@DatabaseField
	private String tel3;

	/** -1 when unknown */
	@DatabaseField
	private int nbetoile;

	@DatabaseField
	private String moyenne;

	@DatabaseField
	private String nbComment;

	/**
	 * Stored as one serialized value per list rather than as a separate table; ArrayList works
	 * here because it is Serializable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<String> images;

	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<String> listOptions;

	@DatabaseField
	private double lat;

	@DatabaseField
	private double lg;

	/** km from the searched position */
	@DatabaseField
	private double dist;

	// DataBaseManager orders the favourites by this column name.
	@DatabaseField(columnName = "dateAddToFavourite")
	private Date dateAddToFavourite;

	// for OrmLite
	public Hotel() {
	}

	/**
	 * Each field is read by its key through Functions; the last argument of each call is handed
	 * over alongside the key: -1 for nbetoile, "0" for moyenne and nbComment.
	 */
	public Hotel(JSONObject json) {
		this.id = Functions.setIntAttribute(ID, json, 0);
		this.name = Functions.setStringAttribute(NAME, json, "");
		this.region = Functions.setStringAttribute(REGION, json, "");
		this.adresse = Functions.setStringAttribute(ADRESSE, json, "");
		this.description = Functions.setStringAttribute(DESCRIPTION, json, "");
		this.website = Functions.setStringAttribute(WEBSITE, json, "");
		this.email = Functions.setStringAttribute(EMAIL, json, "");
		this.tel1 = Functions.setStringAttribute(TEL1, json, "");
		this.tel2 = Functions.setStringAttribute(TEL2, json, "");
		this.tel3 = Functions.setStringAttribute(TEL3, json, "");
		this.nbetoile = Functions.setIntAttribute(NBETOILE, json, -1);
		this.moyenne = Functions.setStringAttribute(MOYENNE, json, "0");
		this.nbComment = Functions.setStringAttribute(NB_COMMENT, json, "0");
		this.images = Functions.parseList(json, IMAGES);
		this.listOptions = Functions.parseList(json, OPTIONS);
		// Unlike images, listOptions is replaced by an empty list when parseList returns null, so
		// getListOptions never returns null for a hotel built here.
		if (this.listOptions == null)
			this.listOptions = new ArrayList<String>();
		this.lat = Functions.setDoubleAttribute(LAT, json, 0);
		this.lg = Functions.setDoubleAttribute(LG, json, 0);
		this.dist = Functions.setDoubleAttribute(DIST, json, 0);
	}

	/**
	 * Returns null for a null, empty or non-array response. If an element fails partway, it
	 * returns the hotels parsed before it.
	 */
	public static ArrayList<Hotel> parseCollection(String wsResponse) {
		// An empty array "[]" yields an empty list rather than null; with three elements where the
		// third is not an object, the first two hotels come back.
		ArrayList<Hotel> data = null;
		if (wsResponse != null && ! wsResponse.equals(null) && wsResponse.length() > 0) {
			try {
				JSONArray obj = new JSONArray(wsResponse);
				data = new ArrayList<Hotel>();
				for (int i = 0; i < obj.length(); i++) {
					JSONObject objI = obj.getJSONObject(i);
					data.add(new Hotel(objI));
				}
				return data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRegion() {
		return region;
	}

	public String getAdresse() {
		return adresse;
	}

	public String getDescription() {
		return description;
	}

	public String getWebsite() {
		return website;
	}

	public String getEmail() {
		return email;
	}

	public String getTel1() {
		return tel1;
	}

	public String getTel2() {
		return tel2;
	}

	public String getTel3() {
		return tel3;
	}

	public int getNbetoile() {
		return nbetoile;
	}

	public String getMoyenne() {
		return moyenne;
	}

	public String getNbComment() {
		return nbComment;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public ArrayList<String> getListOptions() {
		return listOptions;
	}

	public double getLat() {
		return lat;
	}

	public double getLg() {
		return lg;
	}

	public double getDist() {
		return dist;
	}

	/**
	 * A new LatLng is built on each call, lat first and lg second.
	 */
	public LatLng getLatLng() {
		return new LatLng(lat, lg);
	}

	public void setDateAddToFavourite(Date dateAddToFavourite) {
		this.dateAddToFavourite = dateAddToFavourite;
	}

	/**
	 * The drawable of the star count; an unknown count gives _0_hotel.
	 */
	public int getRatingDrawable() {
		// Only 1 to 5 have their own drawable: nbetoile -1, 0 or 6 all fall through to _0_hotel.
		switch (nbetoile) {
		case 1:
			return R.drawable._1_hotel;
		case 2:
			return R.drawable._2_hotel;
		case 3:
			return R.drawable._3_hotel;
		case 4:
			return R.drawable._4_hotel;
		case 5:
			return R.drawable._5_hotel;
		default:
			return R.drawable._0_hotel;
		}
	}
}
