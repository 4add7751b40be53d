/*
 * Tests three map screens. These are MapView, opened for one vehicle from the home grid or from
 * stored rows; DeviceListDataBase, which lists a device's stored positions; and
 * FragmentAllVehicles, which draws every vehicle from the dashboard drawer. Data comes from the
 * local tracking server after a demo login, from rows the test inserts with store, or from replies
 * handed straight to a GetDeviceTask. onlyMarker links the screens: it starts MapView with the
 * intent a screen launched and returns its single marker. Other tests pause the task executor or
 * hold the map callback to force an order of events, or switch off the server or network to reach
 * failure paths.
 */
package com.solnotro.asianmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.solnotro.asianmap.model.NavDrawerItem;
import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.utills.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import trackingserver.TrackingServer;

/** Jobs 6, 10 and 12: one vehicle on the map, its last locations, all vehicles on a map. */
public class MapScreensTest extends AppTestCase {

	@Test
	public void tappingAVehicleInHomeShowsItOnTheMap() {
		Fragmentum dashboard = dashboard(logIn("demo", "demo123"));
		// Tapping the first cell of the home grid must start MapView; onlyMarker checks that and
		// opens it.
		tap(dashboard.findViewById(R.id.deviceList), 0);

		Marker vehicle = onlyMarker(shadowOf(dashboard).getNextStartedActivity());
		assertAt(22.5769, 88.4326, vehicle.getPosition());
		assertEquals("WB 04 B 7001", vehicle.getTitle());
		assertTrue(vehicle.getSnippet(), vehicle.getSnippet().startsWith("Status : Stop\nSpeed : 0.0 Km/Hr"
				+ "\nDateTime : " + day(2, "yyyy-MM-dd 08:30:00")));
	}

	@Test
	public void lastLocationListsTheDevicesTenLatestStoredRowsAndOpensOneOnTheMap() {
		dashboard(logIn("demo", "demo123")); // Home stores each vehicle's latest position: 7003's at day 2 09:20
		PersistenceManager db = PersistenceManager.getInstance(app());
		// Twelve rows are inserted at hours 06 to 17, older than Home's row; with Home's row, 7003
		// then has thirteen rows, of which the list shows ten.
		for (int i = 0; i < 12; i++)
			store(db, "7003", i);

		DeviceListDataBase lastLocations = start(DeviceListDataBase.class,
				new Intent().putExtra(Constants.DEVICEID, "7003"));
		AdapterView<?> rows = lastLocations.findViewById(R.id.device_list_database_id);
		assertEquals(10, rows.getAdapter().getCount()); // the nine latest of the twelve, then Home's
		// Index 9 is the last row, Home's row from the server, so the opened map shows that row's
		// title, position and distance rather than an inserted one.
		tap(rows, 9);

		Intent opened = shadowOf(lastLocations).getNextStartedActivity();
		assertEquals("1", opened.getStringExtra(Constants.IGNITION)); // the stored ignition
		Marker row = onlyMarker(opened);
		assertEquals("WB 02 K 7003", row.getTitle());
		assertAt(22.5535, 88.3526, row.getPosition());
		assertTrue(row.getSnippet(), row.getSnippet().endsWith("\nDistance : 53.1 Kms")); // the stored distance
	}

	@Test
	public void allVehiclesShowsEachByTypeAndStatusZoomsOnSearchAndGivesAddresses() {
		Fragmentum dashboard = start(Fragmentum.class, logIn("demo", "demo123"));
		Fragment shown = openDrawerItem(dashboard, "View All Vehicles");
		assertTrue(shown instanceof FragmentAllVehicles);
		GoogleMap map = mapOf(shown.getView().findViewById(R.id.map));
		// Markers appear only after the vehicle list request returns, so the test waits for all
		// three.
		waitFor(() -> map.getMarkers().size() == 3);

		List<Integer> icons = new ArrayList<Integer>();
		for (Marker m : map.getMarkers())
			icons.add(m.getIcon().resourceId);
		// bus stopped, truck not working, bike in motion
		assertEquals(Arrays.asList(R.drawable.bus_21_0, R.drawable.blue_truck, R.drawable.bike_22_0), icons);
		// The camera is centred on the box around the vehicles: halfway between the lowest and
		// highest latitude, (22.47 + 22.5769) / 2, and likewise for longitude.
		assertAt((22.47 + 22.5769) / 2, (88.11 + 88.4326) / 2, map.getCameraTarget());

		((EditText) shown.getView().findViewById(R.id.autoSearchmap)).setText("7003");
		AdapterView<?> found = shown.getView().findViewById(R.id.listViewVehicle);
		// Searching 7003 leaves a single match, and tapping it must move the camera to that
		// vehicle's position.
		assertEquals(1, found.getAdapter().getCount());
		tap(found, 0);
		assertAt(22.5535, 88.3526, map.getCameraTarget());

		String info = infoWindow(map, map.getMarkers().get(0));
		assertTrue(info, info.startsWith("WB 04 B 7001") && info.endsWith("Salt Lake Sector V, Kolkata"));

		assertMenuMapTypes(dashboard, map);
	}

	/** The list task gets a reply whose first vehicle has no position yet (the demo server always has one). */
	@Test
	public void allVehiclesDrawsTheOthersWhenOneHasNoLastLocation() {
		Fragment shown = openDrawerItem(start(Fragmentum.class, logIn("demo", "demo123")), "View All Vehicles");
		GoogleMap map = mapOf(shown.getView().findViewById(R.id.map));
		waitFor(() -> map.getMarkers().size() == 3);
		ServiceResponse reply = new ServiceResponse();
		// The first entry has no LastLocation and the second has only a latitude; 7001 being drawn
		// last shows the entry without a position did not stop the drawing.
		reply.setResponseMessage("{\"ResultStatus\":{\"StatusCode\":200},\"Result\":[{\"DeviceID\":\"7009\",\"VehicleType\":1},"
				+ "{\"DeviceID\":\"7001\",\"DisplayName\":\"WB 04 B 7001\",\"VehicleType\":1,\"LastLocation\":{\"Latitude\":22.5}}]}");
		FragmentAllVehicles.GetDeviceTask task = ((FragmentAllVehicles) shown).new GetDeviceTask(shown.getActivity());
		// The task's callbacks are called directly, in AsyncTask's order, on the fragment's own
		// inner task.
		task.onPreExecute();
		task.onPostExecute(reply);
		assertTrue(map.getMarkers().get(map.getMarkers().size() - 1).getTitle().startsWith("WB 04 B 7001"));
	}

	@Test
	public void allVehiclesClearsTheSearchBeforeTheListAndDrawsAMapThatComesAfterIt() {
		Fragmentum dashboard = start(Fragmentum.class, logIn("demo", "demo123"));
		// The paused executor keeps the vehicle list task from running until runAll is called.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks); // the vehicle list waits
		ListView drawer = dashboard.findViewById(R.id.list_slidermenu);
		for (int i = 0; i < drawer.getCount(); i++)
			if (((NavDrawerItem) drawer.getItemAtPosition(i)).getTitle().equals("View All Vehicles"))
				tap(drawer, i);
		// The drawer tap only queues the fragment transaction; running it puts FragmentAllVehicles
		// into the frame container.
		dashboard.getFragmentManager().executePendingTransactions();
		Fragment shown = dashboard.getFragmentManager().findFragmentById(R.id.frame_container);
		Runnable mapReady = holdMap(com.google.android.gms.maps.MapView.class); // the map comes after the list

		// Clearing the search while the list is still held must leave the search result list
		// empty.
		shown.getView().findViewById(R.id.cross_btn).performClick();
		assertEquals(0, ((AdapterView<?>) shown.getView().findViewById(R.id.listViewVehicle)).getAdapter().getCount());

		// Running the tasks and idling the main looper delivers the list; only then does the held
		// map callback run, so the three markers show that vehicles are drawn even when the map
		// arrives after the list.
		tasks.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		mapReady.run();
		assertEquals(3, mapOf(shown.getView().findViewById(R.id.map)).getMarkers().size());
	}

	@Test
	public void allVehiclesAlertsAFailedAddressLookup() throws Exception {
		Fragment shown = openDrawerItem(start(Fragmentum.class, logIn("demo", "demo123")), "View All Vehicles");
		GoogleMap map = mapOf(shown.getView().findViewById(R.id.map));
		waitFor(() -> map.getMarkers().size() == 3);
		TrackingServer.start().stop();
		try {
			// With the server stopped, the address lookup started by a marker click fails and must
			// end in the maintenance alert.
			map.clickMarker(map.getMarkers().get(0));
			assertEquals("The server is under maintenance. Please try again.", alertMessage());
		} finally {
			TrackingServer.start();
		}
	}

	@Test
	public void allVehiclesOpenedOfflineResumesWhenTheNetworkIsBack() {
		ActivityController<Fragmentum> dashboard = Robolectric.buildActivity(Fragmentum.class, logIn("demo", "demo123")).setup();
		ConnectivityManager network = (ConnectivityManager) dashboard.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// The saved network info is put back later; with no active network, opening the screen
		// must toast the connection message.
		shadowOf(network).setActiveNetworkInfo(null);
		Fragment shown = openDrawerItem(dashboard.get(), "View All Vehicles");
		assertEquals("Please Connect to the internet ", ShadowToast.getTextOfLatestToast());

		shadowOf(network).setActiveNetworkInfo(online);
		dashboard.pause().resume();
		assertTrue(shown.isResumed());
	}

	/** An older row for the device, with no distance: hour 6 + i of 2026-12-01, moving north. */
	private static void store(PersistenceManager db, String device, int i) {
		// %02d pads the hour, so i = 3 gives 09:00:00 and text order matches time order; i = 11
		// gives latitude 22.61.
		ContentValues row = new ContentValues();
		row.put(Constants.DeviceId_Column, device);
		row.put(Constants.DisplayName_Column, "WB 11 T " + device);
		row.put(Constants.DeviceType_Column, 2);
		row.put(Constants.DateTime_Column, String.format("2026-12-01 %02d:00:00", 6 + i));
		row.put(Constants.Latitude_Column, 22.50 + i / 100.0);
		row.put(Constants.Longitude_Column, 88.32);
		row.put(Constants.Heading_Column, 0.0);
		row.put(Constants.SpeedKPH_Column, 20.0);
		row.put(Constants.ACStatus_Column, false);
		row.put(Constants.Ignition_Column, 1);
		row.put(Constants.Status_Column, "2");
		row.put(Constants.AcStatus1_Column, 2);
		row.put(Constants.Temperature_Column, -18.5);
		row.put(Constants.Vehicle_type, 2);
		db.insertValues(db.getWriteHandle(), Constants.LocationDetails_Table, null, row);
	}

	/** Opens MapView with the intent a screen started and gives the one marker it shows. */
	private static Marker onlyMarker(Intent started) {
		// Checks that the intent targets MapView before starting it, then requires exactly one
		// marker on its map.
		assertEquals(MapView.class.getName(), started.getComponent().getClassName());
		MapView screen = start(MapView.class, started);
		List<Marker> markers = mapOf(screen).getMarkers();
		assertEquals(1, markers.size());
		return markers.get(0);
	}
}
