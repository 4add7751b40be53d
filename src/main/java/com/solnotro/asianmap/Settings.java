/*
 * Shows the preference screen built from the settings XML resource; PreferenceActivity saves the
 * values to the default shared preferences.
 */
package com.solnotro.asianmap;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
