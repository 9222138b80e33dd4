/*
 * Dialog button handler that calls navigateUp on the activity directly, unlike
 * SaveAndNavigateUpClickListener, which saves first.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.DialogInterface;

class NavigateUpClickListener implements DialogInterface.OnClickListener {
    final ModelViewActivity activity;

    NavigateUpClickListener(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.navigateUp();
    }
}
