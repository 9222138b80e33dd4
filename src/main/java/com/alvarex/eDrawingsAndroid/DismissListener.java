package com.alvarex.eDrawingsAndroid;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final DirectoryViewFragment fragment;

    DismissListener(DirectoryViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the dialog closes; the selection and the action mode stay.
        dialog.dismiss();
    }
}
