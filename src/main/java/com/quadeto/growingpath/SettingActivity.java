/*
 * Shows the app's settings screen, built from the setting_preferences XML resource through the
 * platform preference framework.
 */
package com.quadeto.growingpath;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//	Create a defualt preference area
		addPreferencesFromResource(R.xml.setting_preferences);
	}
}
