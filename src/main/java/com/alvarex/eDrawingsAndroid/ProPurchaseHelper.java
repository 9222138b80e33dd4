package com.alvarex.eDrawingsAndroid;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Finds the pro purchase through the billing client, for ProFeatures to answer from, and starts
 * its purchase flow. A new purchase counts once it is acknowledged.
 */
public class ProPurchaseHelper implements BillingClientStateListener, PurchasesUpdatedListener {
    /**
     * Product id of the pro features.
     */
    static final String PRO_SKU = "pro_features";

    // Member fields
    private final Activity mActivity;
    private final BillingClient mBillingClient;
    /**
     * The new pro purchase waiting for its acknowledgement.
     */
    private Purchase mPendingPurchase = null;
    /**
     * Set once this helper started a purchase flow, so its new purchase leads to the welcome screen.
     */
    private boolean mPurchaseFlowStarted = false;

    public ProPurchaseHelper(Activity activity) {
        mActivity = activity;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    /**
     * Connects to the billing client. Once connected, the purchases on record are looked up.
     */
    public void connectBillingClient() {
        mBillingClient.startConnection(this);
    }

    /**
     * Starts the purchase flow of the pro features. Its end is reported to onPurchasesUpdated.
     */
    public void purchasePro() {
        mPurchaseFlowStarted = true;
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(PRO_SKU).build();
        mBillingClient.launchBillingFlow(mActivity, params);
    }

    public void onDestroy() {
        mBillingClient.endConnection();
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
            return;
        Purchase.PurchasesResult purchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchases.getResponseCode() != BillingClient.BillingResponseCode.OK)
            return;
        // Without a pro purchase on record, pro is not valid.
        ProFeatures.sProPurchase = null;
        handlePurchases(purchases.getPurchasesList());
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancelled or failed flow leaves everything as it was.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
            handlePurchases(purchases);
    }

    /**
     * A paid pro purchase makes pro valid at once if it was acknowledged before; a new one is
     * acknowledged first (see onPurchaseAcknowledged).
     */
    private void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (!PRO_SKU.equals(purchase.getSku()) || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                continue;
            if (purchase.isAcknowledged()) {
                ProFeatures.sProPurchase = purchase;
            } else {
                mPendingPurchase = purchase;
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseListener(this));
            }
        }
    }

    /**
     * Called by AcknowledgePurchaseListener once the new purchase is acknowledged. Pro is valid from
     * now on; after this helper's own purchase flow, the welcome screen follows.
     */
    void onPurchaseAcknowledged() {
        ProFeatures.sProPurchase = mPendingPurchase;
        if (mPurchaseFlowStarted) {
            mActivity.startActivity(new Intent(mActivity, WelcomeToProFeaturesActivity.class));
            mActivity.finish();
        }
    }
}
