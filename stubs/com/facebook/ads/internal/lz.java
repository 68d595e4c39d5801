package com.facebook.ads.internal;

/**
 * Stand-in for the Facebook ads SDK's error data (the SDK is not served here): the throwable that
 * is logged.
 */
public class lz {

    private final Throwable throwable;

    public lz(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        return String.valueOf(throwable);
    }
}
