/*
 * Lets the user pick a vehicle, a date within the last 90 days and a from/to time, then opens
 * HistoryReplayMap with those values. Picking a vehicle goes through the text watcher, which
 * filters the device list taken from Fragmentum.listResponsefrg into the list view; tapping a row
 * stores its device ID. The history button copies the four field texts into the goto* fields,
 * checks connectivity and that each field is filled, and then calls produce(). produce() parses
 * the times, compares them, and starts the map. The date field starts at today in MMM-dd-yyyy
 * form, and the time fields start at a full-day range.
 */
package com.solnotro.asianmap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solnotro.asianmap.model.DeviceListResponseWrapper;
import com.solnotro.asianmap.model.Result;
import com.solnotro.asianmap.utills.Online;
import com.solnotro.asianmap.utills.Validation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as its own list row click listener and as the vehicle field's text watcher; onCreateView
 * registers both.
 */
public class FragmentHistoryReplay extends Fragment implements
		AdapterView.OnItemClickListener, TextWatcher {

	Context context;
	EditText editfromdate, editfromtime, edittotime, selectveh;
	ListView lv;
	/**
	 * hoursto and minutesto keep the hour and minute last picked for the from time; both time
	 * pickers open at these values.
	 */
	int timecount = 0, hoursto = 0, minutesto = 0;

	/**
	 * Today's date in MMM-dd-yyyy form, set in onCreate and shown as the starting date; produce()
	 * and showDatePicker parse the field back with the same pattern.
	 */
	private String fDate;
	PersistenceManager pm;
	SharedPreferences spf;
	Button gotohistory;
	private DeviceListResponseWrapper listResponse;
	ArrayList<String> arrDeviceId;
	private int counterror = 0;
	boolean m_haveConnection = false;
	/**
	 * Snapshots of the field texts taken when the history button is pressed; produce() reads these
	 * snapshots rather than the fields themselves.
	 */
	protected String gotodeviceid = null, gotodate = null, gotofromtime = null,
			gotototime = null;

	/**
	 * Becomes 1 after the first tap on the vehicle field, so the keyboard is hidden on that first
	 * tap only.
	 */
	int cint = 0;
	String partnerid;
	/**
	 * Set by onItemClick, and null when the chosen row has no last location; produce() will not
	 * open the map while it is null or the text "null".
	 */
	String DeviceId;
	String ampmto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();

		spf = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		partnerid = spf.getString("partnerPreference", null);
		System.out.println("partner ho = " + partnerid);

		// The device list is read once, here; onTextChanged filters this reference on every
		// keystroke.
		listResponse = Fragmentum.listResponsefrg;
		Date d = new Date();
		// Locale.ENGLISH keeps the month abbreviations in English whatever the device language, so
		// later parsing with the same English pattern matches.
		SimpleDateFormat df = new SimpleDateFormat("MMM-dd-yyyy", Locale.ENGLISH);
		fDate = df.format(d);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View V = inflater.inflate(R.layout.histry_display, container, false);
		editfromdate = (EditText) V.findViewById(R.id.editText1);
		editfromtime = (EditText) V.findViewById(R.id.editText2);
		edittotime = (EditText) V.findViewById(R.id.editText3);
		selectveh = (EditText) V.findViewById(R.id.selectvehicle);
		gotohistory = (Button) V.findViewById(R.id.btn_hstry_dsply);
		arrDeviceId = new ArrayList<String>();
		lv = (ListView) V.findViewById(R.id.listvehiclename);
		lv.setVisibility(View.VISIBLE);
		editfromdate.setText(fDate);
		// Uses the same unpadded form the time pickers write; the HH:mm:ss parser in produce()
		// accepts single-digit hours and minutes.
		editfromtime.setText("0:0:00");
		edittotime.setText("23:59:00");

		editfromdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					showDatePicker();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		editfromtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TimePickerDialog mTimePicker = new TimePickerDialog(
						getActivity(), new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker timePicker,
									int selectedHour, int selectedMinute) {
								hoursto = selectedHour;
								minutesto = selectedMinute;

								// Hour and minute are not zero-padded, so 9 and 5 give "9:5:00",
								// which produce() reads as 09:05:00.
								editfromtime.setText(selectedHour + ":"
										+ selectedMinute + ":00");
							}
						}, hoursto, minutesto, true);// Yes 24 hour time
				mTimePicker.setTitle("Select Time");
				mTimePicker.show();

			}
		});
		edittotime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This picker opens at the from time's hour and minute, not at the current to
				// time, and it does not update hoursto or minutesto.
				TimePickerDialog mTimePicker = new TimePickerDialog(
						getActivity(), new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker timePicker,
									int selectedHour, int selectedMinute) {
								edittotime.setText(selectedHour + ":"
										+ selectedMinute + ":00");
							}
						}, hoursto, minutesto, true);// Yes 24 hour time
				mTimePicker.setTitle("Select Time");
				mTimePicker.show();
			}
		});

		gotohistory.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				gotodeviceid = selectveh.getText().toString();
				gotodate = editfromdate.getText().toString();
				gotofromtime = editfromtime.getText().toString();
				gotototime = edittotime.getText().toString();

				// Checks run in order: network, vehicle, date, from time, to time; the first that
				// fails shows its toast and stops, and produce() runs only when all pass.
				if (Online.isOnline(context)) {

					if (Validation.isFilled(gotodeviceid)) {

						if (Validation.isFilled(gotodate)) {
							if (Validation.isFilled(gotofromtime)) {
								if (Validation.isFilled(gotototime)) {

									produce();

								} else {
									Toast.makeText(context, "select time to",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(context, "Select time from",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "Please select Date",
									Toast.LENGTH_SHORT).show();
						}

					} else {

						Toast.makeText(context,
								"Please select your vehicle number",
								Toast.LENGTH_SHORT).show();

					}

				} else {
					Toast.makeText(context, "Please connect to the Internet",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		lv.setOnItemClickListener(this);
		selectveh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the vehicle field shows the list again after onItemClick has hidden it.
				lv.setVisibility(View.VISIBLE);

				if (cint == 0) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(selectveh.getWindowToken(), 0);
					cint = 1;
				}

			}
		});
		selectveh.addTextChangedListener(this);

		return V;
	}

	@SuppressLint("SimpleDateFormat")
	void produce() {
		Date m1 = new Date(), m2 = new Date(), f1 = new Date(), f2 = new Date();

		SimpleDateFormat sdfto = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat jsondate = new SimpleDateFormat(
				"MMM-dd-yyyy HH:mm:ss", Locale.ENGLISH);

		try {
			m1 = sdfto.parse(gotofromtime);
			m2 = sdfto.parse(gotototime);
			f1 = jsondate.parse(gotodate + " " + gotofromtime);
			f2 = jsondate.parse(gotodate + " " + gotototime);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// The pattern is switched only after both parses, because those parses need the input
		// pattern; the same formatter then produces the output strings.
		jsondate.applyPattern("yyyy-MM-dd HH:mm:ss");
		String fromDT = jsondate.format(f1);
		String toDT = jsondate.format(f2);

		// The range never wraps past midnight: from 23:0:00 to 1:0:00 counts as wrong order, and
		// equal times get a separate toast.
		if (m1.before(m2)) {
			if (DeviceId != null
					&& !DeviceId.equals("null")) {
				Intent mapGoTo = new Intent(context, HistoryReplayMap.class);
				mapGoTo.putExtra("partnerid", partnerid);
				// deviceEid is sent as an int, so DeviceId must be numeric text or
				// Integer.parseInt throws NumberFormatException.
				mapGoTo.putExtra("deviceEid", Integer.parseInt(DeviceId));
				mapGoTo.putExtra("from", fromDT);
				mapGoTo.putExtra("to", toDT);
				startActivity(mapGoTo);
			} else {
				Toast.makeText(context, "Please refresh this page!",
						Toast.LENGTH_LONG).show();
			}
		}

		else if (m1.after(m2))
			Toast.makeText(context, "Time selection is not correct",
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(context, "Time selection should not be equal",
					Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("NewApi")
	public void showDatePicker() throws ParseException {

		LayoutInflater inflater = getActivity().getLayoutInflater();
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				FragmentHistoryReplay.this.getActivity());

		View dialogView = inflater.inflate(R.layout.datepicker_layout, null);
		dialogBuilder.setView(dialogView);

		Calendar calendar = Calendar.getInstance();

		final DatePicker datePickerDialog = (DatePicker) dialogView
				.findViewById(R.id.dialog_datepicker);
		final TextView textView = (TextView) dialogView
				.findViewById(R.id.dialog_dateview);
		final SimpleDateFormat formatter = new SimpleDateFormat("MMM-dd-yyyy",
				Locale.ENGLISH);
		Calendar min = Calendar.getInstance();
		// Steps back 90 days from the current moment, including the time of day, to give the
		// earliest date that can be picked.
		min.add(Calendar.DAY_OF_YEAR, -90);

		Log.i("MyApp", "90 days ago: " + min.getTime().toString());
		Calendar max = Calendar.getInstance();

		datePickerDialog.setMinDate(min.getTimeInMillis());
		datePickerDialog.setMaxDate(max.getTimeInMillis());
		dialogBuilder.setTitle("Select Date");
		Calendar d = Calendar.getInstance();
		int year = d.get(Calendar.YEAR);
		int month = d.get(Calendar.MONTH);
		int day = d.get(Calendar.DAY_OF_MONTH);
		System.out.println(" Month calender " + day + " moth " + month
				+ " year " + year);

		try {
			// If the field text does not parse, year, month and day keep today's values read just
			// above.
			d.setTime(formatter.parse(editfromdate.getText().toString()));
			year = d.get(Calendar.YEAR);
			month = d.get(Calendar.MONTH);
			day = d.get(Calendar.DAY_OF_MONTH);
			System.out.println(" Month Calender 1 " + day + " moth " + month
					+ " year " + year);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Calendar today = Calendar.getInstance();
		today.set(year, month, day);

		textView.setText(formatter.format(today.getTime()));
		System.out.println("datetextview " + textView.getText().toString());

		dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogBuilder.setPositiveButton("Choose", new DialogInterface.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(DialogInterface dialog, int which) {

				Calendar cal = Calendar.getInstance();
				cal.set(datePickerDialog.getYear(), datePickerDialog.getMonth(),
						datePickerDialog.getDayOfMonth());

				// This field is the value that the history button later passes to produce().
				editfromdate.setText(formatter.format(cal.getTime()));

				SimpleDateFormat inputFormat = new SimpleDateFormat(
						"yyyy-MM-dd");

				SimpleDateFormat formatterdate = new SimpleDateFormat(
						"MMM-dd-yyyy");

				String inputDate = formatterdate.format(cal.getTime());
				try {
					Date inputDateParsed = formatterdate.parse(inputDate);
					System.out.println(inputDateParsed);
					String outputDate = inputFormat.format(inputDateParsed);
					System.out.println(outputDate);
				} catch (ParseException e) {

					e.printStackTrace();
				}

				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = dialogBuilder.create();
		// init sets the starting date and registers a listener that rewrites the preview text in
		// the same MMM-dd-yyyy form on each change.
		datePickerDialog.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker datePicker, int year,
					int monthOfYear, int dayOfMonth) {

				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				textView.setText(formatter.format(newDate.getTime()));
			}
		});
		alertDialog.show();
	}

	/**
	 * Records in m_haveConnection whether an active network exists and is connected or connecting.
	 */
	public boolean isOnline() {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null && info.isConnectedOrConnecting())
			m_haveConnection = true;
		else
			m_haveConnection = false;

		return false;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		ArrayList<Result> nameList = new ArrayList<>();
		Adapter_LastLocation simpleadapter;
		try {
			Log.d("Text : ", s + " start = " + start + " before = " + before
					+ " count = " + count);
			if (s.length() == 0) {
				for (Result name : listResponse.getResult()) {
					nameList.remove(name);
				}
				simpleadapter = new Adapter_LastLocation(context, nameList);
				lv.setAdapter(simpleadapter);
				simpleadapter.notifyDataSetChanged();
			} else {
				for (Result name : listResponse.getResult()) {
					if (name.getDisplayName().toLowerCase()
							.contains(s.toString().toLowerCase())) {
						nameList.add(name);
					}
				}
				simpleadapter = new Adapter_LastLocation(context, nameList);
				lv.setAdapter(simpleadapter);
				simpleadapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(selectveh.getWindowToken(), 0);

		Result re = (Result) view.getTag();
		if (re.getLastLocation() != null) {
			String item = re.getDisplayName();
			selectveh.setText(item);
			DeviceId = re.getDeviceID();
			System.out.println("item = " + item + " ID  " + DeviceId);
		} else {
			DeviceId = null;
		}

		// Hides the list and sets an empty adapter, so no rows stay behind until the user types
		// again.
		lv.setVisibility(View.GONE);
		ArrayList<Result> nameList = new ArrayList<>();
		System.out.println("LENGTH RRRRRR" + nameList.size());
		Adapter_LastLocation simpleadapter = new Adapter_LastLocation(
				FragmentHistoryReplay.this.getActivity(), nameList);
		lv.setAdapter(simpleadapter);
		simpleadapter.notifyDataSetChanged();

	}

}
