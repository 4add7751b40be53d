/*
 * Shows one tracked device's latest position on a Google Map and keeps it live by requesting the
 * device list again every 22 seconds through GetDeviceTask. Results of both the device poll and
 * the reverse-geocode lookup arrive in onTaskFinish, which tells them apart by whether the
 * response object is a GeoCoingResultWrapper. Each device result appends a point to arrayPoints,
 * and initializeMap then places or re-creates the vehicle marker and animates it from the previous
 * point while a red trail grows. The map and the first result can arrive in either order, so
 * initializeMap runs from whichever of onMapReady and onTaskFinish comes second.
 */
package com.solnotro.asianmap;

import android.animation.ValueAnimator;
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
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.solnotro.asianmap.model.DeviceListResponseWrapper;
import com.solnotro.asianmap.model.GeoCoingResultWrapper;
import com.solnotro.asianmap.model.GetDeviceRequest;
import com.solnotro.asianmap.model.PickVehicleHistory1;
import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.task.GetAddressTask;
import com.solnotro.asianmap.task.GetDeviceTask;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LiveTracking extends FragmentActivity
		implements OnTaskFinishListener, OnMapReadyCallback {

	Context context;

	private int i;
	int DeviceId;
	/**
	 * p1 is the marker last tapped; the geocode and SOAP results write the address into its
	 * snippet and open its info window, so it must be set before those results arrive.
	 */
	Marker p1, s1;
	TextView texttime;
	String status, speed, distance, heading, dateTime, displayName, address,
			display, acstatus1string, temperaturestring;
	double temperature;
	int mapResource, acstatus1;
	int myLocationIcon = 0;
	SharedPreferences pref, sharedPrefs;
	/**
	 * Position of the last tapped marker; both the reverse-geocode URL and the SOAP request take
	 * their coordinates from here.
	 */
	private LatLng latlong;

	private double mylatitude, mylongitude;

	Tracker gps;
	DeviceListResponseWrapper listResponse;
	private String live_device_id;
	private String date_time;
	private int count = 0;
	/**
	 * Carries the delayed poll; removeMessages(0) is used throughout to drop a queued poll before
	 * another is scheduled or when the screen stops.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Values of the last device read from the response; when the result list holds several
	 * devices, the last one overwrites the others.
	 */
	private String m_vehicle_no = null;
	private int m_status = 0;
	private int m_vehicle_type = 0;
	private double m_speed = 0.0;
	private double m_heading = 1.0;
	private String m_dateNtime = null;
	private double m_distance = 0.0;
	private double m_latitude = 0.0, m_longitude = 0.0;
	/**
	 * Consecutive failed polls; reset on any successful response, and after three immediate
	 * retries an alert is shown instead.
	 */
	private int counterror = 0;

	private GoogleMap googleMap = null;
	/**
	 * Vehicle marker; created on the first point, then removed and re-added at the previous point
	 * on every later update.
	 */
	Marker marker;
	/**
	 * Shared across all animation frames and it only grows, so every frame's polyline holds the
	 * whole trail so far.
	 */
	private PolylineOptions rectOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);

		SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		supportMapFragment.getMapAsync(this);

		arrayPoints = new ArrayList<LatLng>();
		rectOptions = new PolylineOptions();
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		// The default is lowercase "normal", which initializeMap does not match by name, so it
		// falls through to the normal map type anyway.
		display = sharedPrefs.getString("prefmapdisplay", "normal");

		// The device id arrives as a string extra and is parsed to an int for every payload, so it
		// must hold a number.
		live_device_id = getIntent().getStringExtra("live_tracking");
		date_time = getIntent().getStringExtra("live_lasttime");

	}

	/**
	 * A tap starts a reverse-geocode lookup for the tapped position and stops polling until that
	 * lookup returns; onTaskFinish schedules the poll again on a successful result. Returning true
	 * marks the tap as handled, so the map's default tap behaviour does not run.
	 */
	private GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker clickedMarker) {
			latlong = clickedMarker.getPosition();
			mHandler.removeMessages(0);
			p1 = clickedMarker;

			clickedMarker.hideInfoWindow();
			GetAddressTask addressTask = new GetAddressTask(LiveTracking.this);
			addressTask.execute(String.format(
					Constants.REVERSE_GEOCODE_URL, latlong.latitude,
					latlong.longitude));
			count = 2;
			// Counts taps; onTaskFinish uses it so that the first tap goes through two geocode
			// round trips before the info window opens, while later taps open it after one.
			mapcount++;

			return true;

		}
	};

	/**
	 * Slides the marker from its current spot to endPosition over 22 seconds, the same interval as
	 * the poll, so it tends to reach the new point as the next one is fetched. Each frame also
	 * extends the trail and turns the icon toward bearing 0. A null marker is left alone.
	 */
	public void animateMarker(final LatLng endPosition, final Marker marker) {
		if (marker != null) {
			final LatLng startPosition = marker.getPosition();
			final float startRotation = marker.getRotation();

			final LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
			valueAnimator.setDuration(22000);
			valueAnimator.setInterpolator(new LinearInterpolator());
			valueAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(
								ValueAnimator animation) {
							try {
								float v = animation
										.getAnimatedFraction();
								LatLng newPosition = latLngInterpolator
										.interpolate(v, startPosition,
												endPosition);
								marker.setPosition(newPosition);
								updatePolyLine(newPosition);
								marker.setRotation(computeRotation(v,
										startRotation, 0.0F /* bearing */));
							} catch (Exception ex) {
								// errors during an animation frame are ignored
							}
						}
					});

			valueAnimator.start();

		}
	}

	/**
	 * Called once per animation frame, so each frame adds a new red, 3 px Polyline on top of the
	 * earlier ones.
	 */
	private void updatePolyLine(LatLng position) {

		List<LatLng> pointslist = new ArrayList<LatLng>();
		pointslist.add(position);
		rectOptions.color(Color.RED);
		rectOptions.width(3);
		rectOptions.addAll(pointslist);
		googleMap.addPolyline(rectOptions);

	}

	/**
	 * Straight-line interpolation in latitude and longitude, not along a great circle.
	 */
	private interface LatLngInterpolator {
		public LatLng interpolate(float fraction, LatLng a, LatLng b);

		public class LinearFixed implements
				LatLngInterpolator {
			@Override
			public LatLng interpolate(float fraction, LatLng a,
					LatLng b) {
				double lat = (b.latitude - a.latitude) * fraction
						+ a.latitude;
				double lngDelta = b.longitude - a.longitude;
				// Take the shortest path across the 180th meridian.
				if (Math.abs(lngDelta) > 180) {
					// Example: going from longitude 170 to -170 the delta is -340, which becomes
					// 20, so the halfway point is 180 rather than 0.
					lngDelta -= Math.signum(lngDelta) * 360;
				}
				double lng = lngDelta * fraction + a.longitude;
				return new LatLng(lat, lng);
			}
		}
	}

	/**
	 * Turns from start toward end the shorter way, scaled by fraction, and for a start in [0, 360)
	 * returns an angle in [0, 360). With end 0: start 90 gives normalizedEndAbs 270, rotation -90,
	 * and 45 at fraction 0.5; start 270 gives 90, rotation 90, and 315 at fraction 0.5.
	 */
	private static float computeRotation(float fraction, float start,
			float end) {
		float normalizeEnd = end - start; // rotate start to 0
		float normalizedEndAbs = (normalizeEnd + 360) % 360;

		float direction = (normalizedEndAbs > 180) ? -1 : 1; // -1 = anticlockwise,
																// 1 = clockwise
		float rotation;
		if (direction > 0) {
			rotation = normalizedEndAbs;
		} else {
			rotation = normalizedEndAbs - 360;
		}

		float result = fraction * rotation + start;
		return (result + 360) % 360;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts polling at once on every resume; the 22-second chain then continues from
		// onTaskFinish and is cancelled in onStop.
		new GetDeviceTask(this).execute(getDeviceListPayload());
		count = 1;

	}

	/**
	 * Handles both device-list and reverse-geocode results. Any response not marked as an
	 * exception schedules the next poll, so the chain keeps running while responses succeed;
	 * failures retry at once. Any exception thrown inside is printed and otherwise ignored.
	 */
	@Override
	public void onTaskFinish(ServiceResponse response) {
		try {

			if (response.isHavingException() == false) {

				counterror = 0;
				// Dropping a queued poll first keeps at most one pending, even when a geocode
				// result and a device result both arrive within the same 22 seconds.
				mHandler.removeMessages(0);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						new GetDeviceTask(LiveTracking.this)
						.execute(getDeviceListPayload());
						count = 1;
					}
				}, 22000);

				System.out.println(" COUNT = " + count);

				if (!(response.getResponseObject() instanceof GeoCoingResultWrapper)) {

					// The device list is read from the response message text rather than from the
					// response object.
					listResponse = (DeviceListResponseWrapper) VTSUtills.parseServiceResponse(
							response.getResponseMessage(),
							DeviceListResponseWrapper.class,
							LiveTracking.this).getResponseObject();
					if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {

						// Uses the field i as the index; every pass overwrites the same m_ fields,
						// so only the last device in the list reaches the map.
						for (i = 0; i < listResponse.getResult().size(); i++) {
							System.out.println(" device id equals "
									+ listResponse.getResult().get(i)
											.getDeviceID());
							m_vehicle_no = listResponse.getResult().get(i)
									.getDisplayName();
							m_status = listResponse.getResult().get(i)
									.getLastLocation().getStatus();
							m_speed = listResponse.getResult().get(i)
									.getLastLocation().getSpeedKPH();
							m_dateNtime = listResponse.getResult().get(i)
									.getLastLocation().getDateTime();
							m_heading = listResponse.getResult().get(i)
									.getLastLocation().getHeading();
							m_vehicle_type = listResponse.getResult().get(i)
									.getVehicletype();
							System.out.println("Heading = " + m_heading);
							m_distance = listResponse.getResult().get(i)
									.getLastLocation().getTotalDistance();
							m_latitude = listResponse.getResult().get(i)
									.getLastLocation().getLatitude();
							m_longitude = listResponse.getResult().get(i)
									.getLastLocation().getLongitude();
							acstatus1 = listResponse.getResult().get(i)
									.getLastLocation().getACStatus1();

							temperature = listResponse.getResult().get(i)
									.getLastLocation().getTemp1();

							// Double.compare returns 0 only for exactly 3000, and that value is
							// shown as not available.
							int compare = Double.compare(temperature, 3000);

							// Only 0 and 1 have a meaning; any other AC code is shown as not
							// available.
							if (acstatus1 == 0) {
								acstatus1string = "OFF";
							} else if (acstatus1 == 1) {
								acstatus1string = "ON";
							} else {
								acstatus1string = "Not Available";
							}
							System.out.println("ACSTATUS ! " + acstatus1);
							System.out.println("ACSTATUS String! "
									+ acstatus1string);

							if (compare == 0) {

								temperaturestring = "Not Available";

							} else {
								temperaturestring = String.valueOf(temperature);
							}

							System.out.println("TEMP ! " + temperature);
							System.out.println("TEMP String! "
									+ temperaturestring);

						}

						// The map is null until onMapReady runs, and onMapReady then draws this
						// stored response.
						if (googleMap != null)
							initializeMap();

					} else {
						// A non-success status shows an alert, while the poll already scheduled
						// above still runs.
						VTSUtills.openAlert(this,
								listResponse.getResultStatus()
										.getStatusMessage()
										+ " Please Log out and login again.");
					}

				} else {
					System.out.println("Map Count = " + mapcount);
					GeoCoingResultWrapper caddress = (GeoCoingResultWrapper) response
							.getResponseObject();

					String text = caddress.getStatus();
					// Any status other than OK or ZERO_RESULTS clears the address; ZERO_RESULTS
					// asks the SOAP service, which sets the address and shows the window when it
					// returns, and p1 meanwhile gets the address held before; OK takes the first
					// result's formatted address.
					if (!text.equals("OK") && !text.equals("ZERO_RESULTS")) {
						address = "";
					} else if (text.equals("ZERO_RESULTS")) {
						new GetAddressViaSoap().execute("");
					} else {
						address = caddress.getResults().get(0)
								.getFormattedAddress();
					}
					p1.setSnippet(address);
					// First tap: mapcount goes from 0 to 1 in the click listener, so this result
					// starts a second lookup and sets mapcount to 2; the second result finds 2 and
					// opens the window. A later tap raises mapcount to 3 or more and opens the
					// window at once.
					if (mapcount == 1 || mapcount == 0) {
						new GetAddressTask(LiveTracking.this)
						.execute(String.format(
								Constants.REVERSE_GEOCODE_URL,
								latlong.latitude, latlong.longitude));
						mapcount = 2;
						count = 2;
						p1.hideInfoWindow();
					} else {
						p1.showInfoWindow();
					}

					// Returning null from getInfoWindow keeps the default frame and supplies only
					// the contents. A marker with no title, such as the one added for the user's
					// location, is labelled as the user's address; every marker shows the shared
					// address field, not one stored per marker.
					googleMap
							.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

								@Override
								public View getInfoWindow(Marker infoMarker) {
									return null;
								}

								@Override
								public View getInfoContents(Marker infoMarker) {
									View v1 = getLayoutInflater().inflate(
											R.layout.custom_info, null);
									TextView info = (TextView) v1
											.findViewById(R.id.info);
									info.setTextColor(Color.BLACK);
									if (infoMarker.getTitle() == null) {
										info.setText("My Address: " + address);
									} else {

										info.setText(infoMarker.getTitle()
												+ " " + address);
									}
									infoMarker.setSnippet(address);
									return v1;
								}
							});

				}

			} else {

				// Failed responses retry at once without the 22-second delay; after three in a row
				// the polling stops and the error message is shown.
				if (counterror < 3) {
					new GetDeviceTask(LiveTracking.this)
							.execute(getDeviceListPayload());
					count = 1;
					counterror++;
				} else {
					VTSUtills.openAlert(LiveTracking.this,
							response.getResponseMessage());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every position received while this screen exists, in arrival order; the last two drive the
	 * animation and all of them fit the camera.
	 */
	private ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();

	/**
	 * Draws the newest position stored by onTaskFinish and needs googleMap to be non-null. Without
	 * Play Services only the error dialog is shown and nothing is drawn.
	 */
	private void initializeMap() {

		int playServicesStatus = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());
		// Google Play Services are not available
		if (playServicesStatus != ConnectionResult.SUCCESS) {

			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(playServicesStatus,
					LiveTracking.this, requestCode);
			dialog.show();

		} else {

			// This runs on every poll, so the map type follows display after each update;
			// "Satelite" selects the hybrid type here.
			if (display != null) {
				if (display.equals("")) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				} else {
					if (display.equals("Satelite")) {
						googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					} else if (display.equals("Normal")) {
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					} else if (display.equals("Tarran")) {
						googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
					} else {
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}
				}
			} else {
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			}

			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			// Buckets the heading into eight 45-degree directions for the icon: 100 gives
			// round(2.22) = 2, and 350 gives round(7.78) = 8, which % 8 wraps to 0.
			int idx = (int) (Math.round(m_heading / 45) % 8);
			System.out.println("veh = " + m_vehicle_type);

			// Only the moving and idling icons depend on direction; stop and not-working share one
			// red icon. A status matching none of the four keeps the previous status and
			// mapResource.
			if (m_status == Constants.IN_MOTION) {

				status = "Motion";
				mapResource = PickVehicleHistory1.getgreen(idx);

			} else if (m_status == Constants.IDLING) {
				status = "Idling";
				mapResource = PickVehicleHistory1.getyellow(idx);
			} else if (m_status == Constants.STOP) {
				status = "Stop";

				mapResource = PickVehicleHistory1.getred();
			} else if (m_status == Constants.NOTWORKING) {
				status = "Not Working";

				mapResource = PickVehicleHistory1.getred();
			}

			double latitude = m_latitude;
			double longitude = m_longitude;

			arrayPoints.add(new LatLng(latitude, longitude));

			// The first point creates the marker right at the position; later points are drawn
			// through the animation below.
			if (this.arrayPoints.size() == 1) {

				marker = googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(latitude, longitude))
						.title(m_vehicle_no + "\nStatus :" + status
								+ "\nSpeed : " + m_speed + " Km/Hr "
								+ "\nDateTime : " + m_dateNtime
								+ "\nAC Status : " + acstatus1string
								+ "\nTemperature : " + temperaturestring
								+ "\nDistance : " + m_distance + " Kms "
								+ "\nAddress : ")
								.snippet(address)
								.icon(BitmapDescriptorFactory
										.fromResource(mapResource)));
			}

			for (int i = 0; i < arrayPoints.size(); i++) {

				builder.include(arrayPoints.get(i));
			}

			// Fits every point received so far with 90 px padding, so the view widens as the
			// vehicle moves.
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(
					builder.build(), 90);
			googleMap.animateCamera(cu);

			// animate from the previous position, which needs at least two points
			if (arrayPoints.size() > 1) {
				int size = arrayPoints.size();

				double prevlatitude = arrayPoints.get(size - 2).latitude;
				double prevlongitude = arrayPoints.get(size - 2).longitude;

				// The old marker is replaced by one at the previous point carrying the fresh title
				// and icon, and that one is animated to the current position; the snippet takes
				// the shared address as it stands now.
				marker.remove();
				marker = googleMap.addMarker(new MarkerOptions()
						.title(m_vehicle_no + "\nStatus :" + status
								+ "\nSpeed : " + m_speed + " Km/Hr "
								+ "\nDateTime : " + m_dateNtime
								+ "\nAC Status : " + acstatus1string
								+ "\nTemperature : " + temperaturestring
								+ "\nDistance : " + m_distance + " Kms "
								+ "\nAddress : ")
								.snippet(address)
								.position(new LatLng(prevlatitude, prevlongitude))
								.icon(BitmapDescriptorFactory
										.fromResource(mapResource)));
				animateMarker(new LatLng(m_latitude, m_longitude), marker);

			}

		}

		// Set on every call, including when Play Services are missing.
		googleMap.setOnMarkerClickListener(markerClickListener);

	}

	/**
	 * Tap counter read by the geocode branch of onTaskFinish; see the trace there.
	 */
	private int mapcount = 0;

	/**
	 * Builds the device list request payload.
	 * 
	 * @return JSON string
	 */

	private String getDeviceListPayload() {

		// Credentials are read from the MyPref preferences on each call; a missing key leaves that
		// request field null.
		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);

		GetDeviceRequest request = new GetDeviceRequest();
		request.setAppVersion(Constants.DEFAULT_APP_VERSION);
		request.setIMEI(pref.getString("imeiPreference", null));
		request.setPassword(pref.getString("passwordPreferenmce", null));
		request.setPhoneModel(pref.getString("phoneModelPreference", null));
		request.setRegID(pref.getString("regIdPreference", null));
		request.setUserName(pref.getString("userNamePreference", null));
		
		// parseInt throws NumberFormatException when the live_tracking extra is missing or not a
		// number.
		request.setDeviceid(Integer.parseInt(live_device_id));

		System.out.println(" paylod " + request.toString());
		ObjectMapper mapperObj = new ObjectMapper();
		String jsonStr = null;
try{  jsonStr = mapperObj.writeValueAsString(request);
} catch (JsonGenerationException e) {
		e.printStackTrace();
	} catch (JsonMappingException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
		// Null when Jackson fails to serialize the request; the error is only printed.
		return jsonStr;

	}

	/**
	 * Fallback address lookup used when the geocoder reports ZERO_RESULTS. It ignores its string
	 * parameter and sends the coordinates in latlong, so latlong must still hold the tapped
	 * position while it runs in the background.
	 */
	private class GetAddressViaSoap extends
			AsyncTask<String, Void, ServiceResponse> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected ServiceResponse doInBackground(String... param) {

			ServiceResponse response = new ServiceResponse();

			String result = null;
			String address = param[0];
			System.out.println("Address" + address);

			try {

				SoapObject request = new SoapObject(Constants.NAMESPACE,
						Constants.ADDRESS_NULL_METHOD);

				PropertyInfo lat = new PropertyInfo();
				lat.setName("latitude");
				lat.setValue(latlong.latitude);
				lat.setType(double.class);

				PropertyInfo longit = new PropertyInfo();
				longit.setName("longitude");
				longit.setValue(latlong.longitude);
				longit.setType(double.class);

				request.addProperty(lat);
				request.addProperty(longit);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);

				envelope.setOutputSoapObject(request);
				// Setting dotNet to true selects ksoap2's .NET-style encoding for the request.
				envelope.dotNet = true;

				new MarshalDouble().register(envelope);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constants.URL_ADDRESS, 90000);
				androidHttpTransport.call(Constants.ADDRESS_NULL_ACTION,
						envelope);

				// A SOAP fault and a missing result both end as an exception response with the
				// maintenance message; thrown errors give "Error Found!".
				if (envelope.bodyIn instanceof SoapFault) {
					// a fault leaves the result empty
				} else {
					SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;

					// Only the first property of the reply body is used as the address text.
					result = resultsRequestSOAP.getProperty(0).toString();

					Log.d("WS", String.valueOf(resultsRequestSOAP));

				}

				if (result != null) {

					response.setResponseMessage(result);
					response.setHavingException(false);

				} else {

					response.setHavingException(true);
					response.setResponseMessage("The server is under maintenance. Please try again.");
				}

			} catch (Exception e) {
				e.printStackTrace();
				response = new ServiceResponse();
				response.setHavingException(true);
				response.setResponseMessage("Error Found!");

			}

			return response;
		}

		@Override
		protected void onPostExecute(ServiceResponse result) {
			super.onPostExecute(result);

			// On success the reply text replaces the shared address and opens p1's info window;
			// failures are only printed and leave the address unchanged.
			if (result != null) {
				if (result.isHavingException() == false) {
					final String response = result.getResponseMessage();
					System.out.println("RESULT " + response);

					address = response;
					p1.setSnippet(address);
					p1.showInfoWindow();
				} else {
					System.out.println("RESULT " + result.getResponseMessage());

				}
			}
		}
	}

	@Override
	protected void onStop() {
		// Stops the poll while the screen is hidden; onResume starts it again.
		mHandler.removeMessages(0);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (googleMap != null) {
			googleMap.clear();
			System.gc();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_map2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle item selection
		switch (item.getItemId()) {

		case R.id.normal_view2:
			// The map type changes only when online; display records the choice, and initializeMap
			// applies it again on each poll.
			if (Online.isOnline(LiveTracking.this)) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				display = "Normal";
			} else {
				Toast.makeText(LiveTracking.this,
						"Please Connect to the internet ", Toast.LENGTH_LONG)
						.show();
			}
			return true;
		case R.id.satelite_view2:

			if (Online.isOnline(LiveTracking.this)) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				display = "Satelite";
			} else {
				Toast.makeText(LiveTracking.this,
						"Please Connect to the internet ", Toast.LENGTH_LONG)
						.show();
			}

			return true;
		case R.id.tarran_view2:
			if (Online.isOnline(LiveTracking.this)) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				display = "Tarran";
			} else {
				Toast.makeText(LiveTracking.this,
						"Please Connect to the internet ", Toast.LENGTH_LONG)
						.show();
			}

			return true;
		// Adds a marker at the user's GPS position and frames both it and the vehicle marker with
		// 60 px padding; with no vehicle marker yet, the bounds hold only the user's point. Each
		// press adds another location marker and leaves the earlier ones.
		case R.id.action_my_location:
			gps = new Tracker(LiveTracking.this);
			// check if GPS enabled
			if (gps.canGetLocation()) {

				mylatitude = gps.getLatitude();
				mylongitude = gps.getLongitude();

				if (googleMap != null) {
					LatLng latLng = new LatLng(mylatitude, mylongitude);
					View mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView();
					myLocationIcon = R.drawable.ic_latitude;
					googleMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(mylatitude, mylongitude))
							.icon(BitmapDescriptorFactory
									.fromResource(myLocationIcon)));

					if (mapView.getViewTreeObserver().isAlive()) {
						LatLngBounds bounds = new LatLngBounds.Builder()
								.include(latLng).include(marker == null ? latLng : marker.getPosition()).build();

						googleMap
								.moveCamera(CameraUpdateFactory
										.newLatLngBounds(bounds, 60));
					}

				}

			} else {
				// can't get location
				// GPS or Network is not enabled
				// Ask user to enable GPS/network in settings
				gps.showSettingsAlert();
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Draws only when a successful device result is already stored; otherwise onTaskFinish
		// draws once that result arrives.
		this.googleMap = googleMap;
		if (listResponse != null && listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE)
			initializeMap();
	}

}
