package com.facebook.ads;

/**
 * Stand-in for the Facebook ads SDK's cache flags (the SDK is not served here): which assets an
 * ad is to cache before it reports loaded.
 */
public enum CacheFlag {
    IMAGE,
    VIDEO
}
