package com.facebook.ads.internal;

/**
 * Stand-in for the Facebook ads SDK's error codes (the SDK is not served here).
 */
public class ly {

    /** The ad activity could not be started. */
    public static final int am = 1;
}
