package com.facebook.ads;

/**
 * Part of the Facebook Audience Network stand-in: why an ad failed.
 */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
