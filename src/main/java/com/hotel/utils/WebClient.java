/*
 * Performs one blocking HTTP request: execute encodes the parameters, sends them as a POST body or
 * a GET query, and keeps a 2xx body as UTF-8 text for getStringResponse. A client can be executed
 * again, and each call first clears the previous response.
 */
package com.hotel.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class WebClient {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private String url;
	private ArrayList<NameValuePair> params;
	private String response;

	public WebClient(String url, ArrayList<NameValuePair> params) {
		this.url = url;
		this.params = params;
	}

	/**
	 * 1 sends the parameters as a form POST body; any other method is a GET with a query string.
	 */
	public void execute(int method) {
		// Cleared first, so a failure never leaves an earlier call's body behind.
		response = null;
		HttpURLConnection connection = null;
		try {
			String query = encodeParams();
			if (method == 1) {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(CONNECT_TIMEOUT);
				connection.setReadTimeout(READ_TIMEOUT);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				try {
					// Written as UTF-8 bytes to match the charset named in the Content-Type
					// header.
					out.write(query.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			} else {
				String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
				connection = (HttpURLConnection) new URL(fullUrl).openConnection();
				connection.setConnectTimeout(CONNECT_TIMEOUT);
				connection.setReadTimeout(READ_TIMEOUT);
			}
			// Any status outside 200 to 299 leaves response null without reading the body.
			int status = connection.getResponseCode();
			if (status >= 200 && status < 300)
				response = readBody(connection.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * The answer's body, null when the request failed or the status was not 2xx.
	 */
	public String getStringResponse() {
		return response;
	}

	private String encodeParams() throws IOException {
		StringBuilder query = new StringBuilder();
		for (NameValuePair pair : params) {
			if (query.length() > 0)
				query.append('&');
			// URLEncoder turns a space into "+" and "&" into "%26", so names and values cannot
			// split pairs.
			query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return query.toString();
	}

	private static String readBody(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1)
				body.write(buffer, 0, count);
			// Always decoded as UTF-8, whatever charset the server names.
			return body.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
