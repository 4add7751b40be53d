/*
 * Shows the stored location records for one device and opens a map for the record the user taps.
 * onCreate queries the local location table for the device id passed in the starting Intent. It
 * copies each row into a Result holding a LastLocation, closes the cursor, and hands the list to
 * an Adapter_LastLocation. onItemClick later reads from that same totalResult list by position, so
 * it depends on onCreate having filled it.
 */
package com.solnotro.asianmap;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solnotro.asianmap.model.LastLocation;
import com.solnotro.asianmap.model.Result;
import com.solnotro.asianmap.utills.Constants;

import java.util.ArrayList;

public class DeviceListDataBase extends Activity implements AdapterView.OnItemClickListener {
	ListView list;
	PersistenceManager manager;
	SQLiteDatabase sqLiteDatabase;
	/**
	 * One entry per matching database row, in cursor order, so a list position maps straight to an
	 * index here; stays null when the query returns no rows.
	 */
	ArrayList<Result> totalResult;
	/**
	 * Read from the Intent under Constants.DEVICEID; used as the query argument and again, as a
	 * number, in onItemClick.
	 */
	String deviceId = null;
	Cursor cursor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicelistdatabase);
		list = (ListView)findViewById(R.id.device_list_database_id);
		list.setOnItemClickListener(this);

		manager = PersistenceManager.getInstance(getApplicationContext());
		sqLiteDatabase = manager.getWriteHandle();

		deviceId = getIntent().getStringExtra(Constants.DEVICEID);

		try {
			// Only rows whose device id column equals deviceId are selected; no projection,
			// grouping or ordering arguments are given.
			cursor = manager.readValues(sqLiteDatabase,
					Constants.LocationDetails_Table, null,Constants.DeviceId_Column+" = ?", new String[] {deviceId}, null, null, null);
			// Moving to the first row lets the do-while below read it before the first moveToNext
			// call.
			cursor.moveToFirst();
			// Column indexes are looked up once, before the loop, and reused for every row.
			int deviceID = cursor
					.getColumnIndex(Constants.DeviceId_Column);
			int deviceType = cursor
					.getColumnIndex(Constants.DeviceType_Column);
			int latitude = cursor
					.getColumnIndex(Constants.Latitude_Column);
			int longitude = cursor
					.getColumnIndex(Constants.Longitude_Column);
			int dateTime = cursor
					.getColumnIndex(Constants.DateTime_Column);
			int displayName = cursor
					.getColumnIndex(Constants.DisplayName_Column);
			int heading = cursor
					.getColumnIndex(Constants.Heading_Column);
			int speed = cursor
					.getColumnIndex(Constants.SpeedKPH_Column);
			int acStatus = cursor
					.getColumnIndex(Constants.ACStatus_Column);
			int totalDistance = cursor
					.getColumnIndex(Constants.TotalDistance_Column);
			int ignition = cursor
					.getColumnIndex(Constants.Ignition_Column);
			int status = cursor
					.getColumnIndex(Constants.Status_Column);
			int vehicletype = cursor
					.getColumnIndex(Constants.Vehicle_type);
			int acStatus1 = cursor
					.getColumnIndex(Constants.ACSTATUS1);
			int temp = cursor
					.getColumnIndex(Constants.TEMPERATURE);
			if (cursor != null && cursor.getCount() > 0) {
				totalResult = new ArrayList<Result>();

				do {
					Result listObj = new Result();
					LastLocation lastLoc = new LastLocation();

					listObj.setDeviceID(""
							+ cursor.getString(deviceID));
					listObj.setDeviceType(Integer
							.parseInt(cursor.getString(deviceType)));
					listObj.setDisplayName(cursor.getString(displayName));
					listObj.setVehicletype(Integer.parseInt(cursor.getString(vehicletype)));

					lastLoc.setLatitude(Double.parseDouble(cursor.getString(latitude)));

					lastLoc.setLongitude(Double.parseDouble(cursor.getString(longitude)));
					lastLoc.setDateTime(cursor.getString(dateTime));

					lastLoc.setHeading(cursor.getDouble(heading));

					// A null speed is replaced by the text "12" before parsing, giving 12.0;
					// otherwise the stored text is parsed, e.g. "45.5" gives 45.5.
					lastLoc.setSpeedKPH(Double.parseDouble(cursor.getString(speed)==null?"12":cursor.getString(speed)));

					// Boolean.parseBoolean is true only for "true" in any letter case, so both
					// "12" and "1" give false.
					lastLoc.setACStatus(Boolean.parseBoolean(cursor
							.getString(acStatus)==null?"12":cursor.getString(acStatus)));
					lastLoc.setTotalDistance(Double.parseDouble(cursor
							.getString(totalDistance)==null?"12":cursor.getString(totalDistance)));
					// Parsing as double and then casting lets stored values such as "1.0" become
					// the int 1; any fraction is dropped, so "1.9" also gives 1.
					lastLoc.setIgnition((int) Double.parseDouble(cursor
							.getString(ignition)==null?"12":cursor.getString(ignition)));
					lastLoc.setStatus(cursor.getInt(status));
					lastLoc.setACStatus1(cursor.getInt(acStatus1));
					lastLoc.setTemp1(cursor.getDouble(temp));
					listObj.setLastLocation(lastLoc);
					totalResult.add(listObj);

				} while (cursor.moveToNext());
			}
			// The adapter is built only after every row is copied, so it never touches the cursor
			// closed below.
			Adapter_LastLocation s = new Adapter_LastLocation(getApplicationContext(), totalResult);
			list.setAdapter(s);
			Log.d("" + cursor.getCount(), "Count");
		}catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs on success and after any caught exception alike, so the cursor is always
			// released when it was opened.
			if (cursor != null)
				cursor.close();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Every value sent to the map screen comes from the Result at the tapped position in
		// totalResult.
		Intent showmap = new Intent(getApplicationContext(),MapView.class);
		// Concatenating with "" sends these values as strings, e.g. a latitude of 12.97 arrives as
		// "12.97".
		showmap.putExtra(Constants.DISPLAY_NAME, ""+totalResult.get(position).getDisplayName());
		showmap.putExtra(Constants.LATITUDE, ""+totalResult.get(position).getLastLocation().getLatitude());
		showmap.putExtra(Constants.LONGITUDE, ""+totalResult.get(position).getLastLocation().getLongitude());
		showmap.putExtra(Constants.DATETIME, ""+totalResult.get(position).getLastLocation().getDateTime());
		showmap.putExtra(Constants.HEADING, ""+totalResult.get(position).getLastLocation().getHeading());
		showmap.putExtra(Constants.SPEED, ""+totalResult.get(position).getLastLocation().getSpeedKPH());
		showmap.putExtra(Constants.DISTANCE, ""+totalResult.get(position).getLastLocation().getTotalDistance());
		showmap.putExtra(Constants.IGNITION, ""+totalResult.get(position).getLastLocation().getIgnition());
		// Status, AC status and temperature are put without that string conversion, so they keep
		// their getter types.
		showmap.putExtra(Constants.STATUS,totalResult.get(position).getLastLocation().getStatus());
		showmap.putExtra(Constants.ACSTATUS1,totalResult.get(position).getLastLocation().getACStatus1());
		showmap.putExtra(Constants.TEMPERATURE,totalResult.get(position).getLastLocation().getTemp1());
		// Integer.valueOf throws NumberFormatException when deviceId is null or not numeric text.
		showmap.putExtra("device_id", Integer.valueOf(deviceId));
		startActivity(showmap);
	}
}
