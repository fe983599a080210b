package com.hotel.database;

import android.content.Context;

import com.hotel.model.Hotel;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Process-wide singleton over the Hotel table.
 */
public class DataBaseManager {
	private static DataBaseManager instance;
	
	/**
	 * Only the first context is kept and later calls do nothing. getInstance returns null until
	 * this has run.
	 */
	static public void init(Context ctx) {
		if (null == instance) {
			instance = new DataBaseManager(ctx);
		}
	}
	
	static public DataBaseManager getInstance() {
		return instance;
	}

	private DataBaseManager(Context ctx) {
		helper = new DatabaseHelper(ctx);
	}

	private DatabaseHelper helper;

	private DatabaseHelper getHelper() {
		return helper;
	}

	//get All Field
	public ArrayList<Hotel> getAllFields() {
		List<Hotel> fields = null;
		QueryBuilder<Hotel, Integer> fieldQb = getHelper().getHotel().queryBuilder();
		try {		 
			 // Newest favourites come first. The string must match the Hotel column name.
			 fieldQb.orderBy("dateAddToFavourite", false);

			// prepare our query
			PreparedQuery<Hotel> preparedQuery = fieldQb.prepare();

			fields = getHelper().getHotel().query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Returns null when the query fails. The cast relies on the DAO returning an ArrayList.
		return (ArrayList<Hotel>) fields;
	}

	//get Field By ID
	public Hotel getFieldgById(Integer id) {
		Hotel fields = null;
		try {
			fields = getHelper().getHotel().queryForId(id);
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		}

		return fields;
	}

	//DeleteField
	public void DeleteField(Hotel d) {
		try {
			getHelper().getHotel().delete(d);
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		}
	}

	//Save Field
	public int SaveField(Hotel d) {
		 // The timestamp drives the ordering in getAllFields, so saving a hotel again moves it to
		 // the front.
		 d.setDateAddToFavourite(new Date());
		// Stays -1 when the save throws.
		int id =-1;
		try {
			getHelper().getHotel().createOrUpdate(d);
			id=getHelper().getHotel().extractId(d);
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		}
		return id;
	}
	public void UpdateField(Hotel d) {
		try {
			getHelper().getHotel().createOrUpdate(d);
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		}
	}
}
