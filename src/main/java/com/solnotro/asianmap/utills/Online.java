/*
 * Forwards to VTSUtills.isNetworkAvailable, which is true only when an active network is
 * connected.
 */
package com.solnotro.asianmap.utills;

import android.content.Context;

public class Online {

	public static boolean isOnline(Context context) {
		return VTSUtills.isNetworkAvailable(context);
	}
}
