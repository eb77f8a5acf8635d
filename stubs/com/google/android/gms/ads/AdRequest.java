package com.google.android.gms.ads;

/**
 * Part of the Google Mobile Ads (AdMob) stand-in, which is not served here: an ad request.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
