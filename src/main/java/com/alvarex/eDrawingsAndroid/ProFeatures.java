package com.alvarex.eDrawingsAndroid;

import com.android.billingclient.api.Purchase;

/**
 * Whether the pro features (markup, measure, section) are unlocked.
 */
public class ProFeatures {
    /**
     * The acknowledged pro purchase that ProPurchaseHelper found through the billing client, or
     * null. Static, so every activity sees it while the process lives.
     */
    static Purchase sProPurchase = null;

    public static boolean isValid() {
        return sProPurchase != null;
    }
}
