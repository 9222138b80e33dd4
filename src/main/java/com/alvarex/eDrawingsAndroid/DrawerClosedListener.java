/*
 * Sets the activity's panel icon to the open-panel drawable when the sliding drawer closes, so the
 * icon tracks the drawer state; DrawerOpenedListener sets the close drawable.
 */
package com.alvarex.eDrawingsAndroid;

import android.widget.SlidingDrawer;

class DrawerClosedListener implements SlidingDrawer.OnDrawerCloseListener {
    final ModelViewActivity activity;

    DrawerClosedListener(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed() {
        activity.panelIcon.setIcon(R.drawable.panel_open);
    }
}
