package com.alvarex.eDrawingsAndroid;

import android.view.MotionEvent;

/**
 * Data of the gesture events: the gesture listener that detected the gesture and the MotionEvent
 * it came from.
 */
class MotionEventData implements EdwEventData {
    final ViewerGestureListener detector;
    final MotionEvent event;

    MotionEventData(ViewerGestureListener detector, MotionEvent event) {
        this.detector = detector;
        this.event = event;
    }
}
