/*
 * Loads the activity's current file off the UI thread, then, back on the UI thread, reports a
 * failure, refreshes the UI, removes the progress dialog, clears the loading flags and stored
 * password, and starts the periodic update task. It reads mPath and mPassword from the activity,
 * so both must be set before the task is executed.
 */
package com.alvarex.eDrawingsAndroid;

import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

class LoadFileTask extends AsyncTask<Void, Void, Integer> {
    final ModelViewActivity activity;

    LoadFileTask(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... unused) {
        // A null password is passed to loadFile as an empty string.
        if (activity.mPassword == null) {
            return UIActions.loadFile(activity.mPath, "");
        } else {
            return UIActions.loadFile(activity.mPath, activity.mPassword);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Any nonzero result counts as an error; the cleanup below runs either way.
        if (result != 0) {
            Toast toast = Toast.makeText(activity.getApplicationContext(), "Error reading file.  Check version of file.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        activity.updateUI();
        activity.dismissProgressDialog();
        activity.killProgressDialog();

        ModelViewActivity.mLoadingFile = false;
        activity.mShouldLoadFile = false;
        activity.mFileNeedsDownload = false;

        // The password is cleared after every attempt, success or failure, so the next load needs
        // it supplied again.
        activity.mPassword = null;

        // Start the periodic update task
        activity.mTimerHandler.postDelayed(activity.mUpdateTimeTask, ModelViewActivity.UPDATE_PULSE_INTERVAL);
    }
}
