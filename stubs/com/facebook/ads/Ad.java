package com.facebook.ads;

/**
 * Part of the Facebook Audience Network stand-in, which is not served here: an ad.
 */
public interface Ad {
}
