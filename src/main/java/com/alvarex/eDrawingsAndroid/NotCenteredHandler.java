/*
 * Shows the activity's recenter button when this engine event fires; CenteredHandler hides it
 * again with GONE.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.View;

class NotCenteredHandler implements EdwEventListener {
    final ModelViewActivity activity;

    NotCenteredHandler(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(EdwEvent ev) {
        activity.butRecenter.setVisibility(View.VISIBLE);
    }
}
