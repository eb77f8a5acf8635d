/*
 * Base for the app's screens, giving each one a fixed onCreate sequence and one interstitial ad.
 * onCreate runs a pre-content hook, sets up edge-to-edge drawing, inflates the subclass layout
 * from getResId, then calls the onReady hooks. The ad is created in onCreate, loaded there only
 * for non-subscribers, reloaded on resume when none is loaded, and destroyed in onDestroy. Both
 * showInterstitialAd and the ad's dismissal callback end in onInterstitialAdClosed, which
 * subclasses override to continue after the ad.
 */
package com.pelrenor.simulation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.pelrenor.simulation.app.MyApplication;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Assigned in every onCreate, so it refers to the most recently created screen of any
     * subclass.
     */
    public static Activity activity;
    /**
     * Static, so one dialog is shared across screens; showProgress replaces it, and the delayed
     * task in showInterstitialAd dismisses whichever dialog is current.
     */
    private static ProgressDialog progressDialog;
    protected InterstitialAd interstitialAd;
    protected Context context;
    MyApplication app;

    /**
     * Pads the root view by the system bar insets so content stays clear of the status and
     * navigation bars once edge-to-edge drawing is on. The insets are returned unconsumed so child
     * views still receive them. The layout must contain a view with id main.
     */
    private void applyEdgeToEdge() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
    }

    protected abstract int getResId();

    protected abstract void onReady();

    protected void onReady(Bundle savedInstanceState) {
    }

    protected void beforeSettingContent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        context = this;
        // Runs before super.onCreate so a subclass can act before the window and content exist.
        beforeSettingContent();
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(context, getResources().getString(R.string.fb_interstitial_ad));
        EdgeToEdge.enable(this);
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // false gives light status bar icons, meant for dark content behind them.
        insetsController.setAppearanceLightStatusBars(false);
        setContentView(getResId());
        applyEdgeToEdge();
        // Called after setContentView so subclasses can look up views, but before app below is
        // assigned.
        onReady();
        app = (MyApplication) getApplicationContext();
        // Non-subscribers start loading the ad at once; the Bundle variant of onReady runs only
        // after this.
        if (!app.isSubscribed() && !interstitialAd.isAdLoaded())
            loadAd();
        onReady(savedInstanceState);
    }

    /**
     * Shows the toolbar up arrow with the given icon; does nothing when the screen has no action
     * bar.
     */
    protected void enableToolbarBack(int indicatorIcon) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(indicatorIcon);
        }
    }

    /**
     * Starts an asynchronous load with a new listener. Only dismissal does more than log: it calls
     * onInterstitialAdClosed so the subclass continues after the user closes the ad. A failed load
     * is only logged, and onResume tries again.
     */
    private void loadAd() {
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                onInterstitialAdClosed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("facebook", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("facebook", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("facebook", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("facebook", "Interstitial ad impression logged!");
            }
        };
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    protected void onInterstitialAdClosed() {
    }

    /**
     * With no usable ad, the continuation runs at once. Otherwise a non-cancelable progress dialog
     * appears, and 700 ms later it is dismissed and the ad shown; the continuation then comes from
     * the dismissal callback.
     */
    public void showInterstitialAd(Activity activity) {
        if (!interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()) {
            onInterstitialAdClosed();
            return;
        }
        showProgress(activity);
        new Handler().postDelayed(() -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            interstitialAd.show();
        }, 700);
    }

    private static void showProgress(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please Wait ! \nAd is Loading ....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Routes the toolbar up arrow through onBackPressed so any subclass back handling applies to
     * it too.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases this screen's ad.
        interstitialAd.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!interstitialAd.isAdLoaded())
            loadAd();
    }
}
