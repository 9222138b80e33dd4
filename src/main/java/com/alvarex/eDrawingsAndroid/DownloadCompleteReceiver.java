/*
 * Broadcast receiver that, on a download-complete broadcast, gets the content Uri of the download
 * whose id the activity stored in mDownloadedFileId and passes it, with the destination path given
 * at construction, to processCompletedDownload.
 */
package com.alvarex.eDrawingsAndroid;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class DownloadCompleteReceiver extends BroadcastReceiver {
    final ModelViewActivity activity;
    final String newPath;

    DownloadCompleteReceiver(ModelViewActivity activity, String newPath) {
        this.activity = activity;
        this.newPath = newPath;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        // Other actions are ignored, and the id is read from the activity rather than from the
        // intent, so mDownloadedFileId must already be set; an unsuccessful download yields a null
        // Uri.
        if ( action.equals( DownloadManager.ACTION_DOWNLOAD_COMPLETE ) ) {

            Uri uri = downloadManager.getUriForDownloadedFile(activity.mDownloadedFileId);
            activity.processCompletedDownload(uri, newPath);
        }
    }
}
