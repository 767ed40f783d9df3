// Stand-in for Google Play Billing's BillingFlowParams: which product a purchase flow is for. No
// store reads it here, since billing is not available.
package com.android.billingclient.api;

public final class BillingFlowParams {

    /**
     * Never read here; the library's launchBillingFlow buys the product the params name.
     */
    private final String productId;

    private BillingFlowParams(String productId) {
        this.productId = productId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productId;

        private Builder() {}

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(productId);
        }
    }
}
