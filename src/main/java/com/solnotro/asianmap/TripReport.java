/*
 * Lets the user pick a vehicle and a single day, then fetches that day's trips and lists them.
 * Vehicle names come from the device list held in Fragmentum.listResponsefrg, and the date picker
 * fills the from and to strings. Picking a vehicle starts TripReportTask with the partner id read
 * from shared preferences. A date must be chosen before the vehicle, because onItemClick only
 * sends a request when dateSelected is nonzero and then clears it. onTaskFinish parses the JSON
 * reply into TripReportModel objects and shows them through TripReportSummaryAdapter.
 */
package com.solnotro.asianmap;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnotro.asianmap.model.DeviceListResponseWrapper;
import com.solnotro.asianmap.model.Result;
import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.model.TripReportModel;
import com.solnotro.asianmap.task.TripReportTask;
import com.solnotro.asianmap.utills.OnTaskFinishListener;
import com.solnotro.asianmap.utills.Online;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripReport extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		OnTaskFinishListener {

	ImageButton search, calen;
	TextView vehicleno;
	Context context;
	ListView vehiclesearch;
	ArrayAdapter<String> vehicleNameAdapter;
	private int year;
	private int month;
	private int day;
	/**
	 * Start and end of the chosen day as "yyyy-MM-dd HH:mm:ss" strings; from is set back to null
	 * after each request is sent, while to keeps its last value.
	 */
	String from = null, to;
	ListView listdetails;
	String partnerid;
	SharedPreferences spf;
	private DeviceListResponseWrapper listResponse;
	/**
	 * Zero means no date has been chosen since the last request; the date listener sets it to 2,
	 * and onItemClick only tests for zero.
	 */
	int dateSelected = 0;
	/**
	 * Null until the first successful reply, then rebuilt from scratch on each one.
	 */
	public ArrayList<TripReportModel> trmarray = null;
	/**
	 * Holds display names in the same order as listResponse.getResult(), so a list position maps
	 * straight to the device at that index.
	 */
	ArrayList<String> arrname = new ArrayList<String>();
	ArrayAdapter<String> arrayAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tripreport);

		final Calendar c = Calendar.getInstance();

		search = (ImageButton) findViewById(R.id.sea);
		calen = (ImageButton) findViewById(R.id.cal);
		vehicleno = (TextView) findViewById(R.id.vehicleno);
		vehiclesearch = (ListView) findViewById(R.id.listvehiclename);
		listdetails = (ListView) findViewById(R.id.details);
		context = getApplicationContext();
		// The partner id is null if the key was never stored; it is passed unchanged as the first
		// task argument.
		spf = this.context.getSharedPreferences("MyPref", MODE_PRIVATE);
		partnerid = spf.getString("partnerPreference", null);
		System.out.println("partner ho = " + partnerid);

		// Read once here; both the search button and item clicks index into this same object.
		listResponse = Fragmentum.listResponsefrg;

		// Today's date, used only as the picker's starting value; onDateSet never updates these
		// fields (its year parameter shadows the field), so the picker always reopens at today.
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		search.setOnClickListener(this);
		calen.setOnClickListener(this);
		vehiclesearch.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.sea:
			// Cleared first so that repeated taps don't append the names again.
			arrname.clear();
			for (int i = 0; i < listResponse.getResult().size(); i++) {
				String name = listResponse.getResult().get(i).getDisplayName()
						.toString();
				System.out.println(name);

				arrname.add(name);

			}
			vehicleNameAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, android.R.id.text1,
					arrname);
			vehiclesearch.setVisibility(View.VISIBLE);
			// Trip details stay hidden while a vehicle is being chosen and become visible again
			// when results arrive.
			listdetails.setVisibility(View.INVISIBLE);
			vehiclesearch.setAdapter(vehicleNameAdapter);
			vehicleNameAdapter.notifyDataSetChanged();
			break;

		case R.id.cal:
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					String datenow = Integer.toString(dayOfMonth);

					if (dayOfMonth < 10) {
						datenow = "0" + datenow;
					}

					String monthnow = Integer.toString(monthOfYear);

					// monthOfYear is zero-based; pad the displayed month to two digits
					if (monthOfYear < 9) {
						monthnow = "0" + (1 + monthOfYear);
					} else {
						monthnow = Integer.toString(1 + monthOfYear);
					}

					System.out.println(year + "-" + monthnow + "-" + datenow
							+ " 00:00:00");

					// Example: dayOfMonth 5 becomes "05" and monthOfYear 2 becomes "03", giving
					// from = year-03-05 00:00:00 and to = year-03-05 23:59:59; monthOfYear 11
					// gives "12".
					from = year + "-" + monthnow + "-" + datenow + " 00:00:00";
					to = year + "-" + monthnow + "-" + datenow + " 23:59:59";

					dateSelected = 2;

				}
			}, year, month, day).show();

			break;
		}
	}

	@Override
	public void onTaskFinish(ServiceResponse response) {
		try {

			// A response flagged with an exception is dropped without any message to the user.
			if (!response.isHavingException()) {

				String message = response.getResponseMessage();
				JSONObject oj = new JSONObject(message);
				// ResultStatus is read as a string and parsed again, which works whether the
				// server sends it as a nested object or as a JSON string.
				JSONObject resultStatus = new JSONObject(oj.getString("ResultStatus"));

				String statusMessage = resultStatus.getString("StatusMessage");
				// Any other StatusMessage value leads to the no-data toast instead.
				if (statusMessage.equalsIgnoreCase("SUCCESS")) {

					JSONObject jo = new JSONObject(oj.getString("Result"));
					JSONArray ja = new JSONArray(jo.getString("TripDetails"));
					// Each reply gets a fresh list, and the adapter is attached only after the
					// loop. A missing key part-way through jumps to the catch block, so nothing
					// from that reply is shown.
					trmarray = new ArrayList<TripReportModel>();

					for (int i = 0; i < ja.length(); i++) {
						TripReportModel tm = new TripReportModel();
						JSONObject joo = new JSONObject(ja.getString(i));
						// Each trip holds its start and end locations as nested objects, and only
						// their Address is kept.
						JSONObject ljo = new JSONObject(
								joo.getString("TripStartLocation"));
						JSONObject ljo1 = new JSONObject(
								joo.getString("TripEndLocation"));

						tm.setStarttime(joo.getString("TripStartTime"));
						tm.setEndtime(joo.getString("TripEndTime"));
						tm.setStartingAddress(ljo.getString("Address"));
						tm.setEndAddress(ljo1.getString("Address"));
						tm.setTripDistance(joo.getString("TripDistance"));
						tm.setTripDuration(joo.getString("TripDuration"));
						tm.setAveragespeed(joo.getString("TripAverageSpeed"));
						System.out.println(tm.toString());
						trmarray.add(tm);
					}
					listdetails.setVisibility(View.VISIBLE);
					TripReportSummaryAdapter adapter = new TripReportSummaryAdapter(
							this, trmarray);
					listdetails.setAdapter(adapter);

				} else {
					System.out.println("NO");
					Toast.makeText(
							this,
							"NO DATA FOUND FOR THIS DURATION, PLEASE SELECT DIFFERENT DATE",
							Toast.LENGTH_LONG).show();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "There is a problem on server. Please try again.", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position is valid for listResponse because arrname was filled from the same list in
		// the same order.
		String deviceId = listResponse.getResult().get(position).getDeviceID();
		System.out.println("AVS DEVICE ID" + " " + deviceId);

		vehicleno.setText(listResponse.getResult().get(position)
				.getDisplayName());
		vehiclesearch.setVisibility(View.GONE);

		vehiclesearch.setAdapter(null);
		vehicleNameAdapter.notifyDataSetChanged();

		if (dateSelected == 0) {
			Toast.makeText(this, "Please Select date first", Toast.LENGTH_SHORT)
					.show();

		} else {

			if (Online.isOnline(this) == true) {

				// This activity, an OnTaskFinishListener, is handed to the task. The resets just
				// after mean the next vehicle pick needs a fresh date.
				new TripReportTask(this).execute(partnerid, deviceId, from, to);
				from = null;
				dateSelected = 0;

			} else

			{

				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
