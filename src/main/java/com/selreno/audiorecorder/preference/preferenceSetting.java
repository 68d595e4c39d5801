/*
 * Both values live in the private "settings" preferences file under "quality" and "mode";
 * getPreviousID and setID are the quality pair. The setters use apply, so a later read in the same
 * process sees the new value at once while the disk write finishes behind it.
 */
package com.selreno.audiorecorder.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen recording quality (1-4) and mode (1 mono, 2 stereo); both are 1 until chosen.
 */
public class preferenceSetting {

    private static final String QUALITY = "quality";
    private static final String MODE = "mode";
    private final SharedPreferences preferences;

    public preferenceSetting(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public int getPreviousID() {
        return preferences.getInt(QUALITY, 1);
    }

    public void setID(int id) {
        preferences.edit().putInt(QUALITY, id).apply();
    }

    public int getPreviousMode() {
        return preferences.getInt(MODE, 1);
    }

    public void setMode(int mode) {
        preferences.edit().putInt(MODE, mode).apply();
    }
}
