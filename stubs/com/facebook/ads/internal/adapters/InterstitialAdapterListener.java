package com.facebook.ads.internal.adapters;

import com.facebook.ads.AdError;

/**
 * Stand-in for the Facebook ads SDK's interstitial listener (the SDK is not served here): the SDK
 * hands one to the adapter and hears from it through these.
 */
public interface InterstitialAdapterListener {

    void onInterstitialAdLoaded(AdAdapter adapter);

    void onInterstitialError(AdAdapter adapter, AdError error);

    void onInterstitialDismissed(AdAdapter adapter);
}
