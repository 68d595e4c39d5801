package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker. No analytics service is reachable here: each hit is
 * stamped with the current screen name ("&cd") and kept in memory, in the order sent.
 */
public class Tracker {

    private static final List<Map<String, String>> SENT = new ArrayList<>();
    private String screenName;

    public Tracker(Context context) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Keeps the hit in one static list shared by every tracker, where Google Analytics sends it
     * out.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> stamped = new HashMap<>(hit);
        stamped.put("&cd", screenName);
        SENT.add(stamped);
    }

    public static List<Map<String, String>> sentHits() {
        return SENT;
    }
}
