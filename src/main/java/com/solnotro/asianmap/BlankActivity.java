/*
 * Shows no UI of its own: when the launch intent's "value" extra is 1, it dismisses notification 0
 * and opens a view intent; any other value just closes the activity.
 */
package com.solnotro.asianmap;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class BlankActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// A missing extra yields 0, which takes the plain finish path.
		int value = intent.getIntExtra("value", 0);
		System.out.println(": VALUE " + value);
		if (value == 1) 
		{
			NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(0);
			finish();
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("")));
		} 
		else 
		{
			finish();
		}

	}

}
