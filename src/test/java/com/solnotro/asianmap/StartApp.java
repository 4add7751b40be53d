/*
 * Runs the app from its launcher activity as a phone opens it and saves a picture of the first
 * screen shown after permissions. The tracking server is started first. Permissioms is set up,
 * every permission it asked for is granted and reported back as granted, and the activity it
 * starts next is built from that Intent's class name. The screen is laid out at 480 by 800 pixels,
 * drawn with native graphics into a PNG, and the texts or hints of its visible TextViews are
 * printed.
 */
package com.solnotro.asianmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import trackingserver.TrackingServer;

/** The README's start: the launcher as the phone opens it, the permission step answered, the first screen saved to target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TrackingServer.start();
		Permissioms launcher = Robolectric.setupActivity(Permissioms.class);
		String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
		shadowOf(launcher.getApplication()).grantPermissions(asked);
		// A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so every
		// permission reads as granted.
		int[] granted = new int[asked.length];
		launcher.onRequestPermissionsResult(shadowOf(launcher).getLastRequestedPermission().requestCode, asked, granted);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		// The class is loaded by name, so whichever screen the launcher chose is the one that
		// runs.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Runs the tasks the screen posted while starting, so they are done before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		// Measure and layout are done by hand at exactly 480 by 800, so the picture always has the
		// bitmap's size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory. If target does not exist,
		// FileOutputStream throws FileNotFoundException.
		File png = new File("target/first-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName() + ", saved to " + png);
		printTexts(root);
	}

	/**
	 * Walks the view tree depth first. A visible TextView prints its text, or its hint in brackets
	 * when the text is empty and a hint is set.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0 || hint != null)
				System.out.println("  " + (text.length() > 0 ? text : "[" + hint + "]"));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
