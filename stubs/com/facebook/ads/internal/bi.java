package com.facebook.ads.internal;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook ads SDK's playable interstitial (the SDK is not served here).
 */
public class bi extends be {

    public bi(JSONObject data, be.a listener, String encodingType) {
        super(data, listener, encodingType);
    }

    @Override
    public in.a b() {
        return in.a.INTERSTITIAL_NATIVE_PLAYABLE;
    }
}
