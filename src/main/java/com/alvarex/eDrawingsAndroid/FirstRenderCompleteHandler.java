/*
 * Listener for the engine's first-render-complete event that holds a reference to the activity and
 * takes no action when the event arrives.
 */
package com.alvarex.eDrawingsAndroid;

class FirstRenderCompleteHandler implements EdwEventListener {
    final ModelViewActivity activity;

    FirstRenderCompleteHandler(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(EdwEvent ev) {
    }
}
