package com.facebook.ads.internal;

/**
 * Stand-in for the Facebook ads SDK's ad view types (the SDK is not served here).
 */
public class in {

    public enum a {
        INTERSTITIAL_NATIVE_IMAGE,
        INTERSTITIAL_NATIVE_VIDEO,
        INTERSTITIAL_NATIVE_CAROUSEL,
        INTERSTITIAL_NATIVE_PLAYABLE
    }
}
