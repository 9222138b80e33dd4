/*
 * Check box preference that stores its checked state in SharedPreferences as the int 1 or 0
 * instead of a boolean.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

public class IntCheckBoxPreference extends CheckBoxPreference {

  protected boolean getPersistedBoolean(boolean defaultReturnValue) {

    SharedPreferences prefs = getSharedPreferences();

    if (prefs.contains(getKey())) {
      // Any stored int other than 1 reads as unchecked; an absent key returns the caller's
      // default.
      return getPersistedInt(0) == 1;
    } else {
      return defaultReturnValue;
    }
}

  protected boolean persistBoolean(boolean value) {
      return persistInt(value ? 1 : 0);
  }

  public IntCheckBoxPreference(Context context, AttributeSet attrs){
    super(context, attrs);
  }

  public IntCheckBoxPreference(Context context){
    super(context);
  }
}
