/*
 * Hides the drop-to-surface button with GONE, removing it from the layout, when this event fires;
 * OffFloorHandler shows it again.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.View;

class OnFloorHandler implements EdwEventListener {
    final ModelViewActivity activity;

    OnFloorHandler(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(EdwEvent ev) {
        activity.butDropToSurface.setVisibility(View.GONE);
    }
}
