/*
 * Long-press engine event listener that returns immediately while live view is enabled and
 * otherwise takes no further action.
 */
package com.alvarex.eDrawingsAndroid;

class LongPressHandler implements EdwEventListener {
    final ModelViewActivity activity;

    LongPressHandler(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(EdwEvent ev) {
        LiveView liveView = LiveView.getInstance();
        if ( liveView.isLiveViewEnabled )
            return;
    }
}
