/*
 * Switches the about page by counting header touches in the activity's shared counter.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.MotionEvent;
import android.view.View;

class AboutTouchListener implements View.OnTouchListener {
    final AboutActivity activity;

    AboutTouchListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.headerTouchCount++;
        // Touch 8 shows about2.htm; touch 9 resets the count and shows about.html, so after a
        // reset this repeats every nine touches.
        if (activity.headerTouchCount == 8) {
            activity.loadAboutPage("file:///android_asset/about/about2.htm", true);
        } else if (activity.headerTouchCount > 8) {
            activity.headerTouchCount = 0;
            activity.loadAboutPage("file:///android_asset/about/about.html", true);
        }
        // Returning false lets the view handle the touch too.
        return false;
    }
}
