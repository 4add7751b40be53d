/*
 * Tests the live tracking screen for the one device id passed in the intent. It checks the single
 * vehicle marker with its title and info-window address, the menu's map types, the marker being
 * replaced on a later poll, and the My location action. track logs in, starts the screen, waits
 * for the first marker and stores the screen and its map in fields that the tests then read.
 */
package com.solnotro.asianmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 8: live tracking of one device, as the vehicle dialog's Live tracking button starts it. */
public class LiveTrackingTest extends AppTestCase {

	private LiveTracking tracking;
	private GoogleMap map;

	private Marker track(String deviceId) {
		logIn("demo", "demo123");
		tracking = start(LiveTracking.class, new Intent().putExtra("live_tracking", deviceId)
				.putExtra("live_lasttime", day(2, "yyyy-MM-dd 08:30:00")));
		map = mapOf(tracking);
		// The position comes from an asynchronous request, so the map is polled until exactly one
		// marker exists.
		waitFor(() -> map.getMarkers().size() == 1);
		return map.getMarkers().get(0);
	}

	@Test
	public void showsTheDeviceAtItsLatestPositionWithAddressAndMenuMapTypes() {
		Marker vehicle = track("7001");
		assertAt(22.5769, 88.4326, vehicle.getPosition());
		assertTrue(vehicle.getTitle(), vehicle.getTitle().startsWith("WB 04 B 7001\nStatus :Stop\nSpeed : 0.0 Km/Hr "
				+ "\nDateTime : " + day(2, "yyyy-MM-dd 08:30:00")));

		String info = infoWindow(map, vehicle);
		assertTrue(info, info.startsWith("WB 04 B 7001") && info.endsWith("Salt Lake Sector V, Kolkata"));

		assertMenuMapTypes(tracking, map);
	}

	@Test
	public void whereTheGeocoderHasNoAddressTheServersSoapAddressIsShown() {
		Marker truck = track("7002"); // far from every known place: the geocoder answers ZERO_RESULTS
		String info = infoWindow(map, truck);
		assertTrue(info, info.startsWith("WB 11 T 7002\nStatus :Not Working") && info.endsWith("Behala, Kolkata"));
	}

	@Test
	public void eachPollMovesTheOneVehicleMarker() {
		Marker first = track("7001");
		// After the looper is advanced 22 seconds, the wait looks for a different marker object; a
		// count of one then shows the earlier marker was replaced rather than added to.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22)); // the next poll
		waitFor(() -> map.getMarkers().get(map.getMarkers().size() - 1) != first);
		assertEquals(1, map.getMarkers().size());
	}

	@Test
	public void myLocationBeforeTheFirstPositionShowsWhereThePhoneIs() {
		logIn("demo", "demo123");
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService()); // the device's position never comes
		tracking = start(LiveTracking.class, new Intent().putExtra("live_tracking", "7001"));
		map = mapOf(tracking);
		// The phone's position is set only after the screen starts; with the device request held,
		// the camera can only be centred on the phone.
		placePhone(22.6, 88.4);
		shadowOf(tracking).clickMenuItem(R.id.action_my_location);
		assertAt(22.6, 88.4, map.getCameraTarget());
	}
}
