/*
 * Lets the user pick one vehicle by typing part of its name and tapping it in a filtered list,
 * then choose a from day and a to day with date pickers, and opens DistanceReport with those
 * choices. Each edit of the vehicle field refilters the list from Fragmentum's stored device
 * results and forgets any earlier pick. Tapping a row fills the field, keeps that row's device ID
 * and empties the list. The show button proceeds only once a row has been picked, so DeviceId is
 * the state that ties the list to the report request.
 */
package com.solnotro.asianmap;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.solnotro.asianmap.model.Result;
import com.solnotro.asianmap.utills.Validation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

// picks a vehicle and a span of days for DistanceReport
public class FragmentDistanceReport extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {

	/**
	 * The vehicle search field and the two day fields; the day fields hold text in yyyy-MM-dd
	 * form.
	 */
	EditText selectveh, fromdate, todate;
	ListView lv;
	/**
	 * Device ID of the picked row, as text; it is null until a row is tapped and becomes null
	 * again after each edit of the vehicle field.
	 */
	String DeviceId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View V = inflater.inflate(R.layout.distance_report, container, false);
		selectveh = (EditText) V.findViewById(R.id.dist_vehicle);
		fromdate = (EditText) V.findViewById(R.id.dist_from);
		todate = (EditText) V.findViewById(R.id.dist_to);
		lv = (ListView) V.findViewById(R.id.dist_vehicles);

		// Both days start as today, so showing the report without touching them covers the current
		// day.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		fromdate.setText(today);
		todate.setText(today);
		fromdate.setOnClickListener(this);
		todate.setOnClickListener(this);
		V.findViewById(R.id.dist_show).setOnClickListener(this);
		lv.setOnItemClickListener(this);
		selectveh.addTextChangedListener(this);
		return V;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dist_show) {
			// Checking DeviceId as well as the text refuses a name that was typed by hand but
			// never picked from the list.
			if (DeviceId == null || !Validation.isFilled(selectveh.getText().toString())) {
				Toast.makeText(getActivity(), "Please select your vehicle number", Toast.LENGTH_SHORT).show();
				return;
			}
			String from = fromdate.getText().toString(), to = todate.getText().toString();
			Intent report = new Intent(getActivity(), DistanceReport.class);
			report.putExtra("partnerid", getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
					.getString("partnerPreference", null));
			report.putExtra("deviceEid", Integer.parseInt(DeviceId));
			// The report covers whole days, from midnight of the first day to the last second of
			// the last day.
			report.putExtra("fromdate", from + " 00:00:00");
			report.putExtra("todate", to + " 23:59:59");
			report.putExtra("totaldate", from + " to " + to);
			startActivity(report);
			return;
		}
		// The cast holds because only the two day fields and the show button are given this
		// listener, and the button returned above.
		final EditText field = (EditText) v;
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picker counts months from 0, hence the +1: month 0 is written as 01.
				field.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit drops the earlier pick, including the edit that the row tap itself makes.
		DeviceId = null;
		ArrayList<Result> nameList = new ArrayList<>();
		// An empty field gives an empty list, not every vehicle.
		if (s.length() > 0) {
			for (Result name : Fragmentum.listResponsefrg.getResult()) {
				// A row matches when the typed text appears anywhere in its display name, ignoring
				// case.
				if (name.getDisplayName().toLowerCase().contains(s.toString().toLowerCase())) {
					nameList.add(name);
				}
			}
		}
		lv.setAdapter(new Adapter_LastLocation(getActivity(), nameList));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's tag is cast to Result, so each row the list draws must carry its Result as its
		// tag.
		Result re = (Result) view.getTag();
		selectveh.setText(re.getDisplayName());
		// This must come after setText: setText runs onTextChanged at once, which clears DeviceId,
		// so setting the ID first would lose the pick.
		DeviceId = re.getDeviceID();
		// Empties the list again, because the field's own text change has just refilled it with
		// matches.
		lv.setAdapter(new Adapter_LastLocation(getActivity(), new ArrayList<Result>()));
	}
}
