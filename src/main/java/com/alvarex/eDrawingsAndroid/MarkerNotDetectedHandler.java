/*
 * Shows the activity's live-view no-marker indicator when this event fires, but only while live
 * view is enabled; otherwise the event is ignored.
 */
package com.alvarex.eDrawingsAndroid;

class MarkerNotDetectedHandler implements EdwEventListener {
    final ModelViewActivity activity;

    MarkerNotDetectedHandler(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(EdwEvent ev) {
        LiveView liveView = LiveView.getInstance();
        if ( liveView.isLiveViewEnabled )
            activity.ShowLiveViewNoMarker();
    }
}
