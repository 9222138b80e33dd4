/*
 * Dialog button handler that dismisses the dialog, then passes the captured Uri to
 * saveFileToDocumentsFolderWithUniqueName with its boolean flag set to true.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.DialogInterface;
import android.net.Uri;

class SaveCopyClickListener implements DialogInterface.OnClickListener {
    final Uri uri;
    final ModelViewActivity activity;

    SaveCopyClickListener(ModelViewActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.saveFileToDocumentsFolderWithUniqueName(uri, true);
    }
}
