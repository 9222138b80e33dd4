/*
 * Switches the scale button to its plain images when this event fires, the mirror of
 * ScaleNotFullHandler. The activity's showScaleBadge flag records which image set is installed.
 */
package com.alvarex.eDrawingsAndroid;

import android.graphics.drawable.StateListDrawable;

class ScaleFullHandler implements EdwEventListener {
    final ModelViewActivity activity;

    ScaleFullHandler(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(EdwEvent ev) {
        // The flag check rebuilds the drawable only on a change from badge to plain; repeated
        // events of this kind do nothing.
        if (activity.showScaleBadge) {
            activity.showScaleBadge = false;
            StateListDrawable buttonDrawable = new StateListDrawable();
            // Selected goes first because StateListDrawable uses the first matching entry, and a
            // selected button is normally also enabled.
            buttonDrawable.addState(new int[] { android.R.attr.state_selected },
                    activity.getResources().getDrawable(R.drawable.arscale_sel));
            buttonDrawable.addState(new int[] { android.R.attr.state_enabled },
                    activity.getResources().getDrawable(R.drawable.arscale));
            activity.butScale.setImageDrawable(buttonDrawable);
        }
    }
}
