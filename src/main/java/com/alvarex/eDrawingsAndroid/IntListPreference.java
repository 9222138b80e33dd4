package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * List preference whose entry values are whole numbers. The selected value is stored as an int.
 */
public class IntListPreference extends ListPreference {

  protected String getPersistedString(String defaultReturnValue) {

    SharedPreferences prefs = getSharedPreferences();

    // With no stored key the caller's default applies.
    if (prefs.contains(getKey())) {
      return Integer.toString(getPersistedInt(0));
    } else {
      return defaultReturnValue;
    }
  }

  protected boolean persistString(String value) {
      return persistInt(Integer.parseInt(value));
  }

  /**
   * The entry shown for the selected value, or null if no entry has that value.
   */
  public CharSequence getSelectedEntry() {
      return getEntry();
  }

  public int getIntValue() {
      return Integer.parseInt(getValue());
  }

  public void setIntValue(int value) {
      setValue(Integer.toString(value));
  }

  public IntListPreference(Context context, AttributeSet attrs){
    super(context, attrs);
  }

  public IntListPreference(Context context){
    super(context);
  }
}
