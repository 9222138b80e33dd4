/*
 * Confirm button of the delete dialog: it has the fragment delete the selected files, then ends
 * the action mode if one is open.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DirectoryViewFragment fragment;

    DeleteConfirmListener(DirectoryViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Delete first: ending the action mode clears the selection.
        fragment.deleteSelectedFiles();
        // The action mode may already have ended, so it is checked for null.
        if (fragment.mActionMode != null)
            fragment.mActionMode.finish();
    }
}
