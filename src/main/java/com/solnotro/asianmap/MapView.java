/*
 * Shows one vehicle on a map from the launching intent's extras. When the fragment's async load
 * calls onMapReady, the map type comes from the saved display preference and the marker icon from
 * the vehicle's status and heading. A single marker is then placed with its info window open,
 * showing status, speed, time and distance, and the camera moves to it at zoom 15.
 */
package com.solnotro.asianmap;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solnotro.asianmap.model.PickVehicleHistory1;
import com.solnotro.asianmap.utills.Constants;

// one vehicle on the map, as FragmentHome and DeviceListDataBase pass it
public class MapView extends FragmentActivity implements OnMapReadyCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		Intent intent = getIntent();
		String display = PreferenceManager.getDefaultSharedPreferences(this).getString("prefmapdisplay", "Normal");
		// Only the exact stored values "Satelite" and "Tarran" switch to hybrid and terrain; any
		// other value, including the default "Normal", gives the normal map.
		googleMap.setMapType(display.equals("Satelite") ? GoogleMap.MAP_TYPE_HYBRID
				: display.equals("Tarran") ? GoogleMap.MAP_TYPE_TERRAIN : GoogleMap.MAP_TYPE_NORMAL);

		// The heading in degrees becomes one of eight 45° icon directions: 100 rounds to 2, while
		// 350 rounds to 8, which % 8 wraps to 0. A missing or non-numeric extra makes parseDouble
		// throw.
		int idx = (int) (Math.round(Double.parseDouble(intent.getStringExtra(Constants.HEADING)) / 45) % 8);
		int m_status = intent.getIntExtra(Constants.STATUS, 0);
		String status = "Stop";
		// Stop, Not Working and any unknown status keep the red icon, which takes no direction;
		// only motion and idling use the heading index.
		int mapResource = PickVehicleHistory1.getred();
		if (m_status == Constants.IN_MOTION) {
			status = "Motion";
			mapResource = PickVehicleHistory1.getgreen(idx);
		} else if (m_status == Constants.IDLING) {
			status = "Idling";
			mapResource = PickVehicleHistory1.getyellow(idx);
		} else if (m_status == Constants.NOTWORKING) {
			status = "Not Working";
		}

		LatLng position = new LatLng(Double.parseDouble(intent.getStringExtra(Constants.LATITUDE)),
				Double.parseDouble(intent.getStringExtra(Constants.LONGITUDE)));
		googleMap.addMarker(new MarkerOptions()
				.position(position)
				.title(intent.getStringExtra(Constants.DISPLAY_NAME))
				.snippet("Status : " + status
						+ "\nSpeed : " + intent.getStringExtra(Constants.SPEED) + " Km/Hr"
						+ "\nDateTime : " + intent.getStringExtra(Constants.DATETIME)
						+ "\nDistance : " + intent.getStringExtra(Constants.DISTANCE) + " Kms")
				.icon(BitmapDescriptorFactory.fromResource(mapResource))).showInfoWindow();
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
	}
}
