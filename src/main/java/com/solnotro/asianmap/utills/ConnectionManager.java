/*
 * Makes a blocking HTTP GET and turns the JSON reply into a ServiceResponse through
 * VTSUtills.parseServiceResponse. getInstance builds a new manager on every call, which holds only
 * the context.
 */
package com.solnotro.asianmap.utills;

import android.content.Context;

import com.solnotro.asianmap.model.ServiceResponse;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class ConnectionManager {
	private Context context;

	private ConnectionManager(Context context) {
		this.context = context;
	}

	public static ConnectionManager getInstance(Context context) {
		return new ConnectionManager(context);
	}

	// GETs the url and reads its JSON answer into the given class
	public ServiceResponse callServiceViaGet(String url, Class<?> type) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				// The \A delimiter matches only at the start of input, so next() returns the whole
				// body as one token. An empty body throws NoSuchElementException and an HTTP error
				// status makes getInputStream throw, and both end in the maintenance message
				// below.
				String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
				return VTSUtills.parseServiceResponse(json, type, context);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ServiceResponse response = new ServiceResponse();
			response.setHavingException(true);
			response.setResponseMessage("The server is under maintenance. Please try again.");
			return response;
		}
	}
}
