/*
 * Runnable that opens the activity's options menu, so the call can be posted to a handler and run
 * later.
 */
package com.alvarex.eDrawingsAndroid;

class OpenOptionsMenuTask implements Runnable {
    final ModelViewActivity activity;

    OpenOptionsMenuTask(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openOptionsMenu();
    }
}
