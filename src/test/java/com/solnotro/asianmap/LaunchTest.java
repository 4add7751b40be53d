package com.solnotro.asianmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class LaunchTest extends AppTestCase {

	/** Opens the launcher and answers its permission request as the user does: the first permission, then the rest. */
	private static Permissioms answer(int first, int rest) {
		// The launcher asks for its permissions as soon as it is set up.
		Permissioms launcher = Robolectric.setupActivity(Permissioms.class);
		ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
		// Every answer is `rest` except the first, which is overridden next.
		int[] results = new int[asked.requestedPermissions.length];
		Arrays.fill(results, rest);
		results[0] = first;
		// The granted permissions are also given to the application, so a later permission check
		// agrees with the results passed in.
		for (int i = 0; i < results.length; i++)
			if (results[i] == PackageManager.PERMISSION_GRANTED)
				shadowOf(launcher.getApplication()).grantPermissions(asked.requestedPermissions[i]);
		launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
		return launcher;
	}

	@Test
	public void grantedPermissionsOpenTheLoginPage() {
		Permissioms launcher = answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
		assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		// the next launch, permissions already held, goes straight to the login page
		Permissioms again = Robolectric.setupActivity(Permissioms.class);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deniedPermissionsAreToasted() {
		// Denying only the rest, or everything, both lead to the toast.
		for (int first : new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED }) {
			ShadowToast.reset();
			Permissioms launcher = answer(first, PackageManager.PERMISSION_DENIED);
			assertEquals("PERMISSIONS Denied", ShadowToast.getTextOfLatestToast());
			// the last thing started is still the permission request: no login page
			assertNull(shadowOf(launcher).getNextStartedActivity().getComponent());
		}
	}
}
