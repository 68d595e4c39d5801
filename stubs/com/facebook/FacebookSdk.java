package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point (a sign-in and ads service that needs an app id
 * issued by Facebook): it keeps the application context given at start.
 */
public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Gives null before sdkInitialize, where the Facebook SDK throws instead.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
