/*
 * Wraps each web service call: it builds the parameters, sends them through WebClient as a POST,
 * and parses the body with a model's parseCollection, or reads a "result" integer for setComments.
 * Each call blocks until the request ends or times out, so it belongs off the UI thread.
 */
package com.hotel.parser;

import com.hotel.model.City;
import com.hotel.model.Comment;
import com.hotel.model.Hotel;
import com.hotel.model.Options;
import com.hotel.utils.WebClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web service calls. The list getters return null when the request failed.
 */
public class Parser {

	public static ArrayList<City> getCities(String url) {
		// Sends an empty parameter list, so the POST goes out with an empty body.
		return City.parseCollection(request(url, new ArrayList<NameValuePair>()));
	}

	public static ArrayList<Options> getOptions(String url) {
		return Options.parseCollection(request(url, new ArrayList<NameValuePair>()));
	}

	public static ArrayList<Hotel> getHotels(String url, ArrayList<NameValuePair> params) {
		return Hotel.parseCollection(request(url, params));
	}

	public static ArrayList<Comment> getComments(String url, int hotelId, int page) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Numbers go out as decimal text: hotelId 12 and page 2 become the body id=12&page=2.
		params.add(new BasicNameValuePair("id", "" + hotelId));
		params.add(new BasicNameValuePair("page", "" + page));
		return Comment.parseCollection(request(url, params));
	}

	/**
	 * Returns the answer's result (1 when stored), -1 when the request failed.
	 */
	public static int setComments(String url, int hotelId, int note, String name, String comment) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", "" + hotelId));
		params.add(new BasicNameValuePair("note", "" + note));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("commentaire", comment));
		String response = request(url, params);
		// Stays -1 also when the body is not JSON or has no integer "result" member.
		int result = -1;
		if (response != null) {
			try {
				result = new JSONObject(response).getInt("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static String request(String url, ArrayList<NameValuePair> params) {
		WebClient client = new WebClient(url, params);
		// 1 selects POST in WebClient; a failed or non-2xx request yields a null body, which the
		// parseCollection methods turn into null.
		client.execute(1);
		return client.getStringResponse();
	}
}
