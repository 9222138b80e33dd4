/*
 * Dialog button handler that dismisses the dialog and then calls the activity's replaceFile with
 * the Uri captured at construction.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.DialogInterface;
import android.net.Uri;

class ReplaceFileClickListener implements DialogInterface.OnClickListener {
    final Uri uri;
    final ModelViewActivity activity;

    ReplaceFileClickListener(ModelViewActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.replaceFile(uri);
    }
}
