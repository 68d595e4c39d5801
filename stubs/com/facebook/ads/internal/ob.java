package com.facebook.ads.internal;

/**
 * Stand-in for the Facebook ads SDK's ad orientations (the SDK is not served here).
 */
public enum ob {
    UNSPECIFIED,
    PORTRAIT,
    LANDSCAPE
}
