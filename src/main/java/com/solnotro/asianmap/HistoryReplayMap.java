/*
 * Replays a vehicle's recorded route on a Google map and shows trip totals and point addresses.
 * The activity requests the history list in onCreate, and the map arrives separately through
 * onMapReady. Whichever of the two arrives second calls startMap, which stores every route point
 * as a title, position and icon. addmarker then steps through those points every 400 ms, extending
 * a red polyline and moving a single vehicle marker. The shared count field tells onTaskFinish
 * whether a reply is the history list (1) or a reverse-geocode lookup (2). Marker taps start that
 * lookup, and a SOAP lookup takes over when geocoding finds nothing.
 */
package com.solnotro.asianmap;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnotro.asianmap.model.GeoCoingResultWrapper;
import com.solnotro.asianmap.model.HistoryDetails;
import com.solnotro.asianmap.model.HistoryListResponceWrapper;
import com.solnotro.asianmap.model.PickVehicleHistory1;
import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.task.GetAddressTask;
import com.solnotro.asianmap.task.HistoryReplayTask;
import com.solnotro.asianmap.task.MarshalDouble;
import com.solnotro.asianmap.utills.Constants;
import com.solnotro.asianmap.utills.OnTaskFinishListener;
import com.solnotro.asianmap.utills.Online;
import com.solnotro.asianmap.utills.Tracker;
import com.solnotro.asianmap.utills.VTSUtills;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HistoryReplayMap extends FragmentActivity implements
		OnTaskFinishListener, OnMapReadyCallback {

	private GoogleMap googleMap = null;
	String partner, from, to, address = null;
	/**
	 * playing is 1 while replay advances on its own and 0 after pause; counterror counts history
	 * retries after failed replies.
	 */
	int DeviceId, mapResource = 0, counterror = 0, myLocationIcon = 0, playing = 1;
	private ImageView pause, play;
	private LatLng latlong;

	HistoryListResponceWrapper listResponse;
	Marker marker, p1, s1;
	Context context;
	SharedPreferences pref;
	/**
	 * Set before each request so onTaskFinish knows how to parse the next reply: 1 means history
	 * list, 2 means geocode result.
	 */
	private int count;
	String dateTime, display, displayName, speed, distance, heading, status;
	SharedPreferences sharedPrefs;
	TextView maxSpeedView, averageSpeedView, distanceView, runningView, idleView, stopView, texttime;
	private double mylat, mylong, m_heading;
	private double maxSpeed, averageSpeed, totalDistance, runningMinutes, idleMinutes, stopMinutes;
	Tracker gps;
	private ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();

	/**
	 * step is the index of the next route point to replay; datacount is the number of route points
	 * and stays 0 when the list is empty.
	 */
	private int datacount, i = 0, step = 0;
	Runnable rnd;
	private Handler mHandler = new Handler();
	/**
	 * Carries the delayed replay callbacks; play and onDestroy clear it so that only one replay
	 * chain runs.
	 */
	private Handler hHandler = new Handler();

	/**
	 * Entries 0 to datacount-1 are filled by startMap before replay starts, and addmarker appends
	 * only after them, so lookups by step always hit the original route entries; iconlist is
	 * indexed the same way.
	 */
	ArrayList<Marker> markerlist = new ArrayList<Marker>();
	ArrayList<Integer> iconlist = new ArrayList<Integer>();

	/**
	 * Counts marker taps; onTaskFinish uses it to decide whether to fetch the address again or
	 * show the info window.
	 */
	private int mapcount = 0;
	/**
	 * Popup toggle state: 0 hidden, 1 shown.
	 */
	private int key = 0;
	/**
	 * Accumulates every replayed point; each step draws a new polyline from all the points
	 * gathered so far.
	 */
	PolylineOptions polylineOptions = new PolylineOptions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_history);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// The map may arrive before or after the history reply, so onMapReady and onTaskFinish
		// each check for the other before calling startMap.
		mapFragment.getMapAsync(this);

		play = (ImageView) findViewById(R.id.play_btn);
		pause = (ImageView) findViewById(R.id.pause_btn);
		maxSpeedView = (TextView) findViewById(R.id.amule2);
		averageSpeedView = (TextView) findViewById(R.id.amule4);
		distanceView = (TextView) findViewById(R.id.amule6);
		runningView = (TextView) findViewById(R.id.amule8);
		idleView = (TextView) findViewById(R.id.amule10);
		stopView = (TextView) findViewById(R.id.amule12);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		// A missing preference yields "normal", which startMap treats like any unknown value and
		// maps to the normal map type.
		display = sharedPrefs.getString("prefmapdisplay", "normal");
		final RelativeLayout popup = (RelativeLayout) findViewById(R.id.popup_window);
		popup.setVisibility(View.GONE);

		ImageView handle = (ImageView) findViewById(R.id.handle);
		handle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opening the popup refreshes the totals first, so it shows values set by
				// startMap, or zeros if the history has not loaded yet.
				if (key == 0) {
					key = 1;
					settext();
					popup.setVisibility(View.VISIBLE);

				} else if (key == 1) {
					key = 0;
					popup.setVisibility(View.GONE);
				}

			}
		});

		partner = getIntent().getStringExtra("partnerid");
		DeviceId = getIntent().getIntExtra("deviceEid", 0);
		from = getIntent().getStringExtra("from");
		to = getIntent().getStringExtra("to");

		if (Online.isOnline(this)) {
			HistoryReplayTask historyReplayTask = new HistoryReplayTask(this);
			historyReplayTask.execute(partner, String.valueOf(DeviceId), from,
					to);
			// Marks the pending reply as the history list for onTaskFinish.
			count = 1;

			play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					play.setVisibility(View.INVISIBLE);
					pause.setVisibility(View.VISIBLE);
					playing = 1;
					// Drops any step still queued so that resuming does not start a second chain
					// running alongside the first.
					hHandler.removeCallbacksAndMessages(null);
					addmarker();
					Toast.makeText(HistoryReplayMap.this.getApplicationContext(),
							"Resumed", Toast.LENGTH_SHORT).show();
				}
			});

			pause.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pause.setVisibility(View.INVISIBLE);
					play.setVisibility(View.VISIBLE);
					// A step that is already queued still runs once, but addmarker then stops
					// rescheduling because playing is 0.
					playing = 0;
					Toast.makeText(HistoryReplayMap.this.getApplicationContext(),
							"Paused", Toast.LENGTH_SHORT).show();

				}
			});

		} else {
			Toast.makeText(this, "Please Connect to the internet ",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes the raw double values, for example a stored averageSpeed of 42.0 shows as " : 42.0
	 * kph".
	 */
	private void settext() {
		maxSpeedView.setText(" : " + maxSpeed + " kph");
		averageSpeedView.setText(" : " + averageSpeed + " kph");
		distanceView.setText(" : " + totalDistance + " kms");
		runningView.setText(" : " + runningMinutes + " mins");
		idleView.setText(" : " + idleMinutes + " mins");
		stopView.setText(" : " + stopMinutes + " mins");
	}

	@Override
	public void onTaskFinish(ServiceResponse response) {
		try {
			if (!response.isHavingException()) {
				System.out.println(" COUNT = " + count);
				// History reply: parsed into the wrapper; on success the map is drawn only if
				// onMapReady has already supplied it.
				if (count == 1) {
					ServiceResponse result = VTSUtills.parseServiceResponse(
							response.getResponseMessage(),
							HistoryListResponceWrapper.class, this);
					listResponse = (HistoryListResponceWrapper) result
							.getResponseObject();
					if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {
						if (googleMap != null)
							startMap();
					} else {
						VTSUtills
								.openAlert(
										this,
										listResponse.getResultStatus()
												.getStatusMessage()
												+ " Please Log out and login again.");
					}
				} else if (count == 2) {
					GeoCoingResultWrapper result = (GeoCoingResultWrapper) response
							.getResponseObject();
					String geocodeStatus = result.getStatus();
					// With OVER_QUERY_LIMIT the address becomes empty; with ZERO_RESULTS the SOAP
					// task fetches it and overwrites the address field later; otherwise the first
					// formatted result is used, or "" when the list is empty.
					if (geocodeStatus.equals("OVER_QUERY_LIMIT")) {
						address = "";
					} else {
						if (geocodeStatus.equals("ZERO_RESULTS")) {
							new GetAddressViaSoap().execute("");
						} else {
							address = result.getResults().isEmpty() ? "" : result
									.getResults().get(0).getFormattedAddress();
						}
					}
					marker.setSnippet(address);
					// First tap: the click raises mapcount to 1, this branch sends a second lookup
					// and sets mapcount to 2, and only the second reply shows the window. On later
					// taps mapcount is 3 or more, so a single reply shows it.
					if (mapcount == 1 || mapcount == 0) {
						new GetAddressTask(this).execute(String.format(
								Constants.REVERSE_GEOCODE_URL, latlong.latitude,
								latlong.longitude));
						mapcount = 2;
						count = 2;
						p1.hideInfoWindow();
					} else {
						p1.showInfoWindow();
						final View view = getSupportFragmentManager()
								.findFragmentById(R.id.map).getView();
						// Centres the camera on the tapped point with a 330-pixel padding.
						if (view.getViewTreeObserver().isAlive()) {
							LatLngBounds bounds = new LatLngBounds.Builder()
									.include(p1.getPosition()).build();
							googleMap.moveCamera(CameraUpdateFactory
									.newLatLngBounds(bounds, 330));
						}
					}

					googleMap
							.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
								@Override
								public View getInfoWindow(Marker marker) {
									// Returning null keeps the default window frame and uses
									// getInfoContents for the body.
									return null;
								}

								@Override
								public View getInfoContents(Marker marker) {
									View v = getLayoutInflater().inflate(
											R.layout.custom_info, null);
									TextView tv = (TextView) v
											.findViewById(R.id.info);
									tv.setTextColor(Color.BLACK);
									// A marker without a title, such as the my-location marker, is
									// labelled as the user's own address.
									if(marker.getTitle() == null){
										tv.setText("My Address: " + address);
									}else{
										tv.setText(marker.getTitle() + " "
												+ address);
									}

									marker.setSnippet(address);
									return v;
								}
							});
				}
			} else {
				// Any failed reply, history or geocode, re-sends the history request. With
				// counterror going 0, 1 and 2, that gives three retries before the error alert.
				if (counterror < 3) {
					HistoryReplayTask historyReplayTask = new HistoryReplayTask(
							this);
					historyReplayTask.execute(partner, String.valueOf(DeviceId),
							from, to);
					count = 1;
					counterror++;
				} else {
					VTSUtills.openAlert(this, response.getResponseMessage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startMap() {

		// Getting Google Play availability status
		int availability = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());
		// If Google Play Services is available
		if (availability == ConnectionResult.SUCCESS) {
			
			if (display != null && !display.equals("")) {
				if (display.equals("Satelite")) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				} else if (display.equals("Normal")) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				} else if (display.equals("Tarran")) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				} else {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			} else {
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}

		 LatLngBounds.Builder builder = new LatLngBounds.Builder();
		 
		 maxSpeed=(listResponse.getResult().getMs());
		 // Math.round returns a whole number, for example 41.6 becomes 42.0.
		 averageSpeed=Math.round((listResponse.getResult().getAs()));
		 totalDistance=(listResponse.getResult().getDs());
		 runningMinutes=(listResponse.getResult().getRd());
		 idleMinutes=(listResponse.getResult().getId());
		 stopMinutes=(listResponse.getResult().getSd());
		 
			for (i = 0; i < listResponse.getResult().getRp().size(); i++) {
				
				// Set inside the loop, so an empty point list leaves datacount at 0; the camera
				// then does not move and addmarker does nothing.
				datacount = listResponse.getResult().getRp().size();
				System.out.println("SIXE!@#$ "
						+ listResponse.getResult().getRp().size());
				 m_heading = listResponse.getResult().getRp().get(i)
						.getHd();
				 // heading in 45-degree sectors, 0..7
				 int n = (int) (Math.round(m_heading / 45) % 8);
				// Moving and idling icons vary with the heading sector; stop and not-working icons
				// do not.
				if(listResponse.getResult().getRp().get(i).getSt()==Constants.IN_MOTION)
				{
					status="Motion";
					mapResource = PickVehicleHistory1.getgreen(n);
					
				}
				else if(listResponse.getResult().getRp().get(i).getSt()==Constants.IDLING)
				{
					status="Idling";
					mapResource = PickVehicleHistory1.getyellow(n);
					
				}
				else if(listResponse.getResult().getRp().get(i).getSt()==Constants.STOP)
				{
					status="Stop";
					mapResource = PickVehicleHistory1.getred();
				}
				else if(listResponse.getResult().getRp().get(i).getSt()==Constants.NOTWORKING)
				{
					status="Not Working";
					mapResource = PickVehicleHistory1.getred();
				}
				else
				{
					mapResource = R.drawable.red_1;
				}
						double lt = listResponse.getResult().getRp().get(i)
								.getLt();
						double ln = listResponse.getResult().getRp().get(i)
								.getLn();

						arrayPoints.add(new LatLng(lt, ln));

						// The marker is added only to record its position and multi-line title for
						// the replay; it is removed right after its position joins the camera
						// bounds.
						marker = googleMap
								.addMarker(new MarkerOptions()
										.position(
												new LatLng(
														lt,
														ln))
										.title(listResponse
												.getResult()
												.getVe()
												+ "\nStatus :"
												+ status
												+ "\nSpeed : "
												+ listResponse
														.getResult()
														.getRp()
														.get(i)
														.getSp()
												+ " Km/Hr "
												+ "\nDateTime : "
												+ listResponse
														.getResult()
														.getRp()
														.get(i)
														.getDt()
												+ "\nAddress : ")
										.snippet(address)
										.icon(BitmapDescriptorFactory
												.fromResource(mapResource)));
										markerlist.add(marker);
										iconlist.add(mapResource);
						builder.include(marker.getPosition());
						marker.remove();
				
			}

			if (datacount > 0) {
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(
						builder.build(), 90);
				// Padding of 90 pixels around the bounds of all points.
				googleMap.animateCamera(cu);
			}
			
						
						polylineOptions.color(Color.RED);
						polylineOptions.width(5);

			googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
				@Override
				public View getInfoWindow(Marker marker) {
					return null;
				}

				@Override
				public View getInfoContents(Marker marker) {
					View v = getLayoutInflater().inflate(R.layout.custom_info,
							null);
					TextView tv = (TextView) v.findViewById(R.id.info);
					tv.setTextColor(Color.BLACK);
					// Default info window for the route markers, shown before any tap replaces
					// this adapter in onTaskFinish.
					return v;
				}
			});

			googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					latlong = marker.getPosition();
					p1 = marker;
					p1.hideInfoWindow();
					new GetAddressTask(HistoryReplayMap.this).execute(String
							.format(Constants.REVERSE_GEOCODE_URL,
									latlong.latitude, latlong.longitude));
					count = 2;
					mapcount++;
					// Returning true consumes the tap, so the map neither centres nor opens the
					// window until the geocode reply arrives.
					return true;
				}

			});

			// Starts replay at step 0.
			addmarker();
			
		} else {
			// Get the Error code (Code is available from ConnectionResult.)
			int requestCode = 10;
			// The library picks the resolution dialog for the given availability code; 10 is the
			// request code passed back to the activity.
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(availability, this,
					requestCode);
			dialog.show();
		}

	}

	void addmarker() {
		try {

			if (step < datacount) {
				// The start icon is placed once, on the first point.
				if (step == 0) {
					googleMap.addMarker(new MarkerOptions().position(
							markerlist.get(step).getPosition()).icon(
							BitmapDescriptorFactory.fromResource(R.drawable.start)));
					markerlist.add(marker);
				}

				// The end icon is placed when replaying the last point, for example at step 49 of
				// 50.
				if (datacount == step+1) {
					googleMap.addMarker(new MarkerOptions().position(
							markerlist.get(step).getPosition()).icon(
							BitmapDescriptorFactory.fromResource(R.drawable.end)));
					markerlist.add(marker);
					
				}
				
				polylineOptions.add(new LatLng(listResponse
						.getResult().getRp().get(step)
						.getLt(), listResponse
						.getResult().getRp().get(step)
						.getLn()));
				googleMap.addPolyline(polylineOptions);
				
				
				// Removes the previous vehicle marker so that only one moves along the route.
				marker.remove();
				
				
				CameraUpdate cu;
				
				 // Follows the vehicle at a fixed zoom level of 14.
				 cu = CameraUpdateFactory
						.newLatLngZoom(
								new LatLng(listResponse
										.getResult().getRp()
										.get(step).getLt(),
										listResponse
												.getResult()
												.getRp()
												.get(step)
												.getLn()),
								14);
				googleMap.moveCamera(cu);
				
				// Re-creates the vehicle marker from the title and icon stored by startMap.
				marker = googleMap.addMarker(new MarkerOptions()
						.position(markerlist.get(step)
								.getPosition())
						.title(markerlist.get(step)
								.getTitle())
						.icon(BitmapDescriptorFactory
								.fromResource(iconlist.get(step))));
				
				markerlist.add(marker);
				iconlist.add(mapResource);
				// At 400 ms per step, a route of 50 points replays in about 20 seconds.
				step++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even after a caught exception, so one failed step does not stop the replay.
		if (playing == 1 && step < datacount) {
			hHandler.postDelayed(new Runnable() {
				public void run() {
					addmarker();
				}
			}, 400L);
		}
	}

	/**
	 * Reverse-geocodes latlong through a SOAP service when the map geocoder returns no results;
	 * the execute argument is only logged.
	 */
	private class GetAddressViaSoap extends
			AsyncTask<String, Void, ServiceResponse> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ServiceResponse doInBackground(String... params) {
			ServiceResponse serviceResponse = new ServiceResponse();
			String soapAction = Constants.ADDRESS_NULL_ACTION;
			String methodName = Constants.ADDRESS_NULL_METHOD;
			String addressResponse = null;
			String addressRequest = params[0];
			System.out.println("Address" + addressRequest);
			try {
				// Create request
				SoapObject request = new SoapObject(Constants.NAMESPACE,
						methodName);

				PropertyInfo lat = new PropertyInfo();
				lat.setName("latitude");
				lat.setValue(latlong.latitude);
				lat.setType(double.class);

				PropertyInfo lngLongitude = new PropertyInfo();
				lngLongitude.setName("longitude");
				lngLongitude.setValue(latlong.longitude);
				lngLongitude.setType(double.class);

				request.addProperty(lat);
				request.addProperty(lngLongitude);

				// Create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				envelope.dotNet = true;
				// Registered on the envelope so the double-typed latitude and longitude properties
				// can be serialized.
				MarshalDouble md = new MarshalDouble();
				md.register(envelope);

				// Create HTTP call object
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constants.URL_ADDRESS, 90000);

				// Invoke web service
				androidHttpTransport.call(soapAction, envelope);
				// Get the response
				if (envelope.bodyIn instanceof SoapFault) {
					// A fault body is treated like an empty reply and becomes the maintenance
					// error response.
					addressResponse = null;
				} else {
					SoapObject response = (SoapObject) envelope.bodyIn;
					// The address is the first property of the reply body.
					addressResponse = response.getProperty(0).toString();
					Log.d("WS", String.valueOf(response));
				}

				if (addressResponse != null) {
					serviceResponse.setResponseMessage(addressResponse);
					serviceResponse.setHavingException(false);
				} else {
					serviceResponse.setHavingException(true);
					serviceResponse
							.setResponseMessage("The server is under maintenance. Please try again.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A fresh response replaces any partly filled one, so the caller always sees the
				// error flag and message.
				serviceResponse = new ServiceResponse();
				serviceResponse.setHavingException(true);
				serviceResponse.setResponseMessage("Error Found!");
			}
			return serviceResponse;
		}

		@Override
		protected void onPostExecute(ServiceResponse response) {
			super.onPostExecute(response);

			if (response != null) {
				if (!response.isHavingException()) {
					String result = response.getResponseMessage();
					System.out.println("RESULT " + result);
					// Arrives after onTaskFinish has already set the snippet, so the new address
					// shows the next time an info window is built, because the adapter reads this
					// field.
					address = result;
				} else {
					System.out.println("RESULT " + response.getResponseMessage());

				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_map2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.action_my_location:
			if (Online.isOnline(this)) {
				gps = new Tracker(HistoryReplayMap.this);
				if (gps.canGetLocation()) {
					mylat = gps.getLatitude();
					mylong = gps.getLongitude();
					if (googleMap != null) {

						LatLng mylatlong = new LatLng(mylat, mylong);
						final View view = getSupportFragmentManager()
								.findFragmentById(R.id.map).getView();
						myLocationIcon = R.drawable.ic_latitude;
						googleMap
								.addMarker(new MarkerOptions()
										.position(mylatlong)
										.icon(BitmapDescriptorFactory
												.fromResource(myLocationIcon)));
						// Fits both the user and the current vehicle marker, or only the user
						// before replay has placed a marker, with 60 pixels of padding.
						if (view.getViewTreeObserver().isAlive()) {
							LatLngBounds bounds = new LatLngBounds.Builder()
									.include(mylatlong)
									.include(marker != null ? marker.getPosition() : mylatlong).build();
							googleMap.moveCamera(CameraUpdateFactory
									.newLatLngBounds(bounds, 60));
						}

					}
				} else {
					// Show Alert
					gps.showSettingsAlert();
				}
			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_SHORT).show();
			}
			return true;
		case R.id.normal_view2:
			
			if (Online.isOnline(this)) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_SHORT).show();
			}

			
			return true;
		case R.id.satelite_view2:
			
			if (Online.isOnline(this)) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_SHORT).show();
			}
			
			return true;
		case R.id.tarran_view2:
			
			if (Online.isOnline(this)) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_SHORT).show();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops queued replay steps so addmarker does not run against a destroyed activity.
		hHandler.removeCallbacksAndMessages(null);
		if (googleMap != null) {
			googleMap.clear();
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		this.googleMap = map;
		// Covers the case where the history reply arrived before the map was ready.
		if (listResponse != null && listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE)
			startMap();
	}

}
