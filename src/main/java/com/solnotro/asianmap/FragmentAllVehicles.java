/*
 * Shows every tracked vehicle of the signed-in account on a Google map and lets the user search,
 * focus and reverse-geocode them. The device list is fetched over SOAP by GetDeviceTask, parsed
 * into listResponse, and turned into one status-coloured marker per vehicle by initializeMap once
 * both the list and the map exist. Tapping a marker starts GetAddressTask against the
 * reverse-geocode URL, which can fall back to GetAddressViaSoap, and the found address is shown in
 * the marker's info window. The shared fields count, mapcount, latlong, p1 and address carry state
 * between these callbacks, so the order in which they are set matters.
 */
package com.solnotro.asianmap;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnotro.asianmap.model.DeviceListResponseWrapper;
import com.solnotro.asianmap.model.GeoCoingResultWrapper;
import com.solnotro.asianmap.model.GetDeviceRequest;
import com.solnotro.asianmap.model.Result;
import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.task.MarshalDouble;
import com.solnotro.asianmap.utills.ConnectionManager;
import com.solnotro.asianmap.utills.Constants;
import com.solnotro.asianmap.utills.Online;
import com.solnotro.asianmap.utills.Tracker;
import com.solnotro.asianmap.utills.VTSUtills;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressLint("NewApi")
public class FragmentAllVehicles extends Fragment implements AdapterView.OnItemClickListener,
		TextWatcher {
	static int check_view;
	/**
	 * Shared by the fragment and its tasks; set to the application context in onCreate and
	 * reassigned by every GetAddressTask constructor.
	 */
	static Context context;
	static String latitude_all;
	static String longitute_all;

	/**
	 * Parsed device list; stays null until GetDeviceTask or GetAddressTask finishes, and most list
	 * and map code reads it without its own check.
	 */
	DeviceListResponseWrapper listResponse;
	Button satelite, hybrid;
	String displayName, dateTime, distance, display, speed,heading, status;
	Dialog dialog;
	boolean mut;
	/**
	 * marker holds the last marker added by initializeMap; p1 holds the marker most recently
	 * tapped, whose snippet and info window the address tasks update.
	 */
	Marker marker, p1;
	private GoogleMap googleMap = null;
	private com.google.android.gms.maps.MapView mapview;
	/**
	 * Position of the tapped marker, read later by the reverse-geocode retry and by
	 * GetAddressViaSoap.
	 */
	private LatLng latlong;
	private double mylatitude, mylongitude;

	int mapResource = 0, myLocationIcon = 0;
	private double m_heading = 1;
	/**
	 * count selects how a task result is read: 1 after the device list request starts, 2 after a
	 * marker tap. mapcount counts marker taps and decides whether an address is looked up a second
	 * time.
	 */
	private int count = 0, mapcount = 0;
	private int i;
	ListView listviewVehicles;
	SharedPreferences sharedPrefs;
	Tracker gps;
	ArrayList<Marker> markerlist = new ArrayList<Marker>();
	EditText autosearchvehicle;
	TextToSpeech textToSpeech = null;
	RelativeLayout rl;
	ImageView cross;
	/**
	 * Last address found; shared by all markers, so each info window shows whichever lookup
	 * finished most recently.
	 */
	String address = null;
	int DeviceId;
	SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the map display preference early, so initializeMap can choose the map type before
		// any map exists.
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		display = sharedPrefs.getString("prefmapdisplay", "normal");
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mapview, container, false);

		autosearchvehicle = (EditText) rootView.findViewById(R.id.autoSearchmap);
		listviewVehicles = (ListView) rootView.findViewById(R.id.listViewVehicle);
		
		if(Online.isOnline(getActivity())){
		mapview = (com.google.android.gms.maps.MapView) rootView.findViewById(R.id.map);
		mapview.onCreate(savedInstanceState);

		MapsInitializer.initialize(getActivity());
		setHasOptionsMenu(true);

		mapview.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(GoogleMap googleMap) {

				// The device list and the map arrive in either order on the main thread; whichever
				// comes second runs initializeMap, so the markers are drawn once the list is
				// ready.
				FragmentAllVehicles.this.googleMap = googleMap;
				if (listResponse != null && listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE)
					initializeMap();

			}
		});

		rl = (RelativeLayout) rootView.findViewById(R.id.rel);
		rl.setVisibility(View.VISIBLE);

		cross = (ImageView) rootView.findViewById(R.id.cross_btn);

		listviewVehicles.setOnItemClickListener(this);

		cross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(autosearchvehicle.getWindowToken(),
						0);

				// result2 starts empty, so the remove calls below leave it empty, and the list
				// view ends up with no rows once the search text is cleared.
				ArrayList<Result> result2 = new ArrayList<Result>();

				autosearchvehicle.setText("");

				if (listResponse != null)
					for (Result e : listResponse.getResult()) {
						result2.remove(e);
					}
				Adapter_LastLocation adapter = new Adapter_LastLocation(context,
						result2);
				listviewVehicles.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}
		});

		autosearchvehicle.addTextChangedListener(this);

		try {
			// count is set to 1 right after the task starts, so when its result arrives
			// onPostExecute treats it as the device list.
			new GetDeviceTask(context).execute(getDeviceListPayload());
			count = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		else{
			Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
		}
		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
		if(Online.isOnline(getActivity())){
		if (mapview != null) mapview.onResume();
		}
		else
		{
			Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(Online.isOnline(getActivity())){
		if (mapview != null) mapview.onPause();
		
		}
		else{
			Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
		if(Online.isOnline(getActivity())){
		if (mapview != null) mapview.onLowMemory();
		
		}
		else{
			Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mapview != null){
		mapview.onDestroy();

		if (googleMap != null) {
			googleMap.clear();
		}
		}
		else{
			Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroyView() {
		if (googleMap != null) {
			googleMap.clear();

		}
		super.onDestroyView();
	}

	/**
	 * Needs googleMap and a successful listResponse. It sets the map type, adds one marker per
	 * vehicle that has a last location, fits the camera around them and installs the info window
	 * and marker-tap handlers.
	 */
	private void initializeMap() {

		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getActivity().getBaseContext());
		if (resultCode == ConnectionResult.SUCCESS) {
			System.gc();

			// The preference value picks the type: "Satelite" gives hybrid, "Tarran" gives
			// terrain, and anything else, including "Normal", the "normal" default from onCreate
			// or an empty value, gives the normal map.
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

			LatLngBounds.Builder bc = new LatLngBounds.Builder();

			for (int i = 0; i < listResponse.getResult().size(); i++) {
				// Vehicles with no last location get no marker and are left out of the camera
				// bounds.
				if (listResponse.getResult().get(i).getLastLocation() == null)
					continue;
				// vt picks the icon family: 1 bus, 2 truck, 4 bike, 5 person, 6 to 11 other
				// families, and any other value, such as 3, the car icons. st picks the colour
				// within the family.
				int vt = listResponse.getResult().get(i).getVehicletype();

				int st = listResponse.getResult().get(i).getLastLocation()
						.getStatus();

				m_heading = listResponse.getResult().get(i).getLastLocation()
						.getHeading();
				if (vt == 1) {

					if (st == Constants.IN_MOTION) {

						mapResource = R.drawable.bus_22_0;
					} else if (st == Constants.IDLING) {
						mapResource = R.drawable.bus_23_0;
					} else if (st == Constants.STOP) {

						mapResource = R.drawable.bus_21_0;
					} else if (st == Constants.NOTWORKING) {
						mapResource = R.drawable.bus_24_0;
					}
				} else if (vt == 2) {
					if (st == Constants.IN_MOTION) {
						mapResource = R.drawable.green_truck;
					} else if (st == Constants.IDLING) {
						mapResource = R.drawable.yellow_truck;
					} else if (st == Constants.STOP) {

						mapResource = R.drawable.truck_21;
					} else if (st == Constants.NOTWORKING) {
						mapResource = R.drawable.blue_truck;
					}

				} else if (vt == 4) {

					if (st == Constants.IN_MOTION) {

						mapResource = R.drawable.bike_22_0;
					} else if (st == Constants.IDLING) {
						mapResource = R.drawable.bike_23_0;
					} else if (st == Constants.STOP) {

						mapResource = R.drawable.bike_21_0;
					} else if (st == Constants.NOTWORKING) {
						mapResource = R.drawable.bike_24_0;
					}
				} else if (vt == 5) {

					if (st == Constants.IN_MOTION) {

						mapResource = R.drawable.greenman;
					} else if (st == Constants.IDLING) {
						mapResource = R.drawable.yellowman;
					} else if (st == Constants.STOP) {

						mapResource = R.drawable.redman;
					} else if (st == Constants.NOTWORKING) {
						mapResource = R.drawable.blueman;
					}
				} else if (vt == 6) {

					if (st == Constants.IN_MOTION) {

						mapResource = R.drawable.erish_green;
					} else if (st == Constants.IDLING) {
						mapResource = R.drawable.erish_yellow;
					} else if (st == Constants.STOP) {

						mapResource = R.drawable.erish_red;
					} else if (st == Constants.NOTWORKING) {
						mapResource = R.drawable.erish_blue;
					}
				} else if (vt == 7) {

					if (st == Constants.IN_MOTION) {

						mapResource = R.drawable.arrow_green;
					} else if (st == Constants.IDLING) {
						mapResource = R.drawable.arrow_yellow;
					} else if (st == Constants.STOP) {

						mapResource = R.drawable.arrow_red;
					} else if (st == Constants.NOTWORKING) {
						mapResource = R.drawable.arrow_blue;
					}
				} else if (vt == 8) {

					if (st == Constants.IN_MOTION) {

						mapResource = R.drawable.poplane_small_green;
					} else if (st == Constants.IDLING) {
						mapResource = R.drawable.poplane_small_orange;
					} else if (st == Constants.STOP) {

						mapResource = R.drawable.poplane_small_red;
					} else if (st == Constants.NOTWORKING) {
						mapResource = R.drawable.poplane_small_blue;
					}
				} else if (vt == 9) {

					if (st == Constants.IN_MOTION) {

						mapResource = R.drawable.ambul_small_greeen;
					} else if (st == Constants.IDLING) {
						mapResource = R.drawable.ambul_small_yellow;
					} else if (st == Constants.STOP) {

						mapResource = R.drawable.ambul_small_red;
					} else if (st == Constants.NOTWORKING) {
						mapResource = R.drawable.ambul_small_blue;
					}
				} else if (vt == 10) {

					if (st == Constants.IN_MOTION) {

						mapResource = R.drawable.tractor_green;
					} else if (st == Constants.IDLING) {
						mapResource = R.drawable.tractor_yellow;
					} else if (st == Constants.STOP) {

						mapResource = R.drawable.tractor_red;
					} else if (st == Constants.NOTWORKING) {
						mapResource = R.drawable.tractor_blue;
					}

				} else if (vt == 11) {

					if (st == Constants.IN_MOTION) {

						mapResource = R.drawable.jcb_green;
					} else if (st == Constants.IDLING) {
						mapResource = R.drawable.jcb_yellow;
					} else if (st == Constants.STOP) {

						mapResource = R.drawable.jcb_red;
					} else if (st == Constants.NOTWORKING) {
						mapResource = R.drawable.jcb_blue;
					}

				} else{

					// If st matches none of the four statuses, mapResource and status keep the
					// values from the previous vehicle, or their initial values for the first one.
					if (st == Constants.IN_MOTION) {

						mapResource = R.drawable.green_car;
					} else if (st == Constants.IDLING) {
						mapResource = R.drawable.yellow_car;
					} else if (st == Constants.STOP) {

						mapResource = R.drawable.red_car;
					} else if (st == Constants.NOTWORKING) {
						mapResource = R.drawable.blue_car;
					}
				}
				
				// The status text goes into the marker title built below.
				if (st == Constants.IN_MOTION) {

					status = "Motion";
				} else if (st == Constants.IDLING) {
					status = "Idling";
				} else if (st == Constants.STOP) {

					status = "Stop";
				} else if (st == Constants.NOTWORKING) {
					status = "Not Working";
				}
				
				
			
				double latitude = listResponse.getResult().get(i)
						.getLastLocation().getLatitude();

				double longitude = listResponse.getResult().get(i)
						.getLastLocation().getLongitude();

				// The title packs all details on separate lines, e.g. "Bus 7\nStatus
				// :Motion\nSpeed : 40 Km/Hr \nDateTime : ...\nDistance : 120 Kms \nAddress : ".
				// The snippet takes the current shared address, which is still null before any
				// lookup.
				marker = googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(latitude, longitude))
						.title(
								listResponse.getResult().get(i).getDisplayName() + "\n"
										+ "Status :" +status
										+ "\n" + "Speed : "
										+ listResponse.getResult().get(i)
												.getLastLocation()
												.getSpeedKPH() + " Km/Hr"
										+ " \nDateTime : "
										+ listResponse.getResult().get(i)
												.getLastLocation()
												.getDateTime() +"\nDistance : "+listResponse.getResult().get(i).getLastLocation().getTotalDistance()+" Kms "+ "\nAddress : " )
						.snippet(address)
						.icon(BitmapDescriptorFactory
								.fromResource(mapResource)));

				// markerlist keeps the markers so that onItemClick can find a vehicle's marker by
				// its display name.
				markerlist.add(marker);

				bc.include(marker.getPosition());

			}
			if (!listResponse.getResult().isEmpty()) {
				LatLngBounds bounds = bc.build();

				// Zooms so all included markers fit, with 90 pixels of padding around them.
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 90);
				googleMap.animateCamera(cu);
			}

			// This first adapter only inflates the layout and colours its text black. The text is
			// filled in later by the adapter the address tasks install.
			googleMap
					.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
						View v;

						@Override
						public View getInfoWindow(Marker arg0) {
							return null;
						}

						@Override
						public View getInfoContents(Marker marker) {

							v = getActivity().getLayoutInflater().inflate(
									R.layout.custom_info, null);
							TextView info = (TextView) v.findViewById(R.id.info);
							info.setTextColor(Color.BLACK);

							return v;
						}
					});
			googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {

					// Saves the tapped position and marker for the address callbacks. Returning
					// true consumes the tap, so the map does not show the info window itself; the
					// address tasks show it.
					latlong = marker.getPosition();
					p1 = marker;
					marker.hideInfoWindow();

					// The reverse-geocode URL template is filled with the marker's latitude and
					// longitude; count = 2 makes the result be read as a geocode response.
					new GetAddressTask(context).execute(String.format(
							Constants.REVERSE_GEOCODE_URL, latlong.latitude,
							latlong.longitude));
					count = 2;

					mapcount++;

					return true;
				}
			});

		} else

		{

			// Without Google Play services no markers are drawn; the platform error dialog is
			// shown instead.
			GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 10)
					.show();

		}
	}

	/**
	 * Builds the device-list request from the credentials saved in the "MyPref" preferences and
	 * serialises it to JSON with Jackson. Returns null if serialisation throws.
	 */
	private String getDeviceListPayload() {
		pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);	
		GetDeviceRequest deviceRequest = new GetDeviceRequest();
		deviceRequest.setAppVersion(Constants.DEFAULT_APP_VERSION);
		// Missing preferences become null fields in the request rather than failing here.
		deviceRequest.setIMEI(pref.getString("imeiPreference", null));
		deviceRequest.setPassword(pref.getString("passwordPreferenmce",null));
		deviceRequest.setPhoneModel(pref.getString("phoneModelPreference", null));
		deviceRequest.setRegID(pref.getString("regIdPreference", null));
		deviceRequest.setUserName(pref.getString("userNamePreference", null));

		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.writeValueAsString(deviceRequest);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// Menu

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getActivity().getMenuInflater().inflate(R.menu.menu_map2, menu);
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_my_location:
			if (Online.isOnline(getActivity())) {
			
				gps = new Tracker(getActivity());
				if (gps.canGetLocation()) {
					mylatitude = gps.getLatitude();
					mylongitude = gps.getLongitude();

					if (googleMap != null) {
						LatLng latLng = new LatLng(mylatitude, mylongitude);
						myLocationIcon = R.drawable.ic_latitude;
						// Each tap adds another my-location marker; earlier ones are not removed.
						googleMap.addMarker(new MarkerOptions()
						.position(latLng)
						.icon(BitmapDescriptorFactory
								.fromResource(myLocationIcon)));

						}
				} else {
					gps.showSettingsAlert();
				}
			}
			else{
				Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
			}

			return true;

		case R.id.normal_view2:
			if (Online.isOnline(getActivity())) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
			else{
				Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
			}
			return true;

		case R.id.satelite_view2:

			if (Online.isOnline(getActivity())) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			}
			else{
				
				Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
			}
			return true;

		case R.id.tarran_view2:

			if (Online.isOnline(getActivity())) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			}
			else{
				Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Fetches a JSON response by GET through ConnectionManager and, depending on count, reads it
	 * either as the device list or as a reverse-geocode result.
	 */
	class GetAddressTask extends AsyncTask<String, Void, ServiceResponse> {
		private ProgressDialog progressDialog = null;

		/**
		 * Writes the passed context into the fragment's static field, which doInBackground then
		 * uses.
		 */
		public GetAddressTask(Context context) {
			FragmentAllVehicles.context = context;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(getActivity(),
					"Finding address", "Please Wait...");
		}

		@Override
		protected ServiceResponse doInBackground(String... strings) {
			ServiceResponse serviceResponse = null;
			try {
				String geoCoingPayload = strings[0];

				System.out.println("GeoAddress " + geoCoingPayload);

				ConnectionManager connectionManager = ConnectionManager
						.getInstance(FragmentAllVehicles.context);
				serviceResponse = connectionManager.callServiceViaGet(
						geoCoingPayload, GeoCoingResultWrapper.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return serviceResponse;
		}

		@Override
		protected void onPostExecute(ServiceResponse serviceResponse) {
			progressDialog.dismiss();
			// A null response or one flagged with an exception opens an alert with the response
			// message, or "Error Found!" when there is none.
			if (serviceResponse != null && !serviceResponse.isHavingException()) {
				try {
					if (!serviceResponse.isHavingException()) {

						System.out.println(" COUNT = " + count);

						// count is 1 only if the device list is still being loaded; the list is
						// then parsed as in GetDeviceTask, but initializeMap is called without
						// checking that googleMap is set.
						if (count == 1) {
							serviceResponse = VTSUtills.parseServiceResponse(
									serviceResponse.getResponseMessage(),
									DeviceListResponseWrapper.class, context);

							listResponse = (DeviceListResponseWrapper) serviceResponse
									.getResponseObject();
							if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {
								initializeMap();
							} else {
								VTSUtills.openAlert(
										context,
										listResponse.getResultStatus()
												.getStatusMessage()
												+ " "
												+ "Please Log out and login again.");
							}
						} else if (count == 2) {

							System.out.println("Map Count = " + mapcount);

							GeoCoingResultWrapper geoCoingResultWrapper = (GeoCoingResultWrapper) serviceResponse
									.getResponseObject();

							String stt = geoCoingResultWrapper.getStatus();

							// "OK" takes the first result's formatted address; "ZERO_RESULTS"
							// starts the SOAP lookup, which later sets address and shows p1's
							// window itself; any other status clears the address.
							if (!stt.equals("OK") && !stt.equals("ZERO_RESULTS")) {
								address = "";
							} else if (stt.equals("ZERO_RESULTS")) {
								new GetAddressViaSoap().execute("");
							} else {

								address = geoCoingResultWrapper.getResults()
										.get(0).getFormattedAddress();
							}

							// On the "ZERO_RESULTS" path the snippet gets the previous address
							// here, before the SOAP result replaces it.
							p1.setSnippet(address);

							// On the first taps the address is looked up once more before the info window is shown
							if (mapcount == 1 || mapcount == 0) {
								new GetAddressTask(context).execute(String
										.format(Constants.REVERSE_GEOCODE_URL,
												latlong.latitude,
												latlong.longitude));
								mapcount = 2;
								count = 2;

								p1.hideInfoWindow();
							} else {
								p1.showInfoWindow();
							}

							// Replaces the first adapter so the window text becomes the marker
							// title followed by the shared address, or "My Address: " plus the
							// address for a marker without a title.
							googleMap
									.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
										View v;

										@Override
										public View getInfoWindow(Marker arg0) {
											return null;
										}

										@Override
										public View getInfoContents(
												Marker marker) {

											v = LayoutInflater
													.from(getActivity())
													.inflate(
															R.layout.custom_info,
															null);
											TextView info = (TextView) v
													.findViewById(R.id.info);
											info.setTextColor(Color.BLACK);

											if (marker.getTitle() != null) {
												info.setText(marker.getTitle()
														+ " " + address);
											} else {
												info.setText("My Address: "
														+ address);
											}

											marker.setSnippet(address);

											return v;
										}
									});

						}

					} else {
						VTSUtills.openAlert(context,
								serviceResponse.getResponseMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				VTSUtills.openAlert(getActivity(), serviceResponse == null ? "Error Found!"
						: serviceResponse.getResponseMessage());
			}
		}
	}

	/**
	 * Sends the JSON payload to the device-list SOAP service and wraps the reply in a
	 * ServiceResponse. onPostExecute reads it according to count.
	 */
	class GetDeviceTask extends AsyncTask<String, Void, ServiceResponse> {
		private Context context = null;
		private ProgressDialog progressDialog = null;

		public GetDeviceTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(getActivity(), "Loading",
					"Please Wait...");
		}

		@Override
		protected ServiceResponse doInBackground(String... strings) {
			// doInBackground never returns null: each failure yields a response flagged with an
			// exception and a user-facing message.
			ServiceResponse serviceResponse = new ServiceResponse();
			try {

				String payload = strings[0];
				System.out.println("device list task " + payload);

				if (VTSUtills.isNetworkAvailable(context)) {
					SoapObject request = new SoapObject(Constants.NAMESPACE,
							Constants.GET_DEVICE_LIST);
					// The whole JSON request is sent as a single "argument" string property.
					request.addProperty("argument", payload);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					// dotNet formats the SOAP 1.1 envelope for a .NET service; the transport's
					// timeout is 90000 milliseconds.
					envelope.dotNet = true;

					HttpTransportSE httpTransport = new HttpTransportSE(
							Constants.URL, 90000);

					String response = null;
					httpTransport.call(Constants.GET_DEVICE_ACTION,
							envelope);
					// A SOAP fault is treated like an empty reply and produces the maintenance
					// message.
					if (envelope.bodyIn instanceof SoapFault) {
						response = null;
					} else {
						SoapObject result = (SoapObject) envelope.bodyIn;
						response = result.getProperty(0).toString();
						Log.d("WS", result + "");
					}

					if (response != null) {
						serviceResponse.setResponseMessage(response);
						serviceResponse.setHavingException(false);
					} else {
						serviceResponse.setHavingException(true);
						serviceResponse
								.setResponseMessage("The server is under maintenance. Please try again.");

					}
				} else {
					serviceResponse.setHavingException(true);
					serviceResponse
							.setResponseMessage("Internet is not available. Please check you internet connection.");
				}

			} catch (Exception e) {
				e.printStackTrace();
				serviceResponse = new ServiceResponse();
				serviceResponse.setHavingException(true);
				serviceResponse.setResponseMessage("Error Found!");
			}
			return serviceResponse;
		}

		@Override
		protected void onPostExecute(ServiceResponse serviceResponse) {
			super.onPostExecute(serviceResponse);
			// Unlike GetAddressTask, a null response here opens no alert.
			progressDialog.dismiss();
			if (serviceResponse != null) {
				try {
					if (!serviceResponse.isHavingException()) {

						System.out.println(" COUNT = " + count);

						if (count == 1) {
							String json = serviceResponse.getResponseMessage();
							serviceResponse = VTSUtills.parseServiceResponse(
									json, DeviceListResponseWrapper.class, FragmentAllVehicles.context);

							listResponse = (DeviceListResponseWrapper) serviceResponse
									.getResponseObject();
							// The map is only drawn here if it is already ready; otherwise
							// onMapReady draws it when it arrives.
							if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {

								if (googleMap != null)
									initializeMap();
							} else {
								VTSUtills.openAlert(
										FragmentAllVehicles.context,
										listResponse.getResultStatus()
												.getStatusMessage()
												+ " "
												+ "Please Log out and login again.");
							}
						} else if (count == 2) {

							System.out.println("Map Count = " + mapcount);

							GeoCoingResultWrapper geoCoingResultWrapper = (GeoCoingResultWrapper) serviceResponse
									.getResponseObject();

							String stt = geoCoingResultWrapper.getStatus();

							// Only "OVER_QUERY_LIMIT" clears the address; any other status reads
							// the first result.
							if (stt.equals("OVER_QUERY_LIMIT")) {
								address = "";
							} else {
								address = geoCoingResultWrapper.getResults()
										.get(0).getFormattedAddress();
							}

							// Sets the snippet on the field marker, which initializeMap leaves
							// holding the last marker it added.
							marker.setSnippet(address);

							// Same retry rule as in GetAddressTask: while mapcount is 0 or 1
							// another lookup starts and mapcount becomes 2.
							if (mapcount == 1 || mapcount == 0) {
								new GetAddressTask(FragmentAllVehicles.context)
										.execute(String.format(Constants.REVERSE_GEOCODE_URL, latlong.latitude,latlong.longitude));
								mapcount = 2;
								count = 2;

								p1.hideInfoWindow();
							} else {
								p1.showInfoWindow();
							}

							googleMap.setInfoWindowAdapter(
									new GoogleMap.InfoWindowAdapter() {
										View v;

										@Override
										public View getInfoWindow(
												Marker arg0) {
											return null;
										}

										@Override
										public View getInfoContents(
												Marker marker) {

											v = LayoutInflater
													.from(getActivity())
													.inflate(
															R.layout.custom_info,
															null);
											TextView info = (TextView) v
													.findViewById(R.id.info);
											info.setTextColor(Color.BLACK);

											if (marker.getTitle() != null) {
												info.setText(marker.getTitle()
														+ " " + address);
											} else {
												info.setText("My Address: "
														+ address);
											}

											marker.setSnippet(address);

											return v;
										}
									});

						}
					} else {
						VTSUtills.openAlert(FragmentAllVehicles.context,
								serviceResponse.getResponseMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fallback address lookup used when the geocoder returns "ZERO_RESULTS". It sends latlong to a
	 * separate SOAP service and puts the reply on p1.
	 */
	private class GetAddressViaSoap extends
			AsyncTask<String, Void, ServiceResponse> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ServiceResponse doInBackground(String... strings) {
			// The string parameter is only printed; the coordinates come from the shared latlong
			// field.
			ServiceResponse serviceResponse = new ServiceResponse();

			String payload = strings[0];

			System.out.println("Address" + payload);

			try {
				SoapObject request = new SoapObject(Constants.NAMESPACE,
						Constants.ADDRESS_NULL_METHOD);
				// Latitude and longitude are sent as two named properties typed as double.
				PropertyInfo propertyInfo = new PropertyInfo();
				propertyInfo.setName(("latitude"));
				propertyInfo.setValue(latlong.latitude);
				propertyInfo.setType(double.class);

				PropertyInfo propertyInfo2 = new PropertyInfo();
				propertyInfo2.setName("longitude");
				propertyInfo2.setValue(latlong.longitude);
				propertyInfo2.setType(double.class);

				request.addProperty(propertyInfo);
				request.addProperty(propertyInfo2);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				envelope.dotNet = true;
				// MarshalDouble is registered with the envelope before the call, so the envelope
				// can handle the double-typed properties.
				MarshalDouble md = new MarshalDouble();
				md.register(envelope);

				HttpTransportSE httpTransport = new HttpTransportSE(
						Constants.URL_ADDRESS, 90000);

				String response = null;
				// Same fault handling as GetDeviceTask: a fault or an exception yields a response
				// flagged with an exception.
				httpTransport.call(Constants.ADDRESS_NULL_ACTION, envelope);
				if (envelope.bodyIn instanceof SoapFault) {
					response = null;
				} else {
					SoapObject result = (SoapObject) envelope.bodyIn;
					response = result.getProperty(0).toString();
					Log.d("WS", result + "");
				}

				if (response != null) {
					serviceResponse.setResponseMessage(response);
					serviceResponse.setHavingException(false);
				} else {
					serviceResponse.setHavingException(true);
					serviceResponse
							.setResponseMessage("The server is under maintenance. Please try again.");

				}

			} catch (Exception e) {
				e.printStackTrace();
				serviceResponse = new ServiceResponse();
				serviceResponse.setHavingException(true);
				serviceResponse.setResponseMessage("Error Found!");
			}
			return serviceResponse;

		}

		@Override
		protected void onPostExecute(ServiceResponse serviceResponse) {
			super.onPostExecute(serviceResponse);
			if (serviceResponse != null) {
				try {

					if (!serviceResponse.isHavingException()) {

						String result = serviceResponse.getResponseMessage();

						System.out.println("RESULT " + result);

						// The raw SOAP reply string becomes the shared address and p1's snippet,
						// then the info window is shown.
						address = result;
						p1.setSnippet(address);
						p1.showInfoWindow();

					} else {
						// A failed lookup is only printed; p1's window stays hidden and address
						// keeps its previous value.
						String result = serviceResponse.getResponseMessage();

						System.out.println("RESULT " + result);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		System.out.println("click");

		LatLngBounds.Builder bc1 = new LatLngBounds.Builder();

		// result2 starts empty, so after the remove calls the list view shows no rows.
		ArrayList<Result> result2 = new ArrayList<Result>();

		autosearchvehicle.setText("");

		for (Result e : listResponse.getResult()) {
			result2.remove(e);
		}
		Adapter_LastLocation adapter = new Adapter_LastLocation(context, result2);
		listviewVehicles.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// The row view's tag must hold the Result for that row; vehicles with no last location
		// move no camera.
		Result item = (Result) view.getTag();
		if (item.getLastLocation() != null) {

			String s = item.DisplayName.toString();
			System.out.println("item = " + item.getDisplayName());

			for (int i = 0; i < markerlist.size(); i++) {

				System.out.println("marker size " + markerlist.size());

				// Matches by substring of the title. A search for "Bus 1" also matches "Bus 12",
				// and each match adds its point to bc1, so the last animation fits all matched
				// markers.
				if (markerlist.get(i).getTitle().contains(s)) {
					System.out.println(" marker "
							+ markerlist.get(i).getTitle());

					bc1.include(markerlist.get(i).getPosition());

					CameraUpdate cu1 = CameraUpdateFactory.newLatLngBounds(
							bc1.build(), 90);
					googleMap.animateCamera(cu1);

				}
			}

		}

	}

	@Override
	@SuppressLint("DefaultLocale")
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		ArrayList<Result> result = new ArrayList<Result>();

		try {
			Log.d("Text : ",
					s + " start = " + start + " before = " + before
							+ " count = " + count);
			// A change that inserts nothing, such as deleting text, empties the list view instead
			// of filtering it.
			if (count == 0) {
				for (Result e : listResponse.getResult()) {
					result.remove(e);
				}
				Adapter_LastLocation adapter = new Adapter_LastLocation(context,
						result);
				listviewVehicles.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				// Case-insensitive substring filter on display name. Typing "bu" after "b"
				// rebuilds the list from the full vehicle list, not from the previous matches.
				for (Result vehicle : listResponse.getResult()) {
					if (vehicle.getDisplayName().toLowerCase()
							.contains(s.toString().toLowerCase())) {
						result.add(vehicle);
					}
				}
				Adapter_LastLocation adapter = new Adapter_LastLocation(context,
						result);
				listviewVehicles.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * afterTextChanged and beforeTextChanged are required by TextWatcher and do nothing; all
	 * filtering happens in onTextChanged.
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

}
