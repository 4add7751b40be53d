/*
 * Tests two small screens. OpenImage must show a bitmap passed as an intent extra and close on its
 * cross. The two blank activities must cancel notification 0 and finish as they are created. Each
 * blank activity is built from a row giving its class, the extra key it reads and an int value.
 */
package com.solnotro.asianmap;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OtherScreensTest extends AppTestCase {

	@Test
	public void openImageShowsThePictureAndCloses() {
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// Filling the bitmap with one colour gives sameAs real pixel data to compare, not only
		// matching dimensions.
		picture.eraseColor(0xff3366cc);
		OpenImage screen = start(OpenImage.class,
				new Intent(app(), OpenImage.class).putExtra("BitmapImage", picture));
		assertTrue(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.prop)).getDrawable()).getBitmap().sameAs(picture));
		screen.findViewById(R.id.crosss).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void blankScreensCancelTheNotificationAndFinish() {
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Object[][] opened = { { BlankActivity.class, "value", 1 }, { BlankActivity2.class, "value1", 2 } };
		for (Object[] blank : opened) {
			// Notification 0 is posted again before each activity, so the null check shows that
			// this activity cancelled it.
			notifications.notify(0, new Notification());
			Class<? extends Activity> type = (Class<? extends Activity>) blank[0];
			// Only create() is run, so the cancel and the finish must both happen in onCreate.
			Activity screen = Robolectric.buildActivity(type, new Intent(app(), type).putExtra((String) blank[1], (int) blank[2])).create().get();
			assertNull(type.getSimpleName(), shadowOf(notifications).getNotification(0));
			assertTrue(screen.isFinishing());
		}
	}
}
