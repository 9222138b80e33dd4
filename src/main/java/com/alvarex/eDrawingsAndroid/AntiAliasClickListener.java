package com.alvarex.eDrawingsAndroid;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class AntiAliasClickListener implements Preference.OnPreferenceClickListener {

    final CheckBoxPreference antiAliasPreference;

    AntiAliasClickListener(final SettingsFragment settingsFragment, final CheckBoxPreference preference) {
        this.antiAliasPreference = preference;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        if (this.antiAliasPreference.isChecked()) {
            EdwSettings.setAntiAlias(true);
        } else {
            EdwSettings.setAntiAlias(false);
        }

        EdwRenderMgr.Update(true);

        return true;
    }
}
