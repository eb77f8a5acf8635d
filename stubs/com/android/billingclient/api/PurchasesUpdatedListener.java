package com.android.billingclient.api;

/**
 * Part of the Google Play Billing stand-in: receives a purchase flow's response code.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode);
}
