package com.facebook.ads.internal;

import com.facebook.ads.AudienceNetworkActivity;

/**
 * Stand-in for the Facebook ads SDK's activity lookup (the SDK is not served here).
 */
public class ec {

    /** The activity that shows an interstitial. */
    public static Class<?> g() {
        return AudienceNetworkActivity.class;
    }
}
