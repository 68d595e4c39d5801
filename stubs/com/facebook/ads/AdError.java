package com.facebook.ads;

/**
 * Stand-in for the Facebook ads SDK's error (the SDK is not served here): the errors that the
 * bundled adapter reports.
 */
public class AdError {

    public static final AdError SHOW_CALLED_BEFORE_LOAD_ERROR = new AdError("The ad was shown before it was loaded");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage;
    }
}
