/*
 * Dialog button handler that closes the owning activity by calling finish, whichever button index
 * is passed in.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final ModelViewActivity activity;

    FinishClickListener(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
