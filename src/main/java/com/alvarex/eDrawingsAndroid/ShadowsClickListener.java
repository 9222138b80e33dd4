package com.alvarex.eDrawingsAndroid;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class ShadowsClickListener implements Preference.OnPreferenceClickListener {

    final CheckBoxPreference shadowsPreference;

    ShadowsClickListener(final SettingsFragment settingsFragment, final CheckBoxPreference preference) {
        this.shadowsPreference = preference;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        if (this.shadowsPreference.isChecked()) {
            EdwSettings.setShadows(true);
        } else {
            EdwSettings.setShadows(false);
        }

        // The floor direction is recomputed before the scene is rebuilt and redrawn.
        EdwRenderMgr.RecomputeFloorDirection(true);
        EdwRenderMgr.UpdateScene();
        EdwRenderMgr.Update(true);

        return true;
    }
}
