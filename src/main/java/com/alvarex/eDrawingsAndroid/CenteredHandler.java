/*
 * Hides the activity's recenter button with GONE, taking it out of the layout, whenever this
 * engine event fires; NotCenteredHandler makes it visible again.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.View;

class CenteredHandler implements EdwEventListener {
    final ModelViewActivity activity;

    CenteredHandler(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(EdwEvent ev) {
        activity.butRecenter.setVisibility(View.GONE);
    }
}
