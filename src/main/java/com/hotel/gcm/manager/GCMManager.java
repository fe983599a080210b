/*
 * Sends a device's GCM token to the push backend and, on success, marks the device as registered
 * with GCMRegistrar. TypeNotif holds the numeric push types that RedirectionMaster compares with
 * the "t" field of incoming messages.
 */
package com.hotel.gcm.manager;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.hotel.activity.R;
import com.hotel.utils.Functions;
import com.hotel.utils.WebClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMManager {
	
	/**
	 * These numbers are the values carried in a push's type field, so they must match what the
	 * sending server uses.
	 */
	public enum TypeNotif {
		SIMPLE(1),URL(2),ID(3),STORE(4);
		
		private final int type;
		
		private TypeNotif(int type) {
			this.type=type;
		}
		public int getValue() {
			return this.type;
		}
	}
	

	/**
	 * Returns true only when the reply parses as JSON with result "SUCCESS", which also sets the
	 * registered-on-server flag; a null deviceId, a reply that isn't JSON, or any other result
	 * gives false.
	 */
	public static boolean register(Context context,String deviceId,String deviceToken) {
		if(deviceId!= null ) {
			JSONObject jObject=new JSONObject();
			try {
				
				jObject.put("device_id",""+deviceId);
				jObject.put("token",""+deviceToken);
				jObject.put("type","1");
				jObject.put("app_id", context.getResources().getString(R.string.push_app_id));
				jObject.put("apikey", context.getResources().getString(R.string.push_apikey));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
			// The whole JSON object travels as text in a single "content" parameter.
			getParameters.add(new BasicNameValuePair("content", jObject.toString()));
			WebClient webClient = new WebClient(context.getString(R.string.gcm_send_token_ws),getParameters);
			webClient.execute(1);
			String response = webClient.getStringResponse();
			try {
				JSONObject object =new JSONObject(response);
				if(Functions.isEquals(object.optString("result"), "SUCCESS")) {
					GCMRegistrar.setRegisteredOnServer(context, true);
					return true;
				} else 
					return false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		return false;
	}
}
