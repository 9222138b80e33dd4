// Stand-in for the Play billing client's purchase record (com.android.billingclient.api.Purchase).
// Only BillingClient.recordPurchaseForTest makes one.
package com.android.billingclient.api;

import java.util.List;

/**
 * getPurchaseState always gives PURCHASED here, whereas the billing library reads the state from
 * the purchase and can report PENDING.
 */
public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String mSku;
    private final String mPurchaseToken;
    private final boolean mAcknowledged;

    Purchase(String sku, String purchaseToken, boolean acknowledged) {
        mSku = sku;
        mPurchaseToken = purchaseToken;
        mAcknowledged = acknowledged;
    }

    public String getSku() {
        return mSku;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    public static class PurchasesResult {
        private final BillingResult mBillingResult;
        private final List<Purchase> mPurchaseList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchaseList) {
            mBillingResult = billingResult;
            mPurchaseList = purchaseList;
        }

        public int getResponseCode() {
            return mBillingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return mPurchaseList;
        }
    }
}
