/*
 * Singleton wrapper around a DatabaseHelper that stores favourite hotels through ORMLite's Hotel
 * DAO. init must run before getInstance, which otherwise returns null. Each operation catches its
 * SQL error, prints it, and then returns null, -1 or nothing.
 */
package com.hotel.database;

import android.content.Context;

import com.hotel.model.Hotel;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataBaseManager {
	private static DataBaseManager instance;
	
	static public void init(Context ctx) {
		// Only the first call creates the instance; later calls with another context keep the
		// first helper.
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

	//get all hotels
	public ArrayList<Hotel> getAllHotels() {
		List<Hotel> hotels = null;
		QueryBuilder<Hotel, Integer> hotelQb = getHelper().getHotelDao().queryBuilder();
		try {		 
			 // false sorts descending, so the most recently added favourite comes first.
			 hotelQb.orderBy("dateAddToFavourite", false);

			// prepare our query
			PreparedQuery<Hotel> preparedQuery = hotelQb.prepare();

			hotels = getHelper().getHotelDao().query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// If the query threw, hotels is still null and so is the result.
		return (ArrayList<Hotel>) hotels;
	}

	//get hotel by id
	public Hotel getHotelById(Integer id) {
		Hotel hotel = null;
		try {
			hotel = getHelper().getHotelDao().queryForId(id);
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		}

		return hotel;
	}

	//delete hotel
	public void deleteHotel(Hotel d) {
		try {
			getHelper().getHotelDao().delete(d);
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		}
	}

	//save hotel
	public int saveHotel(Hotel d) {
		 // The timestamp drives the ordering in getAllHotels, so saving a hotel again moves it to
		 // the front.
		 d.setDateAddToFavourite(new Date());
		int id =-1;
		try {
			getHelper().getHotelDao().createOrUpdate(d);
			// The id is read back from the saved object; -1 remains only if the save threw.
			id=getHelper().getHotelDao().extractId(d);
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		}
		return id;
	}
	/**
	 * Unlike saveHotel, this keeps the existing dateAddToFavourite, so the hotel's place in
	 * getAllHotels does not change.
	 */
	public void updateHotel(Hotel d) {
		try {
			getHelper().getHotelDao().createOrUpdate(d);
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		}
	}
}
