/*
 * Opens a color picker for the review color preference, preloaded with the stored color passed
 * through the fragment's swapRB, and hands it a ReviewColorSaver to store the pick.
 */
package com.alvarex.eDrawingsAndroid;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.Preference;
import android.preference.PreferenceManager;

class ReviewColorClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    ReviewColorClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(fragment.getActivity());
        // A missing key reads as 0; if swapRB then yields 0 the picker opens on red.
        int color = sharedPref.getInt("ReviewColor", 0);
        color = fragment.swapRB(color);
        if (color == 0)
            color = Color.RED; // use red as default.

        AlertDialog dialog = new ColorPickerDialog(fragment.getActivity(),
                color, new ReviewColorSaver(this, preference));
        dialog.setTitle("Pick a color");
        dialog.show();
        // Returning true marks the click as handled.
        return true;
    }
}
