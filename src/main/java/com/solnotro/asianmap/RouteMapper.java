/*
 * Gathers a day, a from time and a to time, plus minimum and speed values, then asks
 * HistoryReplayTask for the vehicle's positions between the two times. The device ID comes from
 * the starting intent and the partner ID from the MyPref preferences. When the answer carries the
 * server's success code, the position array and the two numbers are handed to MapviewRouteMapper;
 * any other status code is shown in a toast.
 */
package com.solnotro.asianmap;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.task.HistoryReplayTask;
import com.solnotro.asianmap.utills.Constants;
import com.solnotro.asianmap.utills.OnTaskFinishListener;
import com.solnotro.asianmap.utills.Validation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

// the route of one vehicle ("deviceID") over a span of one day, drawn by MapviewRouteMapper
public class RouteMapper extends Activity implements View.OnClickListener, OnTaskFinishListener {

	/**
	 * min and speed are not sent to the server; they only travel on to the map screen as integers.
	 */
	EditText date, fromTime, toTime, min, speed;
	String deviceID, partnerid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_mapper);
		date = (EditText) findViewById(R.id.route_date);
		fromTime = (EditText) findViewById(R.id.route_from);
		toTime = (EditText) findViewById(R.id.route_to);
		min = (EditText) findViewById(R.id.route_min);
		speed = (EditText) findViewById(R.id.route_speed);

		deviceID = getIntent().getStringExtra("deviceID");
		partnerid = getSharedPreferences("MyPref", MODE_PRIVATE).getString("partnerPreference", null);

		// The default values cover today from midnight up to its last minute.
		date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		fromTime.setText("00:00:00");
		toTime.setText("23:59:00");
		date.setOnClickListener(this);
		fromTime.setOnClickListener(this);
		toTime.setOnClickListener(this);
		findViewById(R.id.route_show).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.route_date:
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					date.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;

		case R.id.route_from:
		case R.id.route_to:
			// One listener serves both time fields; the view that was tapped is the field that
			// gets filled.
			final EditText time = (EditText) v;
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Seconds are always written as 00: hour 7 and minute 5 become 07:05:00.
					time.setText(String.format("%02d:%02d:00", hourOfDay, minute));
				}
			}, 0, 0, true).show();
			break;

		case R.id.route_show:
			for (EditText field : new EditText[] { date, fromTime, toTime, min, speed }) {
				if (!Validation.isFilled(field.getText().toString())) {
					Toast.makeText(this, "Please enter " + field.getHint(), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Each bound joins the date and a time with a space, giving text such as the date
			// followed by 00:00:00.
			new HistoryReplayTask(this).execute(partnerid, deviceID,
					date.getText() + " " + fromTime.getText(), date.getText() + " " + toTime.getText());
			break;
		}
	}

	@Override
	public void onTaskFinish(ServiceResponse response) {
		// A failed task carries its error text in the response message, which is shown unchanged.
		if (response.isHavingException()) {
			Toast.makeText(this, response.getResponseMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject result = new JSONObject(response.getResponseMessage());
			JSONObject resultStatus = new JSONObject(result.getString("ResultStatus"));
			if (resultStatus.getInt("StatusCode") == Constants.SERVER_SUCCESS_CODE) {
				Intent route = new Intent(this, MapviewRouteMapper.class);
				// Only the rp array inside Result is passed on, as JSON text.
				route.putExtra("jsonArray", result.getJSONObject("Result").getJSONArray("rp").toString());
				// Both fields are parsed as whole numbers here; isFilled only checked that they
				// are not blank.
				route.putExtra("min", Integer.parseInt(min.getText().toString()));
				route.putExtra("speed", Integer.parseInt(speed.getText().toString()));
				startActivity(route);
			} else {
				Toast.makeText(this, resultStatus.getString("StatusMessage"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
