/*
 * Forwards each shared-preference change, with its preferences object and key, to
 * handlePreferenceChanged on the SettingsActivity it was constructed with.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.SharedPreferences;

class SettingsPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
   
	final SettingsActivity settingsActivity;
	
	SettingsPreferenceListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
		settingsActivity.handlePreferenceChanged(sharedPreferences,  key);
		
	}
	
}
