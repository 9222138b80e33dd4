package com.alvarex.eDrawingsAndroid;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final DirectoryViewFragment fragment;

    NoOpClickListener(DirectoryViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do: the dialog closes by itself.
    }
}
