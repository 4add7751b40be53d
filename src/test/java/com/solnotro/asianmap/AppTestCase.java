package com.solnotro.asianmap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import trackingserver.TrackingServer;

/** Runs the app against the tracking server replacement: logs in as a user does and waits for the app's tasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@BeforeClass
	public static void startServer() throws Exception {
		TrackingServer.start();
	}

	/** The app keeps its database helper in a static field: each test's phone gets its own. */
	@Before
	public void newDatabase() throws Exception {
		Field instance = PersistenceManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	protected static SharedPreferences myPref() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
	}

	/** Types the credentials on the login page and taps Login; the phone runs the GCM registration it asks for. */
	protected static MainActivity typeLogin(String user, String password) {
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		runStartedService(GCMIntentService.class);
		return login;
	}

	/** Logs in and waits until the app has stored the user and opened the dashboard. */
	protected static Intent logIn(String user, String password) {
		MainActivity login = typeLogin(user, password);
		waitFor(() -> myPref().getString("userNamePreference", null) != null);
		return shadowOf(login).getNextStartedActivity();
	}

	/** Runs the service that the app last started, as the phone would. */
	protected static void runStartedService(Class<? extends android.app.Service> type) {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (started != null)
			Robolectric.buildService(type, started).create().startCommand(0, 1);
	}

	/** Lets the app's background tasks and main thread run until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end)
					fail("timed out waiting for the app");
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the app's alert (not its progress dialog) and gives its message. */
	protected static String alertMessage() {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
