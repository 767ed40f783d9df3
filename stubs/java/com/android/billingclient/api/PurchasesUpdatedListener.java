// Stand-in for Google Play Billing's PurchasesUpdatedListener: told how a purchase flow ended.
// Here that is always "billing unavailable", unless a test has called
// BillingClient.answerPaidForTests(true).
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {

    /**
     * The library's version also passes a list of purchases.
     */
    void onPurchasesUpdated(BillingResult billingResult);
}
