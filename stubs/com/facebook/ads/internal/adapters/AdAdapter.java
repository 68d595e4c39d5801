package com.facebook.ads.internal.adapters;

import com.facebook.ads.internal.protocol.AdPlacementType;

/**
 * Stand-in for the Facebook ads SDK's adapter type (the SDK is not served here): what the SDK
 * calls on each ad adapter.
 */
public interface AdAdapter {

    /** Registers the adapter's event receiver. */
    void a();

    /** Unregisters it. */
    void b();

    String getClientToken();

    AdPlacementType getPlacementType();

    void onDestroy();
}
