package com.facebook.ads.internal.protocol;

/**
 * Stand-in for the Facebook ads SDK's placement types (the SDK is not served here).
 */
public enum AdPlacementType {
    INTERSTITIAL
}
