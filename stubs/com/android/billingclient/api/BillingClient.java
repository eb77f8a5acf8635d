package com.android.billingclient.api;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Google Play Billing client, which is not served here. No store can be reached,
 * so a purchase flow always answers that nothing was paid, and the only purchases it knows are
 * the ones a test records with recordPurchase.
 */
public class BillingClient {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_ALREADY_OWNED = 7;

    private final Set<String> purchases = new HashSet<>();

    public boolean isPurchased(String productId) {
        return purchases.contains(productId);
    }

    public void launchBillingFlow(Activity activity, String productId, PurchasesUpdatedListener listener) {
        listener.onPurchasesUpdated(isPurchased(productId) ? ITEM_ALREADY_OWNED : BILLING_UNAVAILABLE);
    }

    /** For tests only: the store has recorded a purchase of this product. */
    public void recordPurchase(String productId) {
        purchases.add(productId);
    }
}
