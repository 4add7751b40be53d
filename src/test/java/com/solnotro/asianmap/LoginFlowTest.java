/*
 * Tests the login page beyond a plain login. It covers remember-me filling the fields after a
 * logout, a logged-in user going straight to the dashboard, the password visibility toggle, a
 * reply that lacks a needed feature, and an unreachable server. Most tests drive MainActivity
 * through Robolectric; one hands a built ServiceResponse to onTaskFinish instead of going through
 * the server.
 */
package com.solnotro.asianmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.utills.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import trackingserver.TrackingServer;

public class LoginFlowTest extends AppTestCase {

	@Test
	public void rememberMeFillsTheFieldsNextTime() {
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		((EditText) login.findViewById(R.id.username)).setText("demo");
		((EditText) login.findViewById(R.id.password)).setText("demo123");
		// Ticking remember me before tapping Login is what makes the next login page fill the
		// fields.
		login.findViewById(R.id.checkBox1).performClick();
		login.findViewById(R.id.login_btn).performClick();
		// The started GCMIntentService is run by hand, then the test waits for the user name
		// preference, so the login has finished before the preferences are cleared.
		runStartedService(GCMIntentService.class);
		waitFor(() -> myPref().getString("userNamePreference", null) != null);
		myPref().edit().clear().commit(); // logged out
		// The fields come back filled even though myPref was cleared, so the remembered values are
		// kept outside that preference file.
		MainActivity next = Robolectric.setupActivity(MainActivity.class);
		assertEquals("demo", text(next, R.id.username));
		assertEquals("demo123", text(next, R.id.password));
		assertTrue(((CheckBox) next.findViewById(R.id.checkBox1)).isChecked());
		// the remembered password stays out of the phone's backups
		assertEquals(0, app().getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
	}

	@Test
	public void loggedInUserGoesStraightToTheDashboard() {
		logIn("demo", "demo123");
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		Intent dashboard = shadowOf(login).getNextStartedActivity();
		assertEquals(Fragmentum.class.getName(), dashboard.getComponent().getClassName());
		assertEquals("demo", dashboard.getStringExtra(Constants.USERNAME));
		// isFinishing shows that the login page closes itself once it hands over to the dashboard.
		assertTrue(login.isFinishing());
	}

	@Test
	public void eyeIconShowsAndHidesThePassword() {
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		EditText password = login.findViewById(R.id.password);
		login.findViewById(R.id.passwordoption).performClick();
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		login.findViewById(R.id.passwordoption).performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void replyWithoutAFeatureIsAlerted() {
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		ServiceResponse reply = new ServiceResponse();
		// The reply has status 200 and a user, but its Features hold only S1; the page treats this
		// as a server problem and stays open.
		reply.setResponseMessage("LOGIN_METHODResponse{LOGIN_METHODResult={\"ResultStatus\":{\"StatusCode\":200},"
				+ "\"Result\":{\"UserName\":\"Rahul Sen\",\"Features\":{\"S1\":1}}}; }");
		login.onTaskFinish(reply);
		assertEquals("There is a problem on server. Please try again.", alertMessage());
		assertFalse(login.isFinishing());
	}

	@Test
	public void unreachableServerEndsInTheTasksMessage() throws Exception {
		// Stopping the local server makes the login request fail; the finally block restarts it so
		// that later tests can still reach it.
		TrackingServer.start().stop();
		try {
			typeLogin("demo", "demo123");
			assertEquals("Error Found", alertMessage());
		} finally {
			TrackingServer.start();
		}
	}
}
