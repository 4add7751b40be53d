/*
 * Chooses "Satelite" as the map display on the Settings screen after checking that all five
 * preference keys exist. It then opens MapView for one vehicle, given by intent extras for
 * position, heading, speed, time, distance and in-motion status, and expects the map to use the
 * chosen display.
 */
package com.solnotro.asianmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.preference.ListPreference;

import com.google.android.gms.maps.GoogleMap;
import com.solnotro.asianmap.utills.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTestCase {

	@Test
	public void mapDisplayChosenInSettingsIsUsedByTheMap() {
		Settings settings = Robolectric.setupActivity(Settings.class);
		for (String key : new String[] { "prefselectvolume", "prefnotisound", "prefrefreshtiming", "prefmapdisplay", "keyringtone" })
			assertNotNull(key, settings.findPreference(key));
		((ListPreference) settings.findPreference("prefmapdisplay")).setValue("Satelite");

		Intent vehicle = new Intent(app(), MapView.class)
				.putExtra(Constants.DISPLAY_NAME, "WB 04 B 7001").putExtra(Constants.LATITUDE, "22.5839")
				.putExtra(Constants.LONGITUDE, "88.3425").putExtra(Constants.HEADING, "0")
				.putExtra(Constants.SPEED, "0").putExtra(Constants.DATETIME, "2026-12-03 10:40:00")
				.putExtra(Constants.DISTANCE, "12.5").putExtra(Constants.STATUS, Constants.IN_MOTION);
		MapView screen = start(MapView.class, vehicle);
		// "Satelite" is expected to give MAP_TYPE_HYBRID (4), not MAP_TYPE_SATELLITE.
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, mapOf(screen).getMapType());
	}
}
