/*
 * Drives the History Replay, Distance Report and Trip Report screens through their forms and
 * checks what each one shows for vehicles in the tracking server's data. Each test starts from the
 * dashboard that openDashboard opens after logging in. The form helpers type a vehicle, answer the
 * date and time picker dialogs and press the show button; the test then starts the activity that
 * the dashboard or the form launched. Days are counted as offsets from TrackingServer.FIRST_DAY,
 * so the expected values follow the server's fixed positions rather than today's date.
 */
package com.solnotro.asianmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.solnotro.asianmap.model.Result;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import trackingserver.TrackingServer;

/** History replay, distance report and trip report, from the dashboard whose Home loads the vehicles they pick. */
public class ReportsTest extends AppTestCase {

	/**
	 * Set again before every test by openDashboard; drawer items are opened on it, and the
	 * activities started from its forms are read back through its shadow.
	 */
	private Fragmentum dashboard;

	@Before
	public void openDashboard() {
		// The dashboard is opened on what logIn returns, so every test begins with the demo
		// account signed in.
		dashboard = dashboard(logIn("demo", "demo123"));
	}

	/** Asks History Replay for 7001 on day 0 from 7:30 to 9:00 and gives the replay screen it starts. */
	private Intent askReplay() {
		View form = openDrawerItem(dashboard, "History Replay").getView();
		pickVehicle(form, R.id.selectvehicle, R.id.listvehiclename, "7001");
		// Day 0 is TrackingServer.FIRST_DAY itself; date(0) turns it into year, month and day for
		// the picker.
		pick(form, R.id.editText1, date(0));
		// The window runs from 7:30 to 9:00. The popup values in the first test are the stats for
		// this window.
		pick(form, R.id.editText2, 7, 30);
		pick(form, R.id.editText3, 9, 0);
		form.findViewById(R.id.btn_hstry_dsply).performClick();
		// The replay is not run here. Its Intent is handed back so each test can start it in its
		// own way: fully started, built through a controller, or only created.
		return shadowOf(dashboard).getNextStartedActivity();
	}

	@Test
	public void historyReplayShowsStatsAndReplaysFromStartToEndFlag() {
		HistoryReplayMap replay = start(HistoryReplayMap.class, askReplay());
		GoogleMap map = mapOf(replay);
		// A first polyline on the map means the history answer has arrived and drawing has begun.
		waitFor(() -> !map.getPolylines().isEmpty());

		// The handle opens the stats popup. Each label text is " : " followed by a value and its
		// unit.
		replay.findViewById(R.id.handle).performClick();
		assertEquals(View.VISIBLE, replay.findViewById(R.id.popup_window).getVisibility());
		assertEquals(" : 12.8 kph", text(replay, R.id.amule2));
		assertEquals(" : 10.0 kph", text(replay, R.id.amule4));
		assertEquals(" : 10.75 kms", text(replay, R.id.amule6));
		assertEquals(" : 65.0 mins", text(replay, R.id.amule8));
		assertEquals(" : 15.0 mins", text(replay, R.id.amule10));
		assertEquals(" : 10.0 mins", text(replay, R.id.amule12));

		replay.findViewById(R.id.pause_btn).performClick();
		assertEquals("Paused", ShadowToast.getTextOfLatestToast());
		// After one second of looper time the line count is taken. Ten more seconds must leave it
		// unchanged, so a paused replay adds no steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int steps = map.getPolylines().size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(steps, map.getPolylines().size());
		replay.findViewById(R.id.play_btn).performClick();
		assertEquals("Resumed", ShadowToast.getTextOfLatestToast());
		// After resuming, 30 s of looper time runs the replay to its end. A next scheduled time of
		// Duration.ZERO means no task is left queued, so the replay does not reschedule itself
		// after its last point.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		// The last polyline holds the most points, because GoogleMap.addPolyline keeps a copy of
		// the points at each call. Its first and last points must sit under the start and end
		// flags.
		List<LatLng> route = map.getPolylines().get(map.getPolylines().size() - 1);
		assertEquals("22.5839,88.3425", at(route.get(0)));
		assertEquals("22.5769,88.4326", at(route.get(route.size() - 1)));
		assertEquals(at(route.get(0)), at(flag(map, R.drawable.start).getPosition()));
		assertEquals(at(route.get(route.size() - 1)), at(flag(map, R.drawable.end).getPosition()));

		// The most recently added marker is taken as the vehicle; the text of its info window must
		// end with the address line.
		Marker vehicle = map.getMarkers().get(map.getMarkers().size() - 1);
		assertTrue(infoWindow(map, vehicle).endsWith("Address :  Salt Lake Sector V, Kolkata"));
	}

	@Test
	public void historyReplayStopsWhenItsScreenIsClosed() {
		// The screen is built through a controller so that the test can destroy it. After 30 s of
		// looper time the map must hold no lines.
		ActivityController<HistoryReplayMap> replay = Robolectric.buildActivity(HistoryReplayMap.class, askReplay()).setup();
		GoogleMap map = mapOf(replay.get());
		waitFor(() -> !map.getPolylines().isEmpty());
		replay.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(map.getPolylines().isEmpty());
	}

	@Test
	public void historyReplayWaitsForAMapThatComesAfterTheHistory() {
		// Only create() is run, and the map is held back by holdMap, so the history (listResponse)
		// is stored before any map exists. Running the Runnable that holdMap returned must still
		// place both flags.
		ActivityController<HistoryReplayMap> replay = Robolectric.buildActivity(HistoryReplayMap.class, askReplay()).create();
		Runnable mapReady = holdMap(SupportMapFragment.class);
		// The field is read by reflection; a non-null value means the history answer has been
		// stored.
		waitFor(() -> ReflectionHelpers.getField(replay.get(), "listResponse") != null);
		mapReady.run();
		assertEquals(2, mapOf(replay.get()).getMarkers().size()); // start and end flags
	}

	@Test
	public void historyReplayAsksForThePickedDayInAFrenchLocale() {
		Locale was = Locale.getDefault();
		// Locale.setDefault changes the default for the whole JVM, so the old locale is restored
		// in finally and later tests are unaffected.
		Locale.setDefault(Locale.FRENCH);
		try {
			// The request's from value must be the picked day as yyyy-MM-dd followed by 07:30:00,
			// even when French is the default locale.
			assertEquals(day(0, "yyyy-MM-dd") + " 07:30:00", askReplay().getStringExtra("from"));
		} finally {
			Locale.setDefault(was);
		}
	}

	@Test
	public void myLocationOnAReplayWithoutPointsShowsWhereIAm() {
		placePhone(22.57, 88.36);
		String day = day(0, "yyyy-MM-dd ");
		// The Intent is built by hand for the first minute of day 0. The alert shows that this
		// window returns no data.
		HistoryReplayMap replay = start(HistoryReplayMap.class, new Intent().putExtra("partnerid", "P101").putExtra("deviceEid", 7001)
				.putExtra("from", day + "00:00:00").putExtra("to", day + "00:01:00"));
		assertTrue(alertMessage().startsWith("NO DATA FOUND"));
		// My location must still move the camera to the phone's position, here 22.57, 88.36, when
		// the replay has no points.
		shadowOf(replay).clickMenuItem(R.id.action_my_location);
		assertAt(22.57, 88.36, mapOf(replay).getCameraTarget());
	}

	@Test
	public void historyReplayFiltersTheVehiclesAgainWhenACharacterIsDeleted() {
		View form = openDrawerItem(dashboard, "History Replay").getView();
		EditText box = form.findViewById(R.id.selectvehicle);
		box.setText("70011");
		// Deleting index 4 of "70011" leaves "7001". The list must be filtered again for the
		// shorter text and offer exactly one vehicle.
		box.getText().delete(4, 5);
		assertEquals(1, ((ListView) form.findViewById(R.id.listvehiclename)).getCount());
	}

	@Test
	public void historyReplayRefusesAMissingVehicleAndWrongTimes() {
		View form = openDrawerItem(dashboard, "History Replay").getView();
		// With no vehicle chosen, the check on the vehicle runs before any check on the times.
		form.findViewById(R.id.btn_hstry_dsply).performClick();
		assertEquals("Please select your vehicle number", ShadowToast.getTextOfLatestToast());
		pickVehicle(form, R.id.selectvehicle, R.id.listvehiclename, "7001");
		// 10:00 to 9:00 ends before it starts. 10:00 to 10:00 gets its own message for equal
		// times.
		pick(form, R.id.editText2, 10, 0);
		pick(form, R.id.editText3, 9, 0);
		form.findViewById(R.id.btn_hstry_dsply).performClick();
		assertEquals("Time selection is not correct", ShadowToast.getTextOfLatestToast());
		pick(form, R.id.editText3, 10, 0);
		form.findViewById(R.id.btn_hstry_dsply).performClick();
		assertEquals("Time selection should not be equal", ShadowToast.getTextOfLatestToast());

		// A vehicle with only its display name set is added to the dashboard's shared static list.
		// Picking it with a valid 10:00 to 11:00 window must ask for a refresh.
		Result noPosition = new Result();
		noPosition.setDisplayName("WB 09 N 7009");
		Fragmentum.listResponsefrg.getResult().add(noPosition);
		pickVehicle(form, R.id.selectvehicle, R.id.listvehiclename, "7009"); // not 7001, picked before
		pick(form, R.id.editText3, 11, 0);
		form.findViewById(R.id.btn_hstry_dsply).performClick();
		assertEquals("Please refresh this page!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void distanceReportListsEveryDayAndTheTotal() {
		View form = openDrawerItem(dashboard, "Distance Report").getView();
		pickVehicle(form, R.id.dist_vehicle, R.id.dist_vehicles, "7002");
		// From day 0 to day 2 inclusive gives three rows, one for each day.
		pick(form, R.id.dist_from, date(0));
		pick(form, R.id.dist_to, date(2));
		form.findViewById(R.id.dist_show).performClick();
		DistanceReport report = start(DistanceReport.class, shadowOf(dashboard).getNextStartedActivity());
		ListView rows = report.findViewById(R.id.listview_custom);
		waitFor(() -> rows.getAdapter() != null);

		assertEquals(3, rows.getCount());
		String[] kms = { "33 kms", "28 kms", "0 kms" };
		for (int i = 0; i < 3; i++) {
			// Each row is made through the adapter with no old view to reuse, then read by id.
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals("WB 11 T 7002", text(row, R.id.veh));
			assertEquals(day(i, "dd-MM-yyyy"), text(row, R.id.date));
			assertEquals(kms[i], text(row, R.id.kmsas));
		}
		// The total is the sum of the rows: 33 + 28 + 0 = 61 kms.
		assertEquals("61 kms", text(report, R.id.km1));
		// The period line shows both picked days as yyyy-MM-dd, joined by " to ".
		assertEquals(day(0, "yyyy-MM-dd") + " to " + day(2, "yyyy-MM-dd"), text(report, R.id.day1));
	}

	@Test
	public void tripReportListsTheTripsOfTheDay() {
		// Started with a null Intent; pick takes a View, so the window's decor view serves as the
		// screen.
		TripReport report = start(TripReport.class, null);
		report.findViewById(R.id.sea).performClick();
		pick(report.getWindow().getDecorView(), R.id.cal, date(0));
		tap(report.findViewById(R.id.listvehiclename), 0); // WB 04 B 7001, offered before the date was picked
		ListView trips = report.findViewById(R.id.details);
		waitFor(() -> trips.getAdapter() != null);

		// Day 0 has two trips for this vehicle. The first trip is checked field by field.
		assertEquals(2, trips.getCount());
		View first = trips.getAdapter().getView(0, null, trips);
		assertEquals("Trip-1", text(first, R.id.viewtrip));
		assertEquals("07:30:00", text(first, R.id.datestart));
		assertEquals("Howrah Station, Howrah", text(first, R.id.address1));
		assertEquals("08:50:00", text(first, R.id.dateend));
		assertEquals("Salt Lake Sector V, Kolkata", text(first, R.id.address2));
		assertEquals("10.8 KM", text(first, R.id.tripsdistance));
		assertEquals("01:20:00", text(first, R.id.tripMoving));
		// 8.1 agrees with 10.8 km over 1 h 20 min of moving time: 10.8 / (80 / 60) = 8.1.
		assertEquals("8.1", text(first, R.id.averagespeed));
	}

	@Test
	public void tripReportAsksForTheDateFirstAndTellsWhenThereAreNoTrips() {
		TripReport report = start(TripReport.class, null);
		chooseVehicle(report, "WB 11 T 7002");
		// Choosing a vehicle before any date is refused with a toast.
		assertEquals("Please Select date first", ShadowToast.getTextOfLatestToast());
		pick(report.getWindow().getDecorView(), R.id.cal, date(2));
		chooseVehicle(report, "WB 11 T 7002");
		// The no-data toast comes only after the server answers, so the test waits for it instead
		// of reading it at once.
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("NO DATA"));
		assertEquals("NO DATA FOUND FOR THIS DURATION, PLEASE SELECT DIFFERENT DATE", ShadowToast.getTextOfLatestToast());
	}

	/** Types into the vehicle box and picks the first name the list offers. */
	private static void pickVehicle(View form, int box, int list, String typed) {
		((EditText) form.findViewById(box)).setText(typed);
		// Tapping position 0 assumes the typed text leaves the wanted vehicle first in the list.
		tap(form.findViewById(list), 0);
	}

	/** Taps the search button and picks the vehicle from the names offered; gives the trip list. */
	private static ListView chooseVehicle(TripReport report, String name) {
		report.findViewById(R.id.sea).performClick();
		ListView names = report.findViewById(R.id.listvehiclename);
		for (int i = 0; i < names.getCount(); i++)
			if (names.getItemAtPosition(i).equals(name)) {
				// The list item must equal the name exactly. If nothing matches, nothing is tapped
				// and the trip list is returned as it was.
				tap(names, i);
				break;
			}
		return report.findViewById(R.id.details);
	}

	/** Taps the field and answers the date (year, month, day) or time (hour, minute) picker it opens. */
	/** Year, month and day of day n of the server's positions. */
	private static int[] date(int n) {
		// plusDays carries over the ends of months and years, so any offset gives a valid date.
		LocalDate d = TrackingServer.FIRST_DAY.plusDays(n);
		// The month is 1-based here; pick subtracts 1 because the pickers take a 0-based month.
		return new int[] { d.getYear(), d.getMonthValue(), d.getDayOfMonth() };
	}

	/**
	 * Answers whichever dialog opened last. A TimePickerDialog takes hour and minute, and a
	 * DatePickerDialog takes year, month and day. Any other dialog must hold a DatePicker with id
	 * dialog_datepicker. The positive button then confirms the choice.
	 */
	private static void pick(View screen, int field, int... value) {
		screen.findViewById(field).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// value needs two entries for a time and three for a date; fewer throws
		// ArrayIndexOutOfBoundsException.
		if (picker instanceof TimePickerDialog)
			((TimePickerDialog) picker).updateTime(value[0], value[1]);
		else if (picker instanceof DatePickerDialog)
			((DatePickerDialog) picker).updateDate(value[0], value[1] - 1, value[2]);
		else
			((DatePicker) picker.findViewById(R.id.dialog_datepicker)).updateDate(value[0], value[1] - 1, value[2]);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * Matches markers by icon resource id and returns the first match; if none matches, the test
	 * fails with an AssertionError.
	 */
	private static Marker flag(GoogleMap map, int icon) {
		for (Marker m : map.getMarkers())
			if (m.getIcon().resourceId == icon)
				return m;
		throw new AssertionError("no flag on the map");
	}

	private static String at(LatLng p) {
		// Doubles are joined as Java prints them, so positions are compared as text, for example
		// "22.5839,88.3425".
		return p.latitude + "," + p.longitude;
	}
}
