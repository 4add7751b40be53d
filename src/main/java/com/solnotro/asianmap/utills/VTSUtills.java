/*
 * Collects stateless static helpers: a network check, a message broadcast, device identity, JSON
 * parsing into a ServiceResponse, a one-button alert, and a log dump of the database tables. Each
 * helper takes only the context it needs.
 */
package com.solnotro.asianmap.utills;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solnotro.asianmap.PersistenceManager;
import com.solnotro.asianmap.model.ServiceResponse;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class VTSUtills {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so that case counts as
		// offline.
		return info != null && info.isConnected();
	}

	// MainActivity's receiver shows the message
	public static void GCMSendBroadCast(Context context, String message) {
		Intent intent = new Intent("com.google.android.gcm.demo.app.DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}

	public static String getIMEI(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		try {
			imei = manager.getDeviceId();
		} catch (SecurityException e) {
			// newer Androids keep the device id from apps
			e.printStackTrace();
		}
		// A denied permission and a null id both end as an empty string, so callers never receive
		// null.
		return imei == null ? "" : imei;
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static ServiceResponse parseServiceResponse(String json, Class<?> type, Context context) {
		ServiceResponse response = new ServiceResponse();
		try {
			ObjectMapper mapper = new ObjectMapper();
			// Unknown fields are skipped, so a reply may carry more fields than the type declares;
			// fields that are absent keep their defaults.
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			response.setResponseObject(mapper.readValue(json, type));
			// On success the message holds the raw JSON next to the parsed object.
			response.setResponseMessage(json);
		} catch (Exception e) {
			e.printStackTrace();
			response.setHavingException(true);
			response.setResponseMessage("There is a problem on server. Please try again.");
		}
		return response;
	}

	public static void openAlert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	// logs each table of the app's database with its row count
	public static void getTables(Context context) {
		SQLiteDatabase db = PersistenceManager.getInstance(context).getWriteHandle();
		// sqlite_master lists every table, including internal ones such as android_metadata.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		while (cursor.moveToNext()) {
			Log.d("VTSUtills", cursor.getString(0) + ": "
					+ DatabaseUtils.queryNumEntries(db, cursor.getString(0)) + " rows");
		}
		cursor.close();
	}
}
