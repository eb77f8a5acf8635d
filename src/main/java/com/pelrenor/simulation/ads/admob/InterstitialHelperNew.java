/*
 * Keeps at most one interstitial in the static field, shared by the whole app. init starts a load
 * unless an ad is already loaded or a load is running, using BaseActivity.activity as the context.
 * showAd attaches a dismissal callback before showing the ad on the given activity. On dismissal
 * the callback clears the ad, tells the listener, then calls init so the next ad starts loading.
 */
package com.pelrenor.simulation.ads.admob;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pelrenor.simulation.BaseActivity;

/**
 * One Google Mobile Ads interstitial for the whole app: init loads it for the current screen, and
 * showAd shows it and loads the next one once it is dismissed.
 */
public class InterstitialHelperNew {
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    /**
     * True from a successful load until that ad is dismissed.
     */
    public static boolean isInterstitialLoad = false;
    /**
     * Cleared on both success and failure, so a failed load lets a later init try again.
     */
    private static boolean isLoading = false;
    private static InterstitialAd interstitialAd;

    public static void init() {
        // Repeated calls return here, so calling init on each screen does not stack requests.
        if (isInterstitialLoad || isLoading) {
            return;
        }
        isLoading = true;
        InterstitialAd.load(BaseActivity.activity, AD_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                isLoading = false;
                // The ad is stored before the flag says it is loaded.
                isInterstitialLoad = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isLoading = false;
                Log.e("admob", "Interstitial ad failed to load: " + loadAdError.getMessage());
            }
        });
    }

    public static void showAd(Activity activity, OnAdCloseListener listener) {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Both flags are false once this runs, so the init below can start a new load.
                interstitialAd = null;
                isInterstitialLoad = false;
                listener.onAdClosed();
                init();
            }
        });
        interstitialAd.show(activity);
    }
}
