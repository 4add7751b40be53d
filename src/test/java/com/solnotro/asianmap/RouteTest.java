/*
 * Fills the route form for vehicle 7003 with FIRST_DAY, 09:00 to 13:10, a stop length in minutes
 * and a speed, then checks the route screen that the form starts. showRoute fills the form in
 * order and waits until MapviewRouteMapper has been started. It then sets that screen up with the
 * same Intent, takes its map and runs the main looper for the given seconds so the marker can
 * step. Its fields keep that run for the test's assertions.
 */
package com.solnotro.asianmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import trackingserver.TrackingServer;

/**
 * Job 9: the route of bike 7003 on the first day of the server's data from 09:00 to 13:10 (51 reports): 18.5 km/h from 09:00 to 09:30,
 * stopped from 09:35 until 13:00 (idling: ignition on again, 205 minutes later), then 10.6 km/h.
 */
public class RouteTest extends AppTestCase {

	/**
	 * The Intent the form started; tests read its min and speed extras.
	 */
	private Intent shown;
	private ActivityController<MapviewRouteMapper> route;
	private MapviewRouteMapper routeMap;
	private GoogleMap map;

	private void showRoute(int min, int speed, int seconds) {
		logIn("demo", "demo123");
		RouteMapper form = start(RouteMapper.class, new Intent().putExtra("deviceID", "7003"));
		form.findViewById(R.id.route_date).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(TrackingServer.FIRST_DAY.getYear(),
				TrackingServer.FIRST_DAY.getMonthValue() - 1, TrackingServer.FIRST_DAY.getDayOfMonth());
		press(DialogInterface.BUTTON_POSITIVE);
		pickTime(form, R.id.route_from, 9, 0);
		pickTime(form, R.id.route_to, 13, 10);
		((EditText) form.findViewById(R.id.route_min)).setText(String.valueOf(min));
		((EditText) form.findViewById(R.id.route_speed)).setText(String.valueOf(speed));
		form.findViewById(R.id.route_show).performClick();
		ComponentName routeScreen = new ComponentName(form, MapviewRouteMapper.class);
		// Only a started activity whose component is MapviewRouteMapper ends the wait.
		// peekNextStartedActivity leaves it queued, and the assignment inside the lambda keeps it
		// in shown.
		waitFor(() -> (shown = shadowOf(form).peekNextStartedActivity()) != null
				&& routeScreen.equals(shown.getComponent()));

		route = Robolectric.buildActivity(MapviewRouteMapper.class, shown).setup();
		routeMap = route.get();
		map = ((MapFragment) routeMap.getFragmentManager().findFragmentById(R.id.map)).getMap();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds)); // the marker steps every 0.5 s
	}

	private static void pickTime(RouteMapper form, int field, int hour, int minute) {
		form.findViewById(field).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Positions of the markers drawn with flag_marker, in the order they were added.
	 */
	private List<LatLng> flags() {
		List<LatLng> flags = new ArrayList<LatLng>();
		for (Marker m : map.getMarkers())
			if (m.getIcon().resourceId == R.drawable.flag_marker)
				flags.add(m.getPosition());
		return flags;
	}

	@Test
	public void drawsTheRouteFlaggingStopsAndSpeedsAndBackReturnsToTheForm() {
		// With min 200 and speed 15, the 205-minute stop exceeds 200 and the 18.5 km/h points
		// exceed 15, but the 10.6 km/h points do not: 7 + 1 = 8 flags. 30 s at 0.5 s per step
		// gives room for 60 steps, more than the 51 reports.
		showRoute(200, 15, 30);
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		assertEquals(200, shown.getIntExtra("min", 0));
		assertEquals(15, shown.getIntExtra("speed", 0));
		assertEquals(51, map.getPolylines().get(map.getPolylines().size() - 1).size());

		List<LatLng> flags = flags(); // the seven points at 18.5 km/h, then the stop's end at Park Street
		assertEquals(8, flags.size());
		assertEquals(22.4636, flags.get(0).latitude, 1e-6);
		assertEquals(22.5535, flags.get(7).latitude, 1e-6);

		routeMap.findViewById(R.id.back).performClick();
		assertEquals(RouteMapper.class.getName(), shadowOf(routeMap).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingTheRouteStopsItsMarker() {
		showRoute(200, 15, 5);
		// After about ten steps the screen is paused, stopped and destroyed. The camera target
		// must be the very same object 30 s later, so no step moved it.
		route.pause().stop().destroy();
		LatLng shown = map.getCameraTarget();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertSame(shown, map.getCameraTarget());
	}

	@Test
	public void shorterStopsAndSlowerPointsAreNotFlagged() {
		// With min 210 and speed 19, the 205-minute stop is shorter than 210, and 18.5 and 10.6
		// km/h are both below 19, so nothing is flagged.
		showRoute(210, 19, 30);
		assertEquals(51, map.getPolylines().get(map.getPolylines().size() - 1).size());
		assertEquals(0, flags().size());
	}
}
