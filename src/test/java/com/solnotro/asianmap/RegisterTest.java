/*
 * Tests the registration form reached from the login page: a new user who is registered and can
 * then log in, a taken user id, an unreachable server, and an empty field. register opens the form
 * through the login page's link, fills the five fields in the order user id, email, password,
 * mobile and date of birth, and submits.
 */
package com.solnotro.asianmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import trackingserver.TrackingServer;

public class RegisterTest extends AppTestCase {

	/** Taps "register me" on the login page, fills the form and taps Register. */
	private static RegisterMe register(String... values) {
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		login.findViewById(R.id.registerme).performClick();
		RegisterMe form = start(RegisterMe.class, shadowOf(login).getNextStartedActivity());
		int[] fields = { R.id.reg_userid, R.id.reg_email, R.id.reg_password, R.id.reg_mobile, R.id.reg_dob };
		// values needs at least five entries in that order; fewer throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i++)
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		form.findViewById(R.id.reg_submit).performClick();
		return form;
	}

	@Test
	public void newUserIsRegisteredAndCanLogIn() {
		// The nanoTime suffix gives a user id the server does not already hold, since a taken id
		// such as demo is refused.
		String user = "rider" + System.nanoTime();
		RegisterMe form = register(user, "rider@mail.example", "ride123", "5550123456", "01-01-1990");
		waitFor(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertTrue(form.isFinishing());
		// Logging in with the new credentials shows that the server accepted the registration.
		assertEquals(Fragmentum.class.getName(), logIn(user, "ride123").getComponent().getClassName());
	}

	@Test
	public void takenUserIdToastsTheServersMessage() {
		RegisterMe form = register("demo", "demo@mail.example", "x1", "5550123456", "01-01-1990");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("FAILURE : User ID already exists", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void unreachableServerIsAlerted() throws Exception {
		// Stopping the server makes the register request fail; the finally block restarts it for
		// later tests.
		TrackingServer.start().stop();
		try {
			RegisterMe form = register("rider", "rider@mail.example", "ride123", "5550123456", "01-01-1990");
			assertEquals("Error Found", alertMessage());
			assertFalse(form.isFinishing());
		} finally {
			TrackingServer.start();
		}
	}

	@Test
	public void emptyFieldIsToastedAndNothingIsSent() {
		// The mobile field, the fourth value, is left empty, so validation stops before any
		// request is sent.
		register("rider", "rider@mail.example", "ride123", "", "01-01-1990");
		assertEquals("Please enter Mobile Number", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog()); // the register task's progress dialog never opened
	}
}
