package com.facebook.ads.internal;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook ads SDK's error logger (the SDK is not served here): logs locally.
 */
public class lx {

    public static void b(Context context, String type, int code, lz data) {
        Log.e("FBAudienceNetwork", type + " " + code + ": " + data);
    }
}
