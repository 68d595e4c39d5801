/*
 * Wraps one AdView, which a screen starts on resume, pauses on pause and destroys on destroy;
 * every start sends a fresh ad request before resuming.
 */
package com.selreno.audiorecorder.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Drives a screen's banner with the screen's life: load and resume, pause, destroy.
 */
public class GoogleAds {

    private final AdView adView;

    public GoogleAds(Context context, AdView adView) {
        this.adView = adView;
    }

    public void startAdsCall() {
        adView.loadAd(new AdRequest.Builder().build());
        adView.resume();
    }

    public void stopAdsCall() {
        adView.pause();
    }

    public void destroyAds() {
        adView.destroy();
    }
}
