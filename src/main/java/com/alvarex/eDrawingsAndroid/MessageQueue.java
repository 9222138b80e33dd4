package com.alvarex.eDrawingsAndroid;

/**
 * Messages that ViewerUtils.postMessageOnUiThread carries out on the UI thread.
 */
enum MessageQueue {

    /**
     * Advances the playing animation by one tick.
     */
    UPDATE_ANIMATION,
}
