package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' interstitial. No ad service is reachable here: a load request
 * stays pending, so no ad is ever loaded and show() has nothing to show.
 */
public final class InterstitialAd {

    private AdRequest request;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }

    public boolean isLoading() {
        return request != null;
    }

    /**
     * Always false here, where the real interstitial becomes loaded after a fill.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
