package com.facebook.ads.internal;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumSet;
import java.util.Map;

/**
 * Stand-in for the Facebook ads SDK's interstitial sub-ad (the SDK is not served here). It holds
 * the ad's data; no assets can be fetched here, so loading reports at once whether the asset that
 * the ad shows was asked to be cached. The data's "orientation" (1 portrait, 2 landscape) and the
 * data itself go to the ad activity.
 */
public abstract class be {

    /** Hears whether the sub-ad loaded. */
    public interface a {
        void a(AdError error);

        void a(boolean useCache);
    }

    private final JSONObject data;
    private final a listener;
    private final String encodingType;

    be(JSONObject data, a listener, String encodingType) {
        this.data = data;
        this.listener = listener;
        this.encodingType = encodingType;
    }

    /** The sub-ad's data: a copy of the ad's data with the mediation data beside it. */
    public static JSONObject a(Context context, Map<String, Object> dataModel, @Nullable String mediationData, JSONObject data) {
        try {
            return new JSONObject(data.toString()).putOpt("mediation_data", mediationData);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void a(Context context, EnumSet<CacheFlag> cacheFlags) {
        listener.a(cacheFlags.contains(b() == in.a.INTERSTITIAL_NATIVE_VIDEO ? CacheFlag.VIDEO : CacheFlag.IMAGE));
    }

    public abstract in.a b();

    public ob c() {
        switch (data.optInt("orientation")) {
            case 1:
                return ob.PORTRAIT;
            case 2:
                return ob.LANDSCAPE;
            default:
                return ob.UNSPECIFIED;
        }
    }

    public void a(Intent intent) {
        intent.putExtra("ad_data", data.toString());
        intent.putExtra("ct", encodingType);
    }

    /** The client token that the ad's data carries, if any. */
    @Nullable
    public String a() {
        return data.optString("client_token", null);
    }

    /** Nothing to free: no assets were fetched. */
    public void d() {
    }
}
