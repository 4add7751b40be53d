/*
 * Replays a vehicle's recorded track on a Google map. onCreate parses a JSON array of position
 * records from the launching intent into HistoryDetails objects. It tags records that meet an
 * optional speed threshold, and records that end an ignition-off stop lasting at least an optional
 * number of minutes. initializeMap draws the route as a red polyline and sets a text info window,
 * then addmarker steps through the records one every 500 ms, centring the camera and showing a
 * status icon that faces the recorded heading. The step counter, the point count and the current
 * marker are fields shared between these calls, and onDestroy cancels any pending step.
 */
package com.solnotro.asianmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solnotro.asianmap.model.HistoryDetails;
import com.solnotro.asianmap.model.PickVehicleHistory;
import com.solnotro.asianmap.utills.Constants;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapviewRouteMapper extends Activity implements View.OnClickListener {

	private GoogleMap googleMap;
	/**
	 * Grows by one point per record while the route is drawn, so each polyline added in the loop
	 * covers the route up to that record.
	 */
	private ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();
	ArrayList<HistoryDetails> routePoints;
	ArrayList<Integer> iconlist = new ArrayList<Integer>();
	/**
	 * The first datacount entries are hidden markers created in initializeMap, one per record in
	 * order; addmarker reads their positions by step index, and later entries are appended after
	 * them.
	 */
	ArrayList<Marker> markerlist = new ArrayList<Marker>();
	String status;
	private double m_heading;
	int mapResource = 0;
	Marker marker;
	/**
	 * Thresholds from the intent extras; -1 means the matching check is skipped.
	 */
	int min = -1, speed = -1;

	String address = null;

	Date currentDate = null, previousDate = null, oldDate = null;
	int diffMinutes = 0;

	/**
	 * step is the index of the next record addmarker shows and datacount is the number of records,
	 * so the replay ends once step reaches datacount.
	 */
	int stoppoint = 0;
    int step = 0;
    int datacount = 0;
    int backpress = 0;
    final Handler handler = new Handler();
    ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_routemapper);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);

		// Only the time-of-day part of each record's dt is parsed, so stop lengths are measured on
		// a single day's clock.
		SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");

		// Get Intents
		final Intent intent = getIntent();
		// Any parse failure below, such as a missing key or a malformed array, lands in the catch,
		// so the map is never set up and no replay starts.
		String jObject = intent.getStringExtra("jsonArray");
		int x = intent.getIntExtra("min", -1);
		if (x != -1)
			min = x;

		int w = intent.getIntExtra("speed", -1);
		if (w != -1)
			speed = w;

		routePoints = new ArrayList<HistoryDetails>();

		try {
			JSONArray jsonArray = new JSONArray(jObject);
			int isStop = 0;

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject;
				HistoryDetails historyDetails = new HistoryDetails();

				jsonObject = new JSONObject(jsonArray.getString(i));
				historyDetails.setDt(jsonObject.getString("dt"));
				historyDetails.setLt(jsonObject.getDouble("lt"));
				historyDetails.setLn(jsonObject.getDouble("ln"));
				historyDetails.setHd(jsonObject.getDouble("hd"));
				historyDetails.setSp(jsonObject.getDouble("sp"));
				historyDetails.setSt(jsonObject.getInt("st"));
				historyDetails.setIc(jsonObject.getString("ic"));
				historyDetails.setIg(jsonObject.getString("ig"));
				// stopPoint 2 marks a record at or above the speed threshold; with speed 60, a
				// record with sp 72.5 is marked.
				if (speed != -1)
				{
					if(jsonObject.getDouble("sp") >= speed)
					historyDetails.setStopPoint(2);
				}
				if (i != 0) {
					// Characters 11 to 18 of dt are read as HH:mm:ss, so dt must hold the time at
					// exactly that position.
					currentDate = sdfTime.parse(jsonObject.getString("dt")
							.substring(11, 19));
					previousDate = sdfTime.parse(routePoints.get(i - 1).getDt()
							.substring(11, 19));
					// The first record with ignition "0" after a running stretch fixes oldDate as
					// the start of the stop; further "0" records leave it unchanged while isStop
					// is 1.
					if (jsonObject.getString("ig").equals("0") && isStop == 0) {
						oldDate = currentDate;
						isStop = 1;
					}
					// When ignition returns to "1", the stop length is counted in whole minutes
					// from oldDate, truncated: 10:00:00 to 10:07:30 is 450000 ms, which gives 7,
					// so with min 5 this record gets stopPoint 1. The flag goes on the record
					// where ignition comes back, not on the first stopped one.
					if (jsonObject.getString("ig").equals("1") && isStop == 1) 
					{
						long msDiff = currentDate.getTime() - oldDate.getTime();
						diffMinutes = (int) ((msDiff / (1000 * 60)));
		
						if (min != -1) {
							if (diffMinutes >= min)
							historyDetails.stopPoint = 1;
						}
						isStop = 0;
					}

				}
				System.out.println(diffMinutes);
				routePoints.add(historyDetails);
			}
			initializeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initializeMap() {
		if (googleMap == null) {
			MapFragment fragmentpolyline = (MapFragment) getFragmentManager()
					.findFragmentById(R.id.map);
			googleMap = fragmentpolyline.getMap();
			// If the fragment yields no map, a toast is shown and the method returns before
			// addmarker, so the replay never starts.
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			
			datacount = routePoints.size();
			for (int i = 0; i < routePoints.size(); i++) {
				double lattitude = routePoints.get(i).getLt();
				double longitude = routePoints.get(i).getLn();
				arrayPoints.add(new LatLng(lattitude, longitude));
				PolylineOptions polylineoption = new PolylineOptions();
				polylineoption.color(Color.RED);
				polylineoption.width(4.0f);
				// Each pass adds a new polyline holding all points so far, so n records produce n
				// overlapping polylines, and the last one spans the whole route.
				polylineoption.addAll(arrayPoints);
				googleMap.addPolyline(polylineoption);

				// The flag marker is created only to record its position in markerlist and in the
				// bounds builder, then removed at once; keeping it in marker means marker is
				// non-null when addmarker first calls remove on it.
				marker = googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(lattitude, longitude))
						.title("DateTime: " + routePoints.get(i).getDt() + "\n"
								+ "speed: " + routePoints.get(i).getSp())
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.flag_marker)));

				markerlist.add(marker);
				iconlist.add(mapResource);
				builder.include(marker.getPosition());
				marker.remove();
			}

			// Info windows keep the default frame and show the marker title, with its DateTime and
			// speed lines, as black text in the custom_info layout.
			googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

				// Use default InfoWindow frame
				@Override
				public View getInfoWindow(Marker arg0) {
					return null;
				}

				// Defines the contents of the InfoWindow
				@Override
				public View getInfoContents(Marker arg0) {

					// Getting view from the layout file custom_info
					View v = getLayoutInflater().inflate(R.layout.custom_info,	null);

					TextView tv = (TextView) v.findViewById(R.id.info);
					tv.setTextColor(Color.BLACK);
					tv.setText(arg0.getTitle());
					return v;
				}
			});
		}

	    addmarker();
		
	}
	
	/**
	 * Shows one record per call and reposts itself on the handler every 500 ms until step reaches
	 * datacount, removing the previous vehicle marker each time.
	 */
	void addmarker()
	{
	    if(step < datacount)
	        {
	            Double lng = routePoints.get(step).getLn();
	            Double lat = routePoints.get(step).getLt();
	            LatLng center = new LatLng(lat, lng);
	            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(center, 16f);
	            googleMap.moveCamera(update);

	            marker.remove();


                m_heading = routePoints.get(step).getHd();
                // Maps the heading to one of eight 45-degree icon directions: hd 100 gives
                // round(2.22) = 2, and hd 350 gives round(7.78) = 8, which wraps to 0.
                int position = (int) (Math.round(m_heading / 45) % 8);


                 // Moving and idling vehicles get a green or yellow icon facing the heading.
                 // Stopped and not-working ones get the same red icon from getred, with no
                 // direction. Any other status falls back to red_car and leaves status unchanged.
                 if (routePoints.get(step).getSt() == Constants.IN_MOTION)
                {
                    status ="Motion";
                    mapResource= PickVehicleHistory.getgreen(position);

                }
                else if (routePoints.get(step).getSt() == Constants.IDLING)
                {
                    status ="Idling";
                    mapResource= PickVehicleHistory.getyellow(position);

                }
                else if (routePoints.get(step).getSt() == Constants.STOP)
                {
                    status ="Stop";
                    mapResource= PickVehicleHistory.getred();

                }
                else if (routePoints.get(step).getSt() == Constants.NOTWORKING)
                {
                    status ="Not Working";
                    mapResource= PickVehicleHistory.getred();

                }
                else
                {
                    mapResource=R.drawable.red_car;
                }

                marker =googleMap.addMarker(new MarkerOptions()
                        .position(markerlist.get(step).getPosition())
                        .title("DateTime: " + routePoints.get(step).getDt()
                                + "\n" + "speed: "
                                + routePoints.get(step).getSp())

                        .icon(BitmapDescriptorFactory
                                .fromResource(mapResource)));

				markerlist.add(marker);
				iconlist.add(mapResource);
                // Records flagged for a long stop or a high speed are shown with a flag in place
                // of the vehicle icon; the flag marker is not kept in marker, so it stays on the
                // map after the replay moves on.
                if (routePoints.get(step).getStopPoint() == 1|| routePoints.get(step).getStopPoint() == 2)
                {
                    marker.remove();
                    googleMap.addMarker(new MarkerOptions()
                            .position(markerlist.get(step).getPosition())

	        .title("DateTime: " + routePoints.get(step).getDt()
            + "\n" + "speed: "
            + routePoints.get(step).getSp())

                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.flag_marker)));

	                markerlist.add(marker);}
	            step ++;

	        }
	    if (step < datacount)
	        handler.postDelayed(new Runnable()
        {
        public void run() {
            addmarker();
        }
        }, 500);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending addmarker step so the replay stops once the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.back)
		{
			// Opens RouteMapper without finishing this activity.
			startActivity(new Intent(this, RouteMapper.class));
		}
	}
}
