/*
 * At startup it initializes the Facebook SDK and sets faceContent to sans serif; adPos is static,
 * so all screens share one count of actions toward an interstitial.
 */
package com.selreno.audiorecorder.ads;

import android.app.Application;
import android.graphics.Typeface;

import com.facebook.FacebookSdk;

/**
 * The application: counts the actions toward the next interstitial and holds the typeface that
 * the screens and dialogs set on their texts.
 */
public class AppController extends Application {

    public static int adPos = 0;
    public Typeface faceContent;

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        faceContent = Typeface.SANS_SERIF;
    }
}
