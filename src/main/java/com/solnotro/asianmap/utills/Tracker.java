/*
 * Reads a cached position once, at construction, preferring GPS and falling back to the network
 * provider. No updates are requested, so the position never changes afterwards. Callers check
 * canGetLocation before the getters, which throw NullPointerException when nothing was cached, and
 * can call showSettingsAlert to offer the location settings.
 */
package com.solnotro.asianmap.utills;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

// the phone's last known position, from GPS or else the network
public class Tracker {
	private Context context;
	private Location location;

	public Tracker(Context context) {
		this.context = context;
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// getLastKnownLocation throws SecurityException when the app lacks location permission.
		location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public void showSettingsAlert() {
		new AlertDialog.Builder(context).setTitle("GPS settings")
				.setMessage("Your location is not available. Do you want to go to the location settings?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
