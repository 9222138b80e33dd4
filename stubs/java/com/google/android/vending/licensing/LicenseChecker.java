// Stand-in for the licensing library's licence check client
// (com.google.android.vending.licensing.LicenseChecker), which is not served here. There is no
// licence service to ask, so every check is refused with Policy.RETRY; nothing lets a check pass.
// As from the service, the answer comes after checkAccess has returned.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

    public LicenseChecker(Context context, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(Policy.RETRY);
            }
        });
    }

    /**
     * Nothing is bound to a licence service here, so there is nothing to release.
     */
    public void onDestroy() {
    }
}
