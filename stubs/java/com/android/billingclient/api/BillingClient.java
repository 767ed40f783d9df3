// Stand-in for Google Play Billing's BillingClient: billing is a store service that can't be had
// here, so every purchase flow answers "unpaid" (BILLING_UNAVAILABLE) and nothing is bought. Only
// a test may make it answer "paid", through answerPaidForTests; nothing in the app, no setting,
// system property or file turns that on.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BillingClient {

    /** The response codes this stand-in answers with. */
    public static final class BillingResponseCode {
        /** The purchase went through. */
        public static final int OK = 0;
        /** There is no billing service to buy from. */
        public static final int BILLING_UNAVAILABLE = 3;

        private BillingResponseCode() {}
    }

    /** Set only by answerPaidForTests; false (unpaid) otherwise. */
    private static volatile boolean answerPaid = false;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * FOR TESTS ONLY. With true, later purchase flows answer "paid" (OK) instead of
     * BILLING_UNAVAILABLE; with false, back to the default. The app never calls this; a test that
     * calls it should set it back to false when done.
     */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Opens no store screen. Returns the answer at once (BILLING_UNAVAILABLE, or OK when a test
     * has called answerPaidForTests(true)) and reports the same answer to the listener on the main
     * looper, after this call has returned.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Ignores the activity and params and shows no purchase screen; the library's
        // launchBillingFlow opens the Google Play purchase screen for the product the params name.
        final BillingResult result = new BillingResult(
                answerPaid ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE);
        final PurchasesUpdatedListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onPurchasesUpdated(result);
                }
            });
        }
        return result;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {}

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Checks nothing here, while the library's build throws when no listener has been set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
