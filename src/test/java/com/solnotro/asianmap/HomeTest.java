/*
 * Tests the home screen shown first in the dashboard. It covers the vehicle grid filled from the
 * server's device list, the search box that filters it, the helpline banner, the long-press action
 * dialog with its ignition command, and the per-user flags that hide drawer and action entries.
 * The fields home and grid are set by openHome and read by vehicles and longPress, so openHome
 * must run before either of them. Some tests skip the server by handing a built reply straight to
 * the home fragment's GetDeviceTask. The last tests check the stored LocationDetails rows and the
 * list adapters on their own.
 */
package com.solnotro.asianmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.solnotro.asianmap.model.NavDrawerItem;
import com.solnotro.asianmap.model.Result;
import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.utills.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import trackingserver.TrackingServer;

/** Home (FragmentHome, the dashboard's first screen): the vehicle grid and the actions on one vehicle. */
public class HomeTest extends AppTestCase {

	/**
	 * Set by openHome; until then this is null, and the helpers below fail with a
	 * NullPointerException if called first.
	 */
	private Fragmentum home;
	private GridView grid;

	private void openHome(String user, String password) {
		home = dashboard(logIn(user, password));
		grid = home.findViewById(R.id.deviceList);
	}

	/**
	 * Reads the display names in grid order from the adapter's Result items, so the list reflects
	 * the current search filter as well as the load.
	 */
	private List<String> vehicles() {
		List<String> names = new ArrayList<String>();
		for (int p = 0; p < grid.getCount(); p++)
			names.add(((Result) grid.getItemAtPosition(p)).getDisplayName());
		return names;
	}

	/** Long-presses a vehicle of the grid (its row view as the grid's adapter makes it) and gives the dialog shown. */
	private Dialog longPress(int position) {
		// The listener is called directly with a row view freshly made by the adapter, and the id
		// argument just repeats the position; the dialog is then taken as the latest one
		// Robolectric recorded.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(position, null, grid), position, position);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Gives the visibility of a dialog child, for example View.VISIBLE or View.GONE, so tests can
	 * check which actions a user is offered.
	 */
	private static int shown(Dialog dialog, int id) {
		return dialog.findViewById(id).getVisibility();
	}

	@Test
	public void homeListsTheVehiclesStoresThemAndTheSearchFilters() {
		openHome("demo", "demo123");
		assertEquals(List.of("WB 04 B 7001", "WB 11 T 7002", "WB 02 K 7003"), vehicles());
		// Each expected row joins the device id and the date-time with a space, as the SQL
		// concatenation does; for example, 7001 is followed by the day-2 date and 08:30:00.
		String last = day(2, "yyyy-MM-dd ");
		assertEquals(List.of("7001 " + last + "08:30:00", "7002 " + last + "09:00:00", "7003 " + last + "09:20:00"),
				stored("SELECT DeviceId || ' ' || DateTime FROM LocationDetails ORDER BY DeviceId"));
		((EditText) home.findViewById(R.id.autoSearch)).setText("t 70");
		// The lower-case filter t 70 finds only the name containing T 7002, so matching ignores
		// case and works on part of the name.
		assertEquals(List.of("WB 11 T 7002"), vehicles());
	}

	@Test
	public void serverAskingForANewLoginSendsBackToTheLoginPage() {
		Intent login = logIn("demo", "demo123");
		// Changing the stored password before the screen starts makes its first device request
		// fail authentication; the screen is started directly rather than through the dashboard
		// helper.
		myPref().edit().putString("passwordPreferenmce", "changed").commit();
		Fragmentum f = start(Fragmentum.class, login);
		// The return to login follows an asynchronous request, so the test waits until some
		// activity has been started before reading it.
		waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		assertTrue(myPref().getAll().isEmpty());
	}

	@Test
	public void helplineBannerOffersACallOrAnSms() {
		openHome("demo", "demo123");
		home.findViewById(R.id.bannertext).performClick();
		assertEquals("Do you want to call a customer support", alertMessage());
		// The negative button places the call and the positive button opens the SMS; the banner is
		// clicked again so that each button is checked on a fresh dialog.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("tel:5550100100", shadowOf(home).getNextStartedActivity().getDataString());
		home.findViewById(R.id.bannertext).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		Intent sms = shadowOf(home).getNextStartedActivity();
		assertEquals("smsto:5550100100", sms.getDataString());
		assertEquals("Service issue, Please Call back on my mobile", sms.getStringExtra("sms_body"));
	}

	@Test
	public void longPressOffersTheVehicleActions() {
		openHome("demo", "demo123");
		Dialog actions = longPress(0);
		assertEquals("WB 04 B 7001", shadowOf(actions).getTitle());
		// The demo user's flags allow all five vehicle actions, so each must be visible.
		for (int id : new int[] { R.id.live_tracking, R.id.route, R.id.getlastlocation, R.id.getignitionstatus, R.id.getparkingstatus })
			assertEquals(View.VISIBLE, shown(actions, id));
	}

	@Test
	public void ignitionOffSendsTheCommandAndToastsTheServersResult() throws Exception {
		openHome("demo", "demo123");
		longPress(0).findViewById(R.id.getignitionstatus).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ignition_off).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("IGNITION OFF command sent to WB 04 B 7001", ShadowToast.getTextOfLatestToast());
		// Besides the toast, the local tracking server must have recorded the command as the
		// device id followed by the command text.
		assertTrue(TrackingServer.start().commands().contains("7001 IGNITION OFF"));
	}

	@Test
	public void flagsHideTheDrawerItemsAndTheVehicleActionsTheUserMayNotUse() {
		// The guest user's flags give a shorter drawer, with exactly these eight titles in this
		// order, and an action dialog that keeps live tracking but hides the ignition and parking
		// actions.
		openHome("guest", "guest123");
		ListView drawer = home.findViewById(R.id.list_slidermenu);
		List<String> items = new ArrayList<String>();
		for (int p = 0; p < drawer.getCount(); p++)
			items.add(((NavDrawerItem) drawer.getItemAtPosition(p)).getTitle());
		assertEquals(List.of("Home", "View All Vehicles", "History Replay", "Logout", "All Activities", "Check for Update",
				"Settings", "Rate this App"), items);
		Dialog actions = longPress(0);
		assertEquals(View.VISIBLE, shown(actions, R.id.live_tracking));
		assertEquals(View.GONE, shown(actions, R.id.getignitionstatus));
		assertEquals(View.GONE, shown(actions, R.id.getparkingstatus));
	}

	/** Home's task gets a list whose first vehicle has no position yet (the demo server always has one). */
	@Test
	public void aVehicleWithNoLastLocationIsListedAndLiveTrackedAndTheOthersStored() {
		openHome("demo", "demo123");
		// The reply's first entry has no LastLocation at all and its second has only a date-time,
		// so the task must cope with missing position data.
		ServiceResponse reply = new ServiceResponse();
		reply.setResponseMessage("{\"ResultStatus\":{\"StatusCode\":200},\"AppVer\":2,\"Add\":\"\",\"IsLR\":0,\"ImgURL\":\""
				+ Fragmentum.imgurl + "\",\"Result\":[{\"DeviceID\":\"7009\",\"DisplayName\":\"WB 09 N 7009\",\"VehicleType\":1},"
				+ "{\"DeviceID\":\"7001\",\"LastLocation\":{\"DateTime\":\"2026-12-09 10:00:00\"}}]}");
		// The inner task is created on the fragment held in the frame container; onPreExecute runs
		// before onPostExecute, in the same order AsyncTask would use.
		FragmentHome.GetDeviceTask task = ((FragmentHome) home.getFragmentManager().findFragmentById(R.id.frame_container)).new GetDeviceTask(home);
		task.onPreExecute();
		task.onPostExecute(reply);
		// Exactly one stored row carries the reply's new date-time, the one from the entry that
		// had a location.
		assertEquals(List.of("2026-12-09 10:00:00"), stored("SELECT DateTime FROM LocationDetails WHERE DateTime LIKE '2026-12-09%'"));
		// Position 0 is now the 7009 entry that has no location, and live tracking still starts
		// with its id.
		longPress(0).findViewById(R.id.live_tracking).performClick();
		assertEquals("7009", shadowOf(home).getNextStartedActivity().getStringExtra("live_tracking"));
	}

	@Test
	public void theOtherVehicleListsDrawAVehicleWithNoLastLocation() {
		// A default Result has no last location; both adapters must still build a row and show an
		// empty date.
		ArrayList<Result> list = new ArrayList<Result>(List.of(new Result()));
		for (BaseAdapter a : new BaseAdapter[] { new Adapter_LastLocation(app(), list), new DeviceListAdapterNew(app(), list) })
			assertEquals("", text(a.getView(0, null, null), R.id.dateView));
	}

	@Test
	public void storedPositionsAreKeptToTheLatestTenPerVehicle() {
		PersistenceManager manager = PersistenceManager.getInstance(app());
		SQLiteDatabase db = manager.getWriteHandle();
		// Thirteen rows are inserted: hour 9 for 7002 and hours 10 to 21, twelve rows, for 7001.
		// Trimming to ten drops 7001's hours 10 and 11, leaving 12:00:00 as its oldest. 7002's
		// single row survives because the limit applies per device.
		for (int h = 9; h < 22; h++) {
			ContentValues row = new ContentValues();
			row.put(Constants.DeviceId_Column, h == 9 ? "7002" : "7001");
			row.put(Constants.DateTime_Column, "2026-12-01 " + h + ":00:00");
			manager.insertValues(db, Constants.LocationDetails_Table, null, row);
		}
		assertEquals(10, stored("SELECT DateTime FROM LocationDetails WHERE DeviceId='7001'").size());
		assertEquals("2026-12-01 12:00:00", stored("SELECT MIN(DateTime) FROM LocationDetails WHERE DeviceId='7001'").get(0));
		assertEquals(List.of("2026-12-01 9:00:00"), stored("SELECT DateTime FROM LocationDetails WHERE DeviceId='7002'"));
	}
}
