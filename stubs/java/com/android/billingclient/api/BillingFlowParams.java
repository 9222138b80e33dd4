// Stand-in for the Play billing client's purchase flow parameters
// (com.android.billingclient.api.BillingFlowParams). The stand-in's flow never gets to read them.
package com.android.billingclient.api;

public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSku(String sku) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
