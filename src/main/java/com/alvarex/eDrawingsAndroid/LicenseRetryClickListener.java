/*
 * Dialog button handler for a license check result: when built with retry true it runs the
 * activity's license check again, otherwise it opens the store details page for this app's package
 * name through an ACTION_VIEW intent.
 */
package com.alvarex.eDrawingsAndroid;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class LicenseRetryClickListener implements DialogInterface.OnClickListener {
    /**
     * Copy of the constructor's retry flag; onClick reads this copy, not the final field.
     */
    boolean mRetry;

    final boolean retry;
    final ModelViewActivity activity;

    LicenseRetryClickListener(ModelViewActivity activity, boolean retry) {
        this.activity = activity;
        this.retry = retry;
        mRetry = retry;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mRetry){
            activity.mLicenseHelper.checkAccess();
        }else {
            Intent gotoMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id="+ activity.getPackageName()));
            activity.startActivity(gotoMarket);
        }
    }
}
