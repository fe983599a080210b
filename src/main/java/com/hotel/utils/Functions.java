/*
 * Static helpers shared across the app: typed reads and string lists from org.json objects,
 * reformatting "yyyy-MM-dd HH:mm:ss" timestamps for display, MD5 hashing, and launching system
 * intents for mail, browser, phone and maps. No state is kept; each call builds its own formatter,
 * digest or intent. Failures come back as null, an empty string or the literal text "null" rather
 * than as exceptions, and isStringEmpty also counts that literal "null", which getYoutubeVideoId
 * returns when it finds no ID.
 */
package com.hotel.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Functions {

	/**
	 * True when both references are the same, including both null, or when str1 equals str2; str1
	 * must be non-null unless str2 is null too.
	 */
	public static boolean isEquals(String str1, String str2) {
		return str1 == str2 || str1.equals(str2);
	}

	/**
	 * Falls back to defaultVal when the key is missing or not numeric, but returns 0 rather than
	 * defaultVal when typeValue itself is null.
	 */
	public static int setIntAttribute(String typeValue, JSONObject json, int defaultVal) {
		int attr = 0;
		if (typeValue != null && !typeValue.equals(null)) {
			attr = json.optInt(typeValue, defaultVal);
		}
		return attr;
	}

	/**
	 * Unlike setAttribute, a null json gives defaultVal instead of failing, and any exception from
	 * the lookup is logged and also leaves defaultVal.
	 */
	public static String setStringAttribute(String typeValue, JSONObject json, String defaultVal) {
		String attr = defaultVal;
		if (json != null) {
			try {
				attr = json.optString(typeValue, defaultVal);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return attr;
	}

	public static double setDoubleAttribute(String typeValue, JSONObject json, int defaultVal) {
		return json.optDouble(typeValue, defaultVal);
	}

	/**
	 * Null, "" and the four-character text "null" all count as empty.
	 */
	public static boolean isStringEmpty(String chaine) {
		return TextUtils.isEmpty(chaine) || chaine.equals("null") || chaine == "null";
	}

	/**
	 * A coordinate counts as absent when it is null or exactly -1 or 0.
	 */
	public static boolean isLatLngNull(Double val) {
		return val == null || val == -1 || val == 0;
	}

	public static String setAttribute(String typeValue, JSONObject json, String defaultVal) {
		return json.optString(typeValue, defaultVal);
	}

	/**
	 * getJSONArray throws on a missing or non-array key; that is caught and logged and the method
	 * returns null. An empty array also gives null, never an empty list, so callers test the
	 * result with isObjectEmpty.
	 */
	public static ArrayList<String> parseListPhotos(JSONObject json, String typeValue){
		JSONArray jsonArray;
		ArrayList<String> listPhotos=null;
		try {
			jsonArray = json.getJSONArray(typeValue);
			if (jsonArray != null && jsonArray.length() > 0){
				listPhotos = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					listPhotos.add(jsonArray.getString(i));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listPhotos;
	}

	/**
	 * Text of three characters or fewer is never parsed, so "[]" (length 2) gives null while ["a"]
	 * (length 5) gives a one-element list. Malformed JSON is logged and also gives null.
	 */
	public static ArrayList<String> parseList(String json){
		JSONArray jsonArray;
		ArrayList<String> listPhotos=null;
		if (json != null && json.length()>3){
			try {
				jsonArray = new JSONArray(json);
				if (jsonArray != null && jsonArray.length() > 0){
					listPhotos = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						listPhotos.add(jsonArray.getString(i));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listPhotos;
	}


	/**
	 * optJSONArray returns null for a missing or non-array key, so that case gives null without
	 * going through the catch.
	 */
	public static ArrayList<String> parseList(JSONObject json, String typeValue){
		JSONArray jsonArray;
		ArrayList<String> listPhotos=null;
		try {
			jsonArray = json.optJSONArray(typeValue);
			if (jsonArray != null && jsonArray.length() > 0){
				listPhotos = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					listPhotos.add(jsonArray.getString(i));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listPhotos;
	}

	/**
	 * The result is the text "null" when the URL is null, blank, lacks an "http" prefix or doesn't
	 * match, or when the captured ID isn't exactly 11 characters.
	 */
	public static String getYoutubeVideoId(String youtubeUrl)
	{
		String video_id="null";
		if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http"))
		{
			// Group 7 holds the ID. It starts after one marker (youtu.be/, v/, /u/w/, embed/,
			// watch?) and an optional "?", "v" and "=", and it stops at #, & or ?. For a URL
			// ending in watch?v=abcdefghijk&t=5, group 6 matches "watch?", "v=" is skipped and
			// group 7 is "abcdefghijk".
			String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
			CharSequence input = youtubeUrl;
			Pattern pattern = Pattern.compile(expression,Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(input);
			if (matcher.matches())
			{
				
				String groupIndex1 = matcher.group(7);
				if(groupIndex1!=null && groupIndex1.length()==11)
					video_id = groupIndex1;
			}
		}
		return video_id;
	}


	/**
	 * Output keeps only the day, "dd/MM/yyyy", and unparseable input gives "". Both formats use
	 * the default time zone, so the day never shifts.
	 */
	public static String setDate(String date){
		String strDate="";
		Date inputDate = new Date();
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			inputDate = formatDate.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return strDate;
		}
		SimpleDateFormat formatJuliend = new SimpleDateFormat("dd/MM/yyyy");
		strDate=formatJuliend.format(inputDate);
		return strDate;
	}

	public static String setDateWithoutHours(String date){
		String strDate="";
		Date inputDate = new Date();
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
		try {
			inputDate = formatDate.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return strDate;
		}
		SimpleDateFormat formatJuliend = new SimpleDateFormat("dd/MM/yyyy");
		strDate=formatJuliend.format(inputDate);
		return strDate;
	}

	public static String getFrenshDate(Date date){
		String strDate="";
		SimpleDateFormat formatJuliend = new SimpleDateFormat("dd-MM-yyyy");
		strDate=formatJuliend.format(date);
		return strDate;
	}

	/**
	 * StateListDrawable uses the first matching state set. The empty set matches everything, so it
	 * has to be added last; otherwise it would hide the pressed, focused and selected entries.
	 */
	public static StateListDrawable setSelector(int green, int white,final Context context) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },context.getResources().getDrawable(green));
		states.addState(new int[] { android.R.attr.state_focused },context.getResources().getDrawable(green));
		states.addState(new int[] { android.R.attr.state_selected },context.getResources().getDrawable(green));
		states.addState(new int[] { }, context.getResources().getDrawable(white));
		return states;
	}

	public static String setHeure(String date){
		String strDate="";
		Date inputDate = new Date();
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			inputDate = formatDate.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return strDate;
		}
		SimpleDateFormat formatJuliend = new SimpleDateFormat("HH:mm");
		strDate=formatJuliend.format(inputDate);
		return strDate;
	}

	/**
	 * The output drops the seconds, and unparseable input gives "".
	 */
	public static String setDateEtHeure(String date){
		String strDate="";
		Date inputDate = new Date();
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			inputDate = formatDate.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return strDate;
		}
		SimpleDateFormat formatJuliend = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		strDate=formatJuliend.format(inputDate);
		return strDate;
	}

	/**
	 * Returns the 32-digit lowercase hex MD5 of the default-charset bytes of pwd, or null when MD5
	 * is unavailable.
	 */
	public static String hashMd5 (String pwd){
		String hashtext=null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(pwd.getBytes());
			// Signum 1 keeps the digest positive, and %032x puts back leading zeros that
			// BigInteger drops, so a digest starting with byte 0x0f still gives 32 characters
			// beginning "0f".
			hashtext = String.format("%032x", new BigInteger(1, md.digest()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hashtext;
	}

	public static  final Location  getMyLocation(Context context) {
		Location loc = null;
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			List<String> providers =  locationManager.getProviders(true);
			// The loop walks providers from last to first and overwrites loc whenever a provider
			// has a fix, so the result comes from the earliest listed provider that has one. It
			// stays null when none has a fix or an exception such as a permission error is caught.
			for (int  i = providers.size()-1 ; i>= 0; i--) {
				loc = locationManager.getLastKnownLocation(providers.get(i)) != null ? locationManager.getLastKnownLocation(providers.get(i)) : loc;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loc;
	}

	public static void sendMail(Context context,String email){
		Intent email2 = new Intent(Intent.ACTION_SEND);
		email2.setType("application/octet-stream");
		email2.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		context.startActivity(Intent.createChooser(email2, "Envoyer un e-mail avec:"));
	}

	public static void showBrowser(Context context,String website) {
		String passon = website;
		if(!passon.startsWith("http://") && !passon.startsWith("https://")){
			passon = "http://" + passon;
		}
		
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(passon));
		context.startActivity(i);
	}
	
	/**
	 * ACTION_CALL places the call directly instead of opening the dialer, and it needs the
	 * CALL_PHONE permission.
	 */
	public static void phone(Context context,String tel) {
		Uri number = Uri.parse("tel:" + tel);
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(number);
		context.startActivity(callIntent);
	}

	public static void showPosition(double longitude, double latitude, String title, Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The URI puts latitude first, the reverse of the parameter order, at zoom 10. Locale.US
		// keeps a decimal point rather than a comma in the numbers.
		String url = String.format(Locale.US, "geo:%s,%s?z=%d&q=%s,%s",latitude,longitude,10,latitude,longitude);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

	public  static void showRoad(double slongitude, double slatitude, double longitude, double latitude, Context context) {
		// Both points are written "latitude,longitude" even though the parameters take longitude
		// first.
		String addr = latitude + "," + longitude;
		String saddr = slatitude + "," + slongitude;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "saddr=" + saddr + "&daddr=" + addr));
		context.startActivity(intent);
	}

	public static boolean isObjectEmpty(ArrayList<?> listObj){
		boolean isEmpty=false;
		if (listObj == null || listObj.size()==0){
			isEmpty=true;
		}
		return isEmpty;
	}

	/* Checks if external storage is available for read and write */
	public static boolean isExternalStoragePresent(Context context) {
		String state = Environment.getExternalStorageState();

		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// Any other state: neither readable nor writable
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		return mExternalStorageAvailable && mExternalStorageWriteable;
	}
	
	
	public static String getUIDDevice(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
	}

}
