/*
 * Sets the activity's panel icon to the close-panel drawable when the sliding drawer opens;
 * DrawerClosedListener restores the open drawable when it closes.
 */
package com.alvarex.eDrawingsAndroid;

import android.widget.SlidingDrawer;

class DrawerOpenedListener implements SlidingDrawer.OnDrawerOpenListener {
    final ModelViewActivity activity;

    DrawerOpenedListener(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened() {
        activity.panelIcon.setIcon(R.drawable.panel_close);
    }
}
