package com.alvarex.eDrawingsAndroid;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/***
 * This class is the listener for the smooth transitions check box option in the settings screen.
 * When clicked the state of the smooth transitions preference will be set to true or false depending on its current value.
 * 
 * ***/
class SmoothTransitionsClickListener implements Preference.OnPreferenceClickListener
{
	final CheckBoxPreference chkBoxPref;
	
	/**
	 * The fragment argument is not kept.
	 */
	SmoothTransitionsClickListener(SettingsFragment fragment, CheckBoxPreference checkBoxPrefence)
	{
		chkBoxPref = checkBoxPrefence;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
	
		// A check box preference toggles itself in onClick before this listener runs, so
		// isChecked() already returns the new state.
		if(chkBoxPref.isChecked())
		{
			EdwSettings.setSmoothTransitions(true);
		}
		else
		{
			EdwSettings.setSmoothTransitions(false);
		}
		
		// True marks the click as handled.
		return true;
		
	}
}
