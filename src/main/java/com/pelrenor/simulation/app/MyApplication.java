package com.pelrenor.simulation.app;

import android.app.Application;

import com.android.billingclient.api.BillingClient;

/**
 * The application class. It owns the billing client, which says whether the user holds the
 * subscription that removes the ads.
 */
public class MyApplication extends Application {
    public static final String SUBSCRIPTION_ID = "premium_subscription";
    public final BillingClient billingClient = new BillingClient();

    public boolean isSubscribed() {
        return billingClient.isPurchased(SUBSCRIPTION_ID);
    }
}
