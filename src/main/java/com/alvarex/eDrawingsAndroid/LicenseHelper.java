package com.alvarex.eDrawingsAndroid;

import android.app.Activity;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

/**
 * Checks the app's licence as soon as it is made. A refusal shows the activity's licence dialog:
 * id 1 (retry text) when the check may be tried again, else id 0.
 */
public class LicenseHelper implements LicenseCheckerCallback {

    // Member fields
    private final Activity mActivity;
    private final LicenseChecker mChecker;

    public LicenseHelper(Activity activity) {
        mActivity = activity;
        mChecker = new LicenseChecker(activity, ProUnlockUtil.getKeyText());
        checkAccess();
    }

    /**
     * Runs the licence check (again).
     */
    public void checkAccess() {
        mChecker.checkAccess(this);
    }

    public void onDestroy() {
        mChecker.onDestroy();
    }

    @Override
    public void dontAllow(final int reason) {
        if (mActivity.isFinishing())
            return;
        // The checker may answer from another thread; dialogs are shown on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.showDialog(reason == Policy.RETRY ? 1 : 0);
            }
        });
    }
}
