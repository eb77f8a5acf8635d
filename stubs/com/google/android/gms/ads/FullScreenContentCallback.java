package com.google.android.gms.ads;

/**
 * Part of the Google Mobile Ads (AdMob) stand-in: told when a full-screen ad is dismissed.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
