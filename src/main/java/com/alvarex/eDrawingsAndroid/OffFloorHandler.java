/*
 * Shows the activity's drop-to-surface button when this engine event fires; OnFloorHandler hides
 * it again with GONE.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.View;

class OffFloorHandler implements EdwEventListener {
    final ModelViewActivity activity;

    OffFloorHandler(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(EdwEvent ev) {
        activity.butDropToSurface.setVisibility(View.VISIBLE);
    }
}
