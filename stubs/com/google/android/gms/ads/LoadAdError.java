package com.google.android.gms.ads;

/**
 * Part of the Google Mobile Ads (AdMob) stand-in: why an ad did not load.
 */
public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
