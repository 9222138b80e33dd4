/*
 * Dialog button handler that dismisses the dialog before calling startMainActivity on the owning
 * activity, whichever button index is passed.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.DialogInterface;

class ExitToMainClickListener implements DialogInterface.OnClickListener {
    final ModelViewActivity activity;

    ExitToMainClickListener(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startMainActivity();
    }
}
