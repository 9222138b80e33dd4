/*
 * Handles a double-tap engine event: while live view is enabled it returns at once, otherwise it
 * takes the MotionEvent from the event data and reads the pointer count and the first pointer's
 * coordinates.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.MotionEvent;

class DoubleTapHandler implements EdwEventListener {
    final ModelViewActivity activity;

    DoubleTapHandler(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(EdwEvent ev) {
        LiveView liveView = LiveView.getInstance();
        if ( liveView.isLiveViewEnabled )
            return;

        // The cast assumes the event's data is a MotionEventData; any other payload throws
        // ClassCastException here.
        MotionEventData data = (MotionEventData) ev.GetData();
        MotionEvent motionEvent = data.event;
        int pointerCount = motionEvent.getPointerCount();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
    }
}
