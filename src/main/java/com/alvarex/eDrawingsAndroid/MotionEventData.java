package com.alvarex.eDrawingsAndroid;

import android.view.MotionEvent;

/**
 * Data of the gesture events: the gesture listener that detected the gesture and the MotionEvent
 * it came from.
 */
class MotionEventData implements EdwEventData {
    final ViewerGestureListener gestureListener;
    final MotionEvent event;

    MotionEventData(ViewerGestureListener gestureListener, MotionEvent event) {
        this.gestureListener = gestureListener;
        this.event = event;
    }
}
