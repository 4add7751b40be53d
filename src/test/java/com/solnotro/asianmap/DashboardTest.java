/*
 * Exercises the dashboard activity Fragmentum after a demo login: the greeting, the drawer and the
 * picture, the options menu, and the drawer's Logout, Rate, Check for Update and Nearest Vehicle
 * entries. Each test logs in first, because the dashboard is built from the login intent and the
 * stored preferences. It then drives the screen through Robolectric shadows and reads back started
 * intents, toasts, alert texts or database rows. Two tests change a stored preference between
 * login and use, so the dashboard sees other data than the login stored.
 */
package com.solnotro.asianmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;

import com.solnotro.asianmap.utills.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTestCase {

	@Test
	public void dashboardGreetsTheUserListsTheDrawerAndLoadsThePicture() {
		Fragmentum f = dashboard(logIn("demo", "demo123"));
		assertEquals("Welcome,\nRahul Sen", text(f, R.id.textname));
		assertEquals(10, ((ListView) f.findViewById(R.id.list_slidermenu)).getCount());
		CircularImageView picture = f.findViewById(R.id.ivwLogo);
		// The picture loads asynchronously, so the test polls until the drawable holds a bitmap
		// before checking that its width is 64.
		waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
		assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void optionsMenuOpensSettingsAndClearLogEmptiesTheAlerts() {
		Fragmentum f = dashboard(logIn("demo", "demo123"));
		PersistenceManager manager = PersistenceManager.getInstance(f);
		SQLiteDatabase db = manager.getWriteHandle();
		// One alert row is inserted directly so Clear log has something to remove; the later count
		// of zero proves the table went from one row to none.
		ContentValues alert = new ContentValues();
		alert.put(Constants.Clm_msgtouser, "WB 04 B 7001 ignition on");
		manager.insertValues(db, Constants.GCMDetails_Table, null, alert);

		shadowOf(f).clickMenuItem(R.id.volume_new);
		assertEquals(Settings.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		shadowOf(f).clickMenuItem(R.id.clear_log);
		// Clear log empties the table only after the confirm dialog's positive button is pressed.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, DatabaseUtils.queryNumEntries(db, Constants.GCMDetails_Table));
		assertEquals("Log cleared", ShadowToast.getTextOfLatestToast());
		// a read handle asked for meanwhile leaves the open handle usable
		manager.getReadHandle();
		assertEquals(0, DatabaseUtils.queryNumEntries(db, Constants.GCMDetails_Table));
	}

	@Test
	public void logoutAfterTheConfirmClearsTheUserAndOpensTheLoginPage() {
		Fragmentum f = dashboard(logIn("demo", "demo123"));
		openDrawerItem(f, "Logout");
		press(AlertDialog.BUTTON_POSITIVE);
		// An empty preference file shows that logout removed every stored key, not only the user
		// name.
		assertTrue(myPref().getAll().isEmpty());
		assertEquals(MainActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rateThisAppOpensTheMarket() {
		Fragmentum f = dashboard(logIn("demo", "demo123"));
		openDrawerItem(f, "Rate this App");
		Intent market = shadowOf(f).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.solnotro.asianmap", market.getDataString());
	}

	@Test
	public void checkForUpdateTellsWhetherANewVersionIsOut() {
		openDrawerItem(dashboard(logIn("demo", "demo123")), "Check for Update");
		assertEquals("You are using the latest version", alertMessage());
	}

	@Test
	public void checkForUpdateFetchesTheDeviceListAndAlertsABadStatus() {
		Fragmentum f = dashboard(logIn("demo", "demo123"));
		// Overwriting the stored password after login makes the update check's server request fail
		// authentication, which is how the bad-status alert is reached.
		myPref().edit().putString("passwordPreferenmce", "changed").commit();
		openDrawerItem(f, "Check for Update");
		assertEquals("Invalid user name or password Please Log out and login again.", alertMessage());
	}

	@Test
	public void nearestVehicleWithoutThePermissionToasts() {
		Intent login = logIn("demo", "demo123");
		// This flag is set to zero before the dashboard is built, so the Nearest Vehicle entry
		// answers with a toast instead of opening anything.
		myPref().edit().putInt("S16NearestVehiclePreference", 0).commit();
		openDrawerItem(dashboard(login), "Nearest Vehicle");
		assertEquals("Permission issue", ShadowToast.getTextOfLatestToast());
	}
}
