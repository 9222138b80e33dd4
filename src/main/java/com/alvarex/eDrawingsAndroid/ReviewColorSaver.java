/*
 * Saves a picked color to the ReviewColor preference, passing it through the same swapRB that is
 * applied when the value is read back.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.SharedPreferences;
import android.preference.Preference;

class ReviewColorSaver implements ColorCallback {
    final ReviewColorClickListener clickListener;
    final Preference preference;

    ReviewColorSaver(ReviewColorClickListener clickListener, Preference preference) {
        this.clickListener = clickListener;
        this.preference = preference;
    }

    @Override
    public void onColorPicked(Integer color) {
        SharedPreferences.Editor editor = preference.getEditor();
        editor.putInt("ReviewColor", clickListener.fragment.swapRB(color));
        // commit writes synchronously, unlike apply.
        editor.commit();
    }
}
