// Stand-in for the Play billing client's callback for finished purchase flows
// (com.android.billingclient.api.PurchasesUpdatedListener).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
