/*
 * Offers the subscription. Subscribe launches the billing flow for the shared subscription id. An
 * OK or already-owned answer moves to the home screen, and any other answer shows a toast and
 * stays here. Continue goes home without buying.
 */
package com.pelrenor.simulation.subscription;

import android.content.Intent;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.pelrenor.simulation.BaseActivity;
import com.pelrenor.simulation.MainActivity;
import com.pelrenor.simulation.R;
import com.pelrenor.simulation.app.MyApplication;

/**
 * Offers the subscription. Buying goes through the store's billing flow; continue goes on to the
 * home screen without it.
 */
public class SubscriptionActivity extends BaseActivity {
    @Override
    protected void onReady() {
        MyApplication app = (MyApplication) getApplicationContext();
        findViewById(R.id.btn_subscribe).setOnClickListener(view ->
                app.billingClient.launchBillingFlow(this, MyApplication.SUBSCRIPTION_ID, responseCode -> {
                    // Already owned counts as paid, so a user who holds the subscription still
                    // reaches home.
                    if (responseCode == BillingClient.OK || responseCode == BillingClient.ITEM_ALREADY_OWNED) {
                        openHome();
                    } else {
                        Toast.makeText(this, "Not paid: you are not subscribed", Toast.LENGTH_SHORT).show();
                    }
                }));
        findViewById(R.id.btn_continue).setOnClickListener(view -> openHome());
    }

    private void openHome() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen, so back from home does not return to the offer.
        finish();
    }

    @Override
    protected int getResId() {
        return R.layout.activity_subscription;
    }
}
