/*
 * Closes right after launch, first dismissing notification 0 when the intent's "value1" extra
 * equals 2; any other or missing value just finishes.
 */
package com.solnotro.asianmap;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BlankActivity2 extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		int value = intent.getIntExtra("value1", 0);
		System.out.println(":2 VALUE1 " + value);
		if (value == 2) 
		{
			NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancelling only removes a notification that was posted with this same id, 0.
			nm.cancel(0);
			finish();
		}
		else 
		{
			finish();
		}

	}

}
