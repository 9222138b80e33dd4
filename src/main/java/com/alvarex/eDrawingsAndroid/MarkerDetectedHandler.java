/*
 * When this marker event fires, asks the activity to hide its live-view no-marker indicator,
 * undoing MarkerNotDetectedHandler.
 */
package com.alvarex.eDrawingsAndroid;

class MarkerDetectedHandler implements EdwEventListener {
    final ModelViewActivity activity;

    MarkerDetectedHandler(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(EdwEvent ev) {
        activity.HideLiveViewNoMarker();
    }
}
