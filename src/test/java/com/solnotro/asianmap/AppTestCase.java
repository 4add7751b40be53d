package com.solnotro.asianmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.solnotro.asianmap.model.NavDrawerItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import trackingserver.TrackingServer;

/** Runs the app against the tracking server replacement: logs in as a user does and waits for the app's tasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * One server serves every test in the class.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TrackingServer.start();
	}

	/** The app keeps its database helper in a static field: each test's phone gets its own. */
	@Before
	public void newDatabase() throws Exception {
		// Clearing the singleton makes getInstance build a helper on this test's app context.
		// Otherwise it would reuse the previous test's database.
		Field instance = PersistenceManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences myPref() {
		return app().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
	}

	/** Day n (0 to 2) of the tracking server's positions, in the given pattern. */
	protected static String day(int n, String pattern) {
		// Example: n = 1 with "yyyy-MM-dd" gives the date of the day after FIRST_DAY.
		return TrackingServer.FIRST_DAY.plusDays(n).format(DateTimeFormatter.ofPattern(pattern));
	}

	/** Types the credentials on the login page and taps Login; the phone runs the GCM registration it asks for. */
	protected static MainActivity typeLogin(String user, String password) {
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		// Robolectric only records started services, so the GCM registration is run here by hand.
		runStartedService(GCMIntentService.class);
		return login;
	}

	/** Logs in and waits until the app has stored the user and opened the dashboard. */
	protected static Intent logIn(String user, String password) {
		MainActivity login = typeLogin(user, password);
		// The user name preference is written once login has succeeded.
		waitFor(() -> myPref().getString("userNamePreference", null) != null);
		// The dashboard intent is the activity the login screen started.
		return shadowOf(login).getNextStartedActivity();
	}

	/** Runs the service that the app last started, as the phone would. */
	protected static void runStartedService(Class<? extends android.app.Service> type) {
		Intent started = shadowOf(app()).getNextStartedService();
		// When nothing was started, nothing runs.
		if (started != null)
			Robolectric.buildService(type, started).create().startCommand(0, 1);
	}

	/** Lets the app's background tasks and main thread run until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) {
		// The limit is 20 seconds. The 20 ms sleep lets background threads move between
		// main-looper idles.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end)
					fail("timed out waiting for the app");
				// idle runs work posted to the main thread, such as results handed back by
				// background tasks.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// fail throws an AssertionError, which is an Error and passes this catch unchanged.
			// Exceptions from the condition become failures.
			throw new AssertionError(e);
		}
	}

	/** Waits for the app's alert (not its progress dialog) and gives its message. */
	protected static String alertMessage() {
		// ProgressDialog extends AlertDialog, so it must be excluded explicitly.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start and resume before returning.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the dashboard the login started and waits until Home has listed the user's vehicles. */
	protected static Fragmentum dashboard(Intent login) {
		Fragmentum f = start(Fragmentum.class, login);
		// The adapter appears only after Home's device list request has finished.
		waitFor(() -> f.findViewById(R.id.deviceList) != null && ((GridView) f.findViewById(R.id.deviceList)).getAdapter() != null);
		return f;
	}

	/** Taps the drawer item with that title and gives the screen the dashboard then shows. */
	protected static Fragment openDrawerItem(Fragmentum dashboard, String title) {
		ListView drawer = dashboard.findViewById(R.id.list_slidermenu);
		for (int i = 0; i < drawer.getCount(); i++)
			if (((NavDrawerItem) drawer.getItemAtPosition(i)).getTitle().equals(title))
				tap(drawer, i);
		// Lets the fragment transaction commit, so the frame holds the new screen.
		shadowOf(Looper.getMainLooper()).idle();
		return dashboard.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** Taps a row of a list, as its adapter draws it. */
	protected static void tap(AdapterView<?> list, int position) {
		// The drawn row is passed in, so handlers reading view.getTag() get that row's item. The
		// id equals the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps a button of the latest alert and lets the main thread run the click the dialog hands on. */
	protected static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// The dialog posts its click handler, so it runs only once the main looper idles.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Gives the text of the TextView with that id in an activity or a view. */
	protected static String text(Object screen, int id) {
		// Anything other than a View or an Activity throws ClassCastException.
		View v = screen instanceof View ? ((View) screen).findViewById(id) : ((Activity) screen).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** Gives the first column of the rows the query finds in the app's database. */
	protected static List<String> stored(String sql) {
		List<String> values = new ArrayList<String>();
		// try-with-resources closes the cursor. Values are read as strings whatever their column
		// type.
		try (Cursor c = PersistenceManager.getInstance(app()).getReadHandle().rawQuery(sql, null)) {
			while (c.moveToNext())
				values.add(c.getString(0));
		}
		return values;
	}

	/** Gives the GoogleMap of a screen's map fragment (R.id.map) or of a map view, as getMapAsync hands it over. */
	protected static GoogleMap mapOf(Object holder) {
		GoogleMap[] map = new GoogleMap[1];
		// A lambda can only capture effectively final locals, so the map is passed out through a
		// one-slot array.
		OnMapReadyCallback keep = m -> map[0] = m;
		if (holder instanceof FragmentActivity)
			((SupportMapFragment) ((FragmentActivity) holder).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(keep);
		else
			((com.google.android.gms.maps.MapView) holder).getMapAsync(keep);
		// The map is delivered through the main looper. The result stays null if it has not been
		// delivered.
		shadowOf(Looper.getMainLooper()).idle();
		return map[0];
	}

	/** Puts the phone's last known GPS position at the point, where the app's my-location menu finds it. */
	protected static void placePhone(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** Takes the pending hand-over of a map that the given map view or fragment posted off the main thread's queue, to run it later. */
	protected static Runnable holdMap(Class<?> maker) {
		// Walks the main queue's private message list. A lambda declared in maker has a class name
		// starting with maker's name plus "$$". With no match the walk ends in a
		// NullPointerException.
		Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
		while (!String.valueOf(m.getCallback()).startsWith(maker.getName() + "$$"))
			m = ReflectionHelpers.getField(m, "next");
		Runnable handOver = m.getCallback();
		// The queued message is left in place but does nothing when run. The real hand-over
		// happens only when the test runs the returned Runnable.
		ReflectionHelpers.setField(m, "callback", (Runnable) () -> {});
		return handOver;
	}

	/** Taps the marker and gives the text of the info window the app opens on it. */
	protected static String infoWindow(GoogleMap map, Marker marker) {
		map.clickMarker(marker);
		waitFor(() -> map.getInfoWindowMarker() == marker && map.getInfoWindow() != null);
		return text(map.getInfoWindow(), R.id.info);
	}

	/** Picks satellite, then terrain, in the screen's menu and checks that the map follows. */
	protected static void assertMenuMapTypes(Activity screen, GoogleMap map) {
		shadowOf(screen).clickMenuItem(R.id.satelite_view2);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		shadowOf(screen).clickMenuItem(R.id.tarran_view2);
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
	}

	/** Checks that a point on the map is at that latitude and longitude. */
	protected static void assertAt(double latitude, double longitude, LatLng point) {
		// A tolerance of 1e-6 degrees is about 0.11 m of latitude.
		assertEquals(latitude, point.latitude, 1e-6);
		assertEquals(longitude, point.longitude, 1e-6);
	}
}
