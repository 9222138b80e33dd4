// Stand-in for the Play billing client (com.android.billingclient.api.BillingClient), which is not
// served here. It connects, owns nothing and every purchase flow ends unpaid (USER_CANCELED). Only a
// test's own call to recordPurchaseForTest can put a purchase on record.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    // Purchases on record for the account, and the clients connected to it (process-wide)
    private static final List<Purchase> sPurchases = new ArrayList<>();
    private static final List<BillingClient> sConnected = new ArrayList<>();

    private final PurchasesUpdatedListener mListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        sConnected.add(this);
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        sConnected.remove(this);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(sPurchases));
    }

    /**
     * Nobody can pay here: the flow ends at once as cancelled by the user.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "no billing here"), null);
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (int i = 0; i < sPurchases.size(); i++) {
            Purchase purchase = sPurchases.get(i);
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                sPurchases.set(i, new Purchase(purchase.getSku(), purchase.getPurchaseToken(), true));
                listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
                return;
            }
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ERROR, "unknown purchase"));
    }

    /**
     * TEST ONLY: never called by the app. Puts a paid, not yet acknowledged purchase of the sku on
     * record and reports it to the listener of every connected client, as a finished purchase flow
     * would.
     */
    public static void recordPurchaseForTest(String sku) {
        Purchase purchase = new Purchase(sku, "test-token-" + (sPurchases.size() + 1), false);
        sPurchases.add(purchase);
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        for (BillingClient client : new ArrayList<>(sConnected))
            client.mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    /**
     * TEST ONLY: never called by the app. Forgets every recorded purchase and connected client.
     */
    public static void resetForTest() {
        sPurchases.clear();
        sConnected.clear();
    }
}
