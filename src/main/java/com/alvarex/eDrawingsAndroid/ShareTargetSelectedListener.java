/*
 * Before the share intent goes to the chosen target, saves the document when EdwDoc reports
 * unsaved changes, so the shared file holds the latest edits; the listener then returns false.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.Intent;

import androidx.appcompat.widget.ShareActionProvider;

class ShareTargetSelectedListener implements ShareActionProvider.OnShareTargetSelectedListener {
    final ModelViewActivity activity;

    ShareTargetSelectedListener(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
        if (EdwDoc.IsDirty()) {
            activity.saveFile();
        }
        return false;
    }
}
