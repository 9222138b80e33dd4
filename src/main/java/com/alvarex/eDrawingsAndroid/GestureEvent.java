/*
 * Gesture kinds ViewerGestureListener keeps one listener list for each.
 */
package com.alvarex.eDrawingsAndroid;

enum GestureEvent implements EdwEventId {

    Gesture_SingleTap,
    Gesture_DoubleTap,
    Gesture_LongPress,
}
