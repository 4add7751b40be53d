/*
 * Checks that a successful login starts the dashboard and stores the user's data, and that a wrong
 * password shows the server's own message in an alert.
 */
package com.solnotro.asianmap;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class LoginTest extends AppTestCase {

	@Test
	public void loginStoresTheUserAndOpensTheDashboard() {
		Intent dashboard = logIn("demo", "demo123");
		assertEquals(Fragmentum.class.getName(), dashboard.getComponent().getClassName());
		assertEquals("Rahul Sen", myPref().getString("namePreference", null));
		assertEquals("P101", myPref().getString("partnerPreference", null));
		// The default of 10 differs from the expected 1, so the assertion proves the key was
		// actually written.
		assertEquals(1, myPref().getInt("S13IgnitionPreference", 10));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		typeLogin("demo", "nope");
		assertEquals("Invalid user name or password", alertMessage());
	}
}
