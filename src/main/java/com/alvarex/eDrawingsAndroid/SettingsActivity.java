package com.alvarex.eDrawingsAndroid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Hosts SettingsFragment, and hands the stored settings to EdwSettings: all of them when the
 * main screen or the viewer starts (initSettings), and each one again when it changes
 * (handlePreferenceChanged).
 */
public class SettingsActivity extends Activity {

	// Member fields
	/**
	 * Kept in a field: shared preferences hold their change listeners only weakly.
	 */
	private SettingsPreferenceListener mPreferenceListener;

	private static final String[] SETTINGS_KEYS = { "Smooth Transitions", "Shadows", "Use Anti-aliasing",
			"distance", "angle", "ReviewName", "ReviewPhone", "ReviewEMail", "ReviewColor",
			"ReviewLineWeight", "ReviewFontSize" };

	/**
	 * Loads every stored setting into EdwSettings. Settings never stored keep the engine's values.
	 */
	public static void initSettings(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		for (String key : SETTINGS_KEYS) {
			handlePreferenceChanged(sharedPreferences, key);
		}
	}

	/**
	 * Copies one stored setting into EdwSettings. Keys that are not settings, and settings not
	 * stored, are ignored.
	 */
	static void handlePreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (!sharedPreferences.contains(key))
			return;

		if (key.equals("Smooth Transitions")) {
			EdwSettings.setSmoothTransitions(sharedPreferences.getInt(key, 0) == 1);
		} else if (key.equals("Shadows")) {
			EdwSettings.setShadows(sharedPreferences.getInt(key, 0) == 1);
		} else if (key.equals("Use Anti-aliasing")) {
			EdwSettings.setAntiAlias(sharedPreferences.getInt(key, 0) == 1);
		} else if (key.equals("distance")) {
			EdwSettings.setUnits(sharedPreferences.getInt(key, 0));
		} else if (key.equals("angle")) {
			EdwSettings.setAngleUnits(sharedPreferences.getInt(key, 0));
		} else if (key.equals("ReviewName")) {
			EdwSettings.setReviewName(sharedPreferences.getString(key, ""));
		} else if (key.equals("ReviewPhone")) {
			EdwSettings.setReviewPhone(sharedPreferences.getString(key, ""));
		} else if (key.equals("ReviewEMail")) {
			EdwSettings.setReviewEmail(sharedPreferences.getString(key, ""));
		} else if (key.equals("ReviewColor")) {
			EdwSettings.setReviewColor(sharedPreferences.getInt(key, 0));
		} else if (key.equals("ReviewLineWeight")) {
			EdwSettings.setReviewLineWeight(sharedPreferences.getInt(key, 0));
		} else if (key.equals("ReviewFontSize")) {
			// Text that is not a number is left out; the settings screen puts the size back.
			try {
				EdwSettings.setReviewFontSize(Integer.parseInt(sharedPreferences.getString(key, "0")));
			} catch (NumberFormatException e) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment())
					.commit();
		}

		mPreferenceListener = new SettingsPreferenceListener(this);
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(mPreferenceListener);
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(mPreferenceListener);
		super.onDestroy();
	}
}
