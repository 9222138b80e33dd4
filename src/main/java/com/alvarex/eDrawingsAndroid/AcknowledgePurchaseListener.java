/*
 * Receives the billing library's result for acknowledging a purchase and, only when the response
 * code is OK, tells the owning ProPurchaseHelper through onPurchaseAcknowledged.
 */
package com.alvarex.eDrawingsAndroid;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

class AcknowledgePurchaseListener implements AcknowledgePurchaseResponseListener {
    final ProPurchaseHelper owner;

    AcknowledgePurchaseListener(ProPurchaseHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        // Any other response code falls through quietly, so the owner gets no callback at all when
        // an acknowledgement fails.
        if(result.getResponseCode() == BillingClient.BillingResponseCode.OK){
            String message = "acknowledgePurchase: " + responseCode + " " + debugMessage;
            owner.onPurchaseAcknowledged();
        }
    }
}
