/*
 * A lazily built singleton, guarded by the class lock, wraps one Tracker made from the first
 * caller's application context; later callers' contexts are ignored. Each call sets the screen
 * name and then sends a screen-view hit, so the name stays set on the tracker afterwards.
 */
package com.selreno.audiorecorder.ads;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * One analytics tracker for the whole app; each screen sends its hit through it.
 */
public class AnalyticSingaltonClass {

    private static AnalyticSingaltonClass instance;
    private final Tracker tracker;

    private AnalyticSingaltonClass(Context context) {
        tracker = new Tracker(context.getApplicationContext());
    }

    public static synchronized AnalyticSingaltonClass getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticSingaltonClass(context);
        }
        return instance;
    }

    public void sendScreenAnalytics(String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
