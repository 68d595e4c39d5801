package com.facebook.ads.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.adapters.InterstitialAdapterListener;

/**
 * Stand-in for the Facebook ads SDK's interstitial event receiver (the SDK is not served here):
 * passes the ad activity's dismissal of the ad with this id on to the listener.
 */
public class ac extends BroadcastReceiver {

    private final Context context;
    private final String uniqueId;
    private final AdAdapter adapter;
    private final InterstitialAdapterListener listener;

    public ac(Context context, String uniqueId, AdAdapter adapter, InterstitialAdapterListener listener) {
        this.context = context;
        this.uniqueId = uniqueId;
        this.adapter = adapter;
        this.listener = listener;
    }

    public void a() {
        LocalBroadcastManager.getInstance(context).registerReceiver(this,
                new IntentFilter("com.facebook.ads.interstitial.dismissed:" + uniqueId));
    }

    public void b() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onInterstitialDismissed(adapter);
        }
    }
}
