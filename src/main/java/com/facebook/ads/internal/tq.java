/*
 * Reads mobile-data, network, operator, phone-type and SIM details from the TelephonyManager and
 * hands each to the inherited a(key, value, flag) under a fixed key. The flag is true when the
 * value was read from the service and false when a placeholder string such as "error",
 * "no_permission" or "unknown" is reported instead.
 */
package com.facebook.ads.internal;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Collects telephony information about the device.
 */
public class tq extends tg {

    private final TelephonyManager e;
    private final Context f;

    public tq(Context context) {
        this.f = context;
        // getSystemService may return null, so every read in a() checks e first and records
        // "error" for that key instead.
        this.e = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void a() {
        // Mobile data state can only be read on API 26 and above
        if (c >= 26) {
            if (e == null) {
                a("mobile_data_enabled", "error", false);
            } else if (a(f, "android.permission.ACCESS_NETWORK_STATE")
                    || a(f, "android.permission.MODIFY_PHONE_STATE"))   {
                a("mobile_data_enabled", e.isDataEnabled(), true);
            } else {
                a("mobile_data_enabled", "no_permission", false);
            }
        } else {
            // On this branch the entry is "unknown" even when e is non-null.
            a("mobile_data_enabled", "unknown", false);
        }

        if (e != null) {
            // Each remaining key has its own null check, so a missing service yields one "error"
            // entry per key and the method still runs to the end.
            a("network_type", e.getNetworkType(), true);
        } else {
            a("network_type", "error", false);
        }

        if (e != null) {
            a("sim_operator_name", e.getSimOperatorName(), true);
        } else {
            a("sim_operator_name", "error", false);
        }

        if (e != null) {
            a("network_operator", e.getNetworkOperator(), true);
        } else {
            a("network_operator", "error", false);
        }

        if (e != null) {
            a("network_operator_name", e.getNetworkOperatorName(), true);
        } else {
            a("network_operator_name", "error", false);
        }

        if (e != null) {
            a("phone_type", e.getPhoneType(), true);
        } else {
            a("phone_type", "error", false);
        }

        if (e != null) {
            a("sim_country", e.getSimCountryIso(), true);
        } else {
            a("sim_country", "error", false);
        }

        if (e != null) {
            a("sim_state", e.getSimState(), true);
        } else {
            a("sim_state", "error", false);
        }
    }
}
