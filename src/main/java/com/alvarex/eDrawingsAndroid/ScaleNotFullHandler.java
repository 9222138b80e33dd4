/*
 * Switches the scale button to its badge images when this event fires, and records that in the
 * activity's showScaleBadge flag so ScaleFullHandler can switch back.
 */
package com.alvarex.eDrawingsAndroid;

import android.graphics.drawable.StateListDrawable;

class ScaleNotFullHandler implements EdwEventListener {
    final ModelViewActivity activity;

    ScaleNotFullHandler(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(EdwEvent ev) {
        // Only a change from plain to badge rebuilds the drawable; repeated events leave the
        // current one in place.
        if (!activity.showScaleBadge) {
            activity.showScaleBadge = true;
            StateListDrawable buttonDrawable = new StateListDrawable();
            // Order matters: StateListDrawable picks the first matching entry, so the selected
            // image must precede the enabled one.
            buttonDrawable.addState(new int[]{android.R.attr.state_selected},
                    activity.getResources().getDrawable(R.drawable.arscale_sel_badge));
            buttonDrawable.addState(new int[]{android.R.attr.state_enabled},
                    activity.getResources().getDrawable(R.drawable.arscale_badge));
            activity.butScale.setImageDrawable(buttonDrawable);
        }
    }
}
