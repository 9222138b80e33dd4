/*
 * Dialog button handler that saves the document and navigates up only when saveFile returns 0; any
 * other return leaves the activity on the current screen.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.DialogInterface;

class SaveAndNavigateUpClickListener implements DialogInterface.OnClickListener {
    final ModelViewActivity activity;

    SaveAndNavigateUpClickListener(ModelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.saveFile() == 0)
            activity.navigateUp();
    }
}
