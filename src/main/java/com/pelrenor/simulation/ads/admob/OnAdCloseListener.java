package com.pelrenor.simulation.ads.admob;

/**
 * Called once the interstitial that InterstitialHelperNew showed is closed.
 */
public interface OnAdCloseListener {
    void onAdClosed();
}
