/*
 * Adapts an interstitial ad to the AdAdapter interface. The five-argument a() picks a handler
 * class from keys in the ad's "data" JSON, gives it this object as its be.a callback and starts
 * its load; a(boolean) marks the load done and a(AdError) forwards failures. c() then launches the
 * full-screen activity with the ad's details as intent extras. The no-argument a() and b() create
 * and release an ac helper built from the same context, id and listener. The public fields a_3, b,
 * c, d and e are set from outside and must be filled before c() reads them.
 */
package com.facebook.ads.internal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.adapters.InterstitialAdapterListener;
import com.facebook.ads.internal.protocol.AdPlacementType;

import java.util.EnumSet;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class u
        implements AdAdapter, be.a {

    public InterstitialAdapterListener b;
    public Context a_3;
    /**
     * Random per-instance id, given both to the ac helper and to the launched activity as
     * "uniqueId", so the two can be matched.
     */
    private final String f = UUID.randomUUID().toString();
    private be g;
    private ac h;
    /**
     * i is set once a load completes and gates c(); j keeps that load's useCache value for the
     * intent.
     */
    private boolean i;
    private boolean j;
    public long d;
    public String c;
    @Nullable
    public String e;

    @Override
    public void a() {
        this.h = new ac(this.a_3, this.f, this, this.b);
        this.h.a();
    }

    public void a(
            Context context,
            InterstitialAdapterListener listener,
            Map<String, Object> dataModel,
            EnumSet<CacheFlag> cacheFlags,
            @Nullable String mediationData) {
        // dataModel must hold a JSONObject under "data"; if it does not, optString is called on
        // null and throws NullPointerException.
        String encodingType = ((JSONObject) dataModel.get("data")).optString("ct");
        in.a subAdType;
        JSONObject data = (JSONObject) dataModel.get("data");
        // The checks run in this order, so data with both "carousel" and "video_url" becomes a
        // carousel, and data matching none of the keys falls back to the image type.
        if (data.has("carousel")) {
            subAdType = in.a.INTERSTITIAL_NATIVE_CAROUSEL;
        } else if (data.has("playable_data")) {
            subAdType = in.a.INTERSTITIAL_NATIVE_PLAYABLE;
        } else if (data.has("video_url")) {
            subAdType = in.a.INTERSTITIAL_NATIVE_VIDEO;
        } else {
            subAdType = in.a.INTERSTITIAL_NATIVE_IMAGE;
        }

        switch(subAdType) {
            case INTERSTITIAL_NATIVE_CAROUSEL: {
                // All four branches pass the same be.a(...) result, this callback and
                // encodingType; only the handler class differs.
                this.g = new bf(be.a(context, dataModel, mediationData, data), this, encodingType);
                break;
            }
            case INTERSTITIAL_NATIVE_VIDEO: {
                this.g = new bh(be.a(context, dataModel, mediationData, data), this, encodingType);
                break;
            }
            case INTERSTITIAL_NATIVE_PLAYABLE: {
                this.g = new bi(be.a(context, dataModel, mediationData, data), this, encodingType);
                break;
            }
            default: {
                this.g = new bg(be.a(context, dataModel, mediationData, data), this, encodingType);
            }
        }
        // The default branch guarantees g is assigned before loading starts.
        this.g.a(context, cacheFlags);
    }

    @Override
    public void a(AdError error) {
        if (this.b != null) {
            this.b.onInterstitialError(this, error);
        }
    }

    @Override
    public void a(boolean useCache) {
        this.i = true;
        this.j = useCache;
        // Unlike a(AdError), b is used here without a null check, so a listener must be set before
        // the load completes.
        this.b.onInterstitialAdLoaded(this);
    }

    @Override
    public void b() {
        if (this.h != null) {
            this.h.b();
        }
    }

    public boolean c() {
        // Without a completed load the listener gets SHOW_CALLED_BEFORE_LOAD_ERROR and no activity
        // is started.
        if (!this.i) {
            if (this.b != null) {
                this.b.onInterstitialError(this, AdError.SHOW_CALLED_BEFORE_LOAD_ERROR);
            }
            return false;
        }

        Intent intent = new Intent(this.a_3, ec.g());
        int orientation = ((WindowManager) this.a_3.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        ob requestedOrientation = this.g.c();
        // UNSPECIFIED gives -1. LANDSCAPE gives REVERSE_LANDSCAPE at rotation 180 or 270 and
        // LANDSCAPE otherwise. Any other value gives REVERSE_PORTRAIT at rotation 180 and PORTRAIT
        // otherwise. For example, a landscape ad on a display at ROTATION_270 requests reverse
        // landscape.
        intent.putExtra("predefinedOrientationKey",
                requestedOrientation == ob.UNSPECIFIED ? -1 : (requestedOrientation == ob.LANDSCAPE ?
                        (orientation != Surface.ROTATION_180 && orientation != Surface.ROTATION_270 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) :
                        (orientation == Surface.ROTATION_180 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)));
        intent.putExtra("uniqueId", this.f);
        intent.putExtra("placementId", this.c);
        intent.putExtra("requestTime", this.d);
        intent.putExtra("viewType", this.d());
        intent.putExtra("useCache", this.j);
        intent.putExtra("mediationData", this.e);
        // The handler adds its own extras after the common ones, so any key it writes again
        // replaces the common value.
        this.g.a(intent);
        // NEW_TASK lets startActivity work when a_3 is not an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.a_3.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // A missing activity is reported through lx.b and logged, and c() returns false
            // instead of throwing.
            lx.b(this.a_3, "an_activity", ly.am, new lz(e));
            Log.e("FBAudienceNetwork", "Can't start AudienceNetworkActivity. Make sure that it's in your AndroidManifest.xml file.", e);
            return false;
        }
    }

    in.a d() {
        // The handler's sub type, sent as the "viewType" extra.
        return this.g.b();
    }

    @Nullable
    @Override
    public String getClientToken() {
        // g is used without a null check, so this and onDestroy need the five-argument a() to have
        // run first.
        return g.a();
    }

    @Override
    public final AdPlacementType getPlacementType() {
        return AdPlacementType.INTERSTITIAL;
    }

    @Override
    public void onDestroy() {
        g.d();
    }
}
