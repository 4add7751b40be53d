/*
 * Runs the alert flow end to end against the test server. Push messages are fed to
 * GCMIntentService one at a time. The tests then check that the alarm service starts, that the
 * notification groups the pushes, which rows are stored in GCMDetails, and how the screens list
 * those rows or clear them. The setup resets the statics the app keeps, so counts and notification
 * lines do not carry over from one test to the next.
 */
package com.solnotro.asianmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Push alerts into GCMIntentService, and the screens that list the stored ones. */
public class AlertsTest extends AppTestCase {

	/**
	 * Message texts used both as push bodies and as the expected notification lines and list rows.
	 */
	private static final String PARKED = "WB 04 B 7001 moved while parked", DUE = "Renew your plan by 31 Dec",
			SPEEDING = "WB 11 T 7002 over speed";

	/** The phone's state the app keeps in statics starts afresh; the alarm sound is a known medium. */
	@Before
	public void quietPhone() {
		GCMIntentService.numMessages = 0;
		GCMIntentService.list_line.clear();
		Fragmentum.alertcount = 1;
		// Giving each media source an empty MediaInfo lets MyService's player prepare and start
		// whenever a test starts the alarm.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@Test
	public void pushIsStoredNotifiedAndTappingItShowsTheMessageOnTheDashboard() throws Exception {
		logIn("demo", "demo123");
		push(PARKED, "3", "7001", "100");
		// After the first push, the next service started must be the alarm, and the notification
		// title must be in the singular.
		assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals("1 New alert", notification().extras.getString(Notification.EXTRA_TITLE));
		push(DUE, "105", "7002", "105");

		// The second push updates the same notification: its title counts both pushes, and its
		// lines list both messages in arrival order.
		Notification n = notification();
		assertEquals("2 New alerts", n.extras.getString(Notification.EXTRA_TITLE));
		assertArrayEquals(new String[] { PARKED, DUE }, strings(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
		// Both pushes are stored in push order, each with its device ID.
		assertEquals(Arrays.asList(PARKED, DUE), stored("SELECT msgtouser FROM GCMDetails"));
		assertEquals(Arrays.asList("7001", "7002"), stored("SELECT deviceId FROM GCMDetails"));

		// Sending the notification's pending intent starts an activity, which the test then runs
		// as the dashboard; opening it must stop the alarm service.
		n.contentIntent.send();
		start(Fragmentum.class, shadowOf(app()).getNextStartedActivity());
		assertEquals(MyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		String shown = null;
		// Keeps the last alert that is still showing, skipping progress dialogs; it must carry the
		// newest message, not the first.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing())
				shown = shadowOf((AlertDialog) d).getMessage().toString();
		assertEquals(DUE, shown);
	}

	@Test
	public void parkingAlarmWithNoToneToPlayIsToldAndStopsQuietly() {
		// A null MediaInfo makes loading the tone fail, which drives MyService into its catch
		// block.
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		// Destroying the service right after the failed load also checks that onDestroy copes with
		// a player that never played.
		Robolectric.buildService(MyService.class).create().destroy();
		assertEquals("Parking alarm tone could not be played", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void allActivitiesListsTheStoredAlertsNewestFirst() {
		Fragmentum dashboard = dashboard(logIn("demo", "demo123"));
		openDrawerItem(dashboard, "All Activities");
		// With no alerts stored, the screen only shows a toast.
		assertEquals("No Data!", ShadowToast.getTextOfLatestToast());

		push(PARKED, "3", "7001", "100");
		push(SPEEDING, "2", "7002", "1");
		// Reopening the item after the pushes rebuilds the list from the database; the push made
		// second is listed first.
		ListView list = openDrawerItem(dashboard, "All Activities").getView().findViewById(R.id.notification_listview);
		assertEquals(Arrays.asList(SPEEDING, PARKED), rows(list));
	}

	@Test
	public void vehicleAlertsAreListedAndClearedAfterConfirm() {
		push(PARKED, "3", "7001", "100");
		push(SPEEDING, "2", "7002", "1");
		push(DUE, "105", "7001", "105");
		// Two of the three alerts belong to 7001, so only those two are listed, newest first.
		NotificationList screen = start(NotificationList.class,
				new Intent().putExtra("deviceId", "7001").putExtra("vehichle_name", "WB 04 B 7001"));
		assertEquals("Notification for WB 04 B 7001", text(screen, R.id.notification_title));
		assertEquals(Arrays.asList(DUE, PARKED), rows(screen.findViewById(R.id.notification_listview)));

		// RoboMenu lets the test build the screen's menu and pick the clear item without a real
		// action bar.
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onOptionsItemSelected(menu.findItem(R.id.clear_noti_log));
		assertEquals("Are you sure you want to Clear this Log?", alertMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Log cleared", ShadowToast.getTextOfLatestToast());
		// Clearing deletes only this vehicle's rows, so the other device's row stays.
		assertEquals(Arrays.asList("7002"), stored("SELECT deviceId FROM GCMDetails"));
	}

	/** A push message as GCM hands it to the app's service; waits until the service has handled it. */
	private static void push(String message, String type, String device, String status) {
		// Mirrors a GCM delivery, with the message, title, alert type, device ID and status as
		// string extras.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message)
				.putExtra("contentTitle", "Asian Map alert").putExtra("alertType", type).putExtra("deviceID", device)
				.putExtra("alertStatus", status);
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
		// waitFor keeps idling the main looper, so the test returns only once the service has
		// stopped itself.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		// Each row is drawn afresh by the adapter and its textView1 text is read, in list order.
		for (int i = 0; i < list.getCount(); i++)
			texts.add(text(list.getAdapter().getView(i, null, list), R.id.textView1));
		return texts;
	}

	private static Notification notification() {
		// Both pushes above update the notification with ID 1, so this is the one checked.
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	private static String[] strings(CharSequence[] lines) {
		// Notification lines are CharSequences; converting them lets assertArrayEquals compare
		// them with String arrays.
		String[] s = new String[lines.length];
		for (int i = 0; i < lines.length; i++)
			s[i] = lines[i].toString();
		return s;
	}
}
