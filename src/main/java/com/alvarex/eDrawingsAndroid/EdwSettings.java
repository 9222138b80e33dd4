package com.alvarex.eDrawingsAndroid;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static native bindings for the engine's display, unit and review settings, plus the store that
 * keeps them across runs. The store is the app's default shared preferences, under the same keys
 * and value types as the preferences of the settings screen, so SettingsActivity.initSettings can
 * hand them back to the engine on the next start.
 */
public class EdwSettings {

	/* *
	 * START public API
	 * */

	public static native boolean getSmoothTransitions();

	public static native void setSmoothTransitions(boolean smooth);

	public static native boolean getShadows();

	public static native void setShadows(boolean shadows);

	public static native boolean getAntiAlias();

	public static native void setAntiAlias(boolean antiAlias);

	/**
	 * Distance units, one of the values of the "distance" list on the settings screen.
	 */
	public static native int getUnits();

	public static native void setUnits(int units);

	/**
	 * Angle units, one of the values of the "angle" list on the settings screen.
	 */
	public static native int getAngleUnits();

	public static native void setAngleUnits(int units);

	public static native String getReviewName();

	public static native void setReviewName(String name);

	public static native String getReviewPhone();

	public static native void setReviewPhone(String phone);

	public static native String getReviewEmail();

	public static native void setReviewEmail(String email);

	/**
	 * The markup color, red and blue swapped as SettingsFragment.swapRB stores it.
	 */
	public static native int getReviewColor();

	public static native void setReviewColor(int color);

	public static native int getReviewLineWeight();

	public static native void setReviewLineWeight(int weight);

	public static native int getReviewFontSize();

	public static native void setReviewFontSize(int size);

	/* *
	 * END public API
	 * */

	private static SharedPreferences getRegistry() {
		return PreferenceManager.getDefaultSharedPreferences(eDrawingsApp.getAppContext());
	}

	/**
	 * Returns -999 for a value never stored.
	 */
	public static int getSettingsInteger(String key) {
		return getRegistry().getInt(key, -999);
	}

	public static void setSettingsInteger(String key, int value) {
		SharedPreferences.Editor editor = getRegistry().edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Writes the engine's current settings to the store. Check boxes are kept as 1 or 0, as
	 * IntCheckBoxPreference reads them, and the font size as text, as its EditTextPreference
	 * reads it.
	 */
	public static void SaveToRegistry() {
		SharedPreferences.Editor editor = getRegistry().edit();
		editor.putInt("Smooth Transitions", getSmoothTransitions() ? 1 : 0);
		editor.putInt("Shadows", getShadows() ? 1 : 0);
		editor.putInt("Use Anti-aliasing", getAntiAlias() ? 1 : 0);
		editor.putInt("distance", getUnits());
		editor.putInt("angle", getAngleUnits());
		editor.putString("ReviewName", getReviewName());
		editor.putString("ReviewPhone", getReviewPhone());
		editor.putString("ReviewEMail", getReviewEmail());
		editor.putInt("ReviewColor", getReviewColor());
		editor.putInt("ReviewLineWeight", getReviewLineWeight());
		editor.putString("ReviewFontSize", Integer.toString(getReviewFontSize()));
		editor.commit();
	}
}
