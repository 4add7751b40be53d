/*
 * Requests a distance report for one device and date range, then lists the results with a running
 * total. onCreate reads the partner, device, dates and saved user name, and starts a
 * DistanceReportTask only when the device is online. The task reports back through onTaskFinish,
 * which parses the response, adds up the distances, fills totalResult and binds it to
 * DistanceRepAdaptar. Server-side status errors and parsing failures each raise an alert.
 */
package com.solnotro.asianmap;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnotro.asianmap.model.DistanceGetWrapper;
import com.solnotro.asianmap.model.DistanceListResponseWrapper;
import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.task.DistanceReportTask;
import com.solnotro.asianmap.utills.Constants;
import com.solnotro.asianmap.utills.OnTaskFinishListener;
import com.solnotro.asianmap.utills.Online;
import com.solnotro.asianmap.utills.VTSUtills;

import java.util.ArrayList;

public class DistanceReport extends Activity implements OnTaskFinishListener {
	private DistanceListResponseWrapper listResponse;
	ListView listview;
	/**
	 * Kept as a field and only ever added to, so each onTaskFinish call adds onto the earlier sum.
	 */
	int total_distance = 0;
	private String from;
	private String to;
	private SharedPreferences pref;
	private String partner;
	private int DeviceId;
	private String totaldate;
	TextView ttkm,day1;
	/**
	 * Starts empty and is appended to, so the adapter receives every row gathered so far.
	 */
	private ArrayList<DistanceGetWrapper> totalResult = new ArrayList<DistanceGetWrapper>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.distance_report_result);
		ttkm = (TextView) findViewById(R.id.km1);
		day1 = (TextView) findViewById(R.id.day1);
		listview=(ListView)findViewById(R.id.listview_custom);

		String username;
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		// Null when no user name has been saved under this key; it is still passed to the task.
		username = pref.getString("userNamePreference", null);

		partner = getIntent().getStringExtra("partnerid");
		// Falls back to 0 when the starting Intent carries no device id extra.
		DeviceId = getIntent().getIntExtra("deviceEid", 0);
		from = getIntent().getStringExtra("fromdate");
		to = getIntent().getStringExtra("todate");
		totaldate = getIntent().getStringExtra("totaldate");
		day1.setText(totaldate);
		// When offline, only a toast is shown and no request is made, so the list and total stay
		// empty.
		if (Online.isOnline(DistanceReport.this)) {

			DistanceReportTask distancereportTask = new DistanceReportTask (DistanceReport.this);
			// The task receives, in order, the partner id, the device id as text, the from date,
			// the to date and the user name.
			distancereportTask.execute(partner,String.valueOf(DeviceId),from,to,username);

		} else {

			Toast.makeText(DistanceReport.this,"Please Connect to the internet ",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onTaskFinish(ServiceResponse serviceResponse) {
		try {
			// When the response reports an exception, nothing is parsed or shown and no alert is
			// raised.
			if (!serviceResponse.isHavingException()) {
				String result = serviceResponse.getResponseMessage();

				listResponse = (DistanceListResponseWrapper) VTSUtills
						.parseServiceResponse(result,
								DistanceListResponseWrapper.class, DistanceReport.this)
						.getResponseObject();
				// Rows are shown only when the status code equals Constants.SERVER_SUCCESS_CODE;
				// any other code shows the server message in an alert.
				if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {
					for (int i = 0; i < listResponse.getResult().size(); i++) {

						// Summed once per row, e.g. distances of 12 and 30 give a total of 42,
						// displayed as "42 kms".
						total_distance = total_distance + listResponse.getResult().get(i).getDistance();
						
						// Each response row is copied into a new wrapper with just its vehicle
						// number, distance and duration.
						DistanceGetWrapper listObj = new DistanceGetWrapper ();
						listObj.setVehicleNo(listResponse.getResult().get(i).getVehicleNo());
						listObj.setDistance(listResponse.getResult().get(i).getDistance());
						listObj.setDuration(listResponse.getResult().get(i).getDuration());
						totalResult.add(listObj);
					}

					System.out.println("TOTAL DISTANCE " + total_distance);
					DistanceRepAdaptar Grpadapter = new DistanceRepAdaptar(DistanceReport.this, totalResult);
					listview.setAdapter(Grpadapter);
					ttkm.setText(total_distance+" kms");
				} else {

					VTSUtills.openAlert(
							DistanceReport.this,
							listResponse.getResultStatus().getStatusMessage()+" Please Log out and login again.");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			VTSUtills.openAlert(DistanceReport.this, "There is a problem on server. Please try again.");
		}
	}
}
