/*
 * The single instance is built on first use from the application context and begins loading at
 * once, ahead of the first request to show.
 */
package com.selreno.audiorecorder.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One interstitial for the whole app, loaded ahead of time and shown when a screen asks for it.
 */
public class InterstitialAdSingleton {

    private static InterstitialAdSingleton instance;
    private final InterstitialAd interstitialAd;

    private InterstitialAdSingleton(Context context) {
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static synchronized InterstitialAdSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdSingleton(context);
        }
        return instance;
    }

    /**
     * Shows the loaded ad and loads the next one; with none loaded yet, asks for one again.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        // Runs whether or not an ad was shown: after a show it asks for the next ad, and with none
        // loaded it asks again unless a request is still under way, so two loads are never started
        // together.
        if (!interstitialAd.isLoading()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
