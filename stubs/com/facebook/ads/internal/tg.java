package com.facebook.ads.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook ads SDK's device-field collector (the SDK is not served here): a
 * subclass's a() fills the fields; b() reads each value and d() whether it was read for real.
 */
public abstract class tg {

    /** The device's API level. */
    protected int c = Build.VERSION.SDK_INT;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Boolean> valid = new LinkedHashMap<>();

    public abstract void a();

    protected boolean a(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected void a(String key, Object value, boolean isValid) {
        values.put(key, value);
        valid.put(key, isValid);
    }

    public Map<String, Object> b() {
        return values;
    }

    public Map<String, Boolean> d() {
        return valid;
    }
}
