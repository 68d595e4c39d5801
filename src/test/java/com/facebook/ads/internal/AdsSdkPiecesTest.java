/*
 * Robolectric tests that reach classes in the ads SDK's internal package through their
 * package-visible fields and methods. The tq tests fill a shadowed TelephonyManager, run a() and
 * then b(), and check the returned map key by key, including what it holds when the service or a
 * permission is missing. The u tests fill an instance's fields, feed it JSON ad data, and read the
 * Intent that c() starts, checking its view type, orientation, cache flag and passed-through
 * values. A Heard listener records what is reported, in order.
 */
package com.facebook.ads.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.telephony.TelephonyManager;

import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.adapters.InterstitialAdapterListener;
import com.facebook.ads.internal.protocol.AdPlacementType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsSdkPiecesTest {

    /**
     * Robolectric gives each test a fresh application, so permission grants and shadow values
     * don't carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The host's listener: keeps what the adapter reports. */
    private static class Heard implements InterstitialAdapterListener {
        /**
         * Events in the order they arrive; an error is kept as the AdError object itself, so a
         * test can compare it by identity.
         */
        final List<Object> events = new ArrayList<>();

        @Override
        public void onInterstitialAdLoaded(AdAdapter adapter) {
            events.add("loaded");
        }

        @Override
        public void onInterstitialError(AdAdapter adapter, AdError error) {
            events.add(error);
        }

        @Override
        public void onInterstitialDismissed(AdAdapter adapter) {
            events.add("dismissed");
        }
    }

    /**
     * The number passed as sdk goes into c before a() runs, so the same context can be read under
     * several values; b() then returns the collected map.
     */
    private Map<String, Object> collect(Context context, int sdk) {
        tq collector = new tq(context);
        collector.c = sdk;
        collector.a();
        return collector.b();
    }

    @Test
    public void tqKeepsTheTelephonyManagersFields() {
        // Each value set on the shadow is expected back under its own key.
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        telephony.setSimOperatorName("Sim Op");
        telephony.setNetworkOperator("31026");
        telephony.setNetworkOperatorName("Net Op");
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        telephony.setSimCountryIso("de");
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        telephony.setDataEnabled(true);
        // With ACCESS_NETWORK_STATE granted and 35 passed in, mobile_data_enabled is expected as
        // the plain true set above.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);

        Map<String, Object> fields = collect(app, 35);
        assertEquals(true, fields.get("mobile_data_enabled"));
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, fields.get("network_type"));
        assertEquals("Sim Op", fields.get("sim_operator_name"));
        assertEquals("31026", fields.get("network_operator"));
        assertEquals("Net Op", fields.get("network_operator_name"));
        assertEquals(TelephonyManager.PHONE_TYPE_GSM, fields.get("phone_type"));
        assertEquals("de", fields.get("sim_country"));
        assertEquals(TelephonyManager.SIM_STATE_READY, fields.get("sim_state"));

        // Hides only the telephony service; every key is then expected to hold "error" rather than
        // the read throwing.
        Context noTelephony = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return Context.TELEPHONY_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
        for (Object value : collect(noTelephony, 35).values()) {
            assertEquals("error", value);
        }
    }

    @Test
    public void tqReadsMobileDataByApiLevelAndPermission() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(false);
        // Traced in order: 35 with no permission gives "no_permission", 25 gives "unknown", and 26
        // gives the stored false, first with MODIFY_PHONE_STATE and then, once that is denied,
        // with ACCESS_NETWORK_STATE alone.
        assertEquals("no_permission", collect(app, 35).get("mobile_data_enabled"));
        assertEquals("unknown", collect(app, 25).get("mobile_data_enabled"));
        shadowOf(app).grantPermissions(Manifest.permission.MODIFY_PHONE_STATE);
        assertEquals(false, collect(app, 26).get("mobile_data_enabled"));
        shadowOf(app).denyPermissions(Manifest.permission.MODIFY_PHONE_STATE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertEquals(false, collect(app, 26).get("mobile_data_enabled"));
    }

    /**
     * Fills the fields the launch Intent is checked against: "placement-1", 1234 and "mediation"
     * come back as the placementId, requestTime and mediationData extras.
     */
    private u adapter(Heard heard) {
        u adapter = new u();
        adapter.b = heard;
        adapter.a_3 = app;
        adapter.c = "placement-1";
        adapter.d = 1234L;
        adapter.e = "mediation";
        return adapter;
    }

    /**
     * The ad JSON goes in under the key "data".
     */
    private static Map<String, Object> dataModel(String json) throws Exception {
        return Collections.singletonMap("data", (Object) new JSONObject(json));
    }

    @Test
    public void uLoadsShowsAfterLoadingAndIsDestroyed() throws Exception {
        Heard heard = new Heard();
        u adapter = adapter(heard);
        // The no-argument a() runs first; the five-argument a() then loads from the data and must
        // report exactly one "loaded".
        adapter.a();
        adapter.a(app, heard, dataModel("{\"video_url\":\"v.mp4\",\"orientation\":2,\"ct\":\"enc\"}"),
                EnumSet.of(CacheFlag.VIDEO), "mediation");
        assertEquals(Collections.singletonList("loaded"), heard.events);

        // c() is expected to return true and start AudienceNetworkActivity, with the JSON's
        // orientation 2 read as landscape and the VIDEO cache flag as useCache true.
        assertTrue(adapter.c());
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AudienceNetworkActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, shown.getIntExtra("predefinedOrientationKey", 0));
        assertEquals("placement-1", shown.getStringExtra("placementId"));
        assertEquals(1234L, shown.getLongExtra("requestTime", 0));
        assertEquals(in.a.INTERSTITIAL_NATIVE_VIDEO, shown.getSerializableExtra("viewType"));
        assertTrue(shown.getBooleanExtra("useCache", false));
        assertEquals("mediation", shown.getStringExtra("mediationData"));
        assertFalse(shown.getStringExtra("uniqueId").isEmpty());
        assertEquals(AdPlacementType.INTERSTITIAL, adapter.getPlacementType());
        // The client token is expected to be null even though the data carries a ct value.
        assertNull(adapter.getClientToken());
        // onDestroy and then b() run in turn, and the test only needs neither of them to throw.
        adapter.onDestroy();
        adapter.b();
    }

    @Test
    public void uShowBeforeLoadReportsAnError() {
        Heard heard = new Heard();
        // Without a load first, c() is expected to return false, report the
        // SHOW_CALLED_BEFORE_LOAD_ERROR object as the only event, and start nothing.
        assertFalse(adapter(heard).c());
        assertEquals(1, heard.events.size());
        assertSame(AdError.SHOW_CALLED_BEFORE_LOAD_ERROR, heard.events.get(0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void uPicksTheSubAdFromTheData() throws Exception {
        // Each row holds the JSON, the expected view type name and the expected orientation as a
        // string; carousel and playable data win over a video URL, an image alone gives the image
        // type, orientation 1 gives portrait, and no orientation gives -1.
        String[][] cases = {
                {"{\"carousel\":[],\"video_url\":\"v\",\"orientation\":1}", "INTERSTITIAL_NATIVE_CAROUSEL", "" + ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
                {"{\"playable_data\":{},\"video_url\":\"v\"}", "INTERSTITIAL_NATIVE_PLAYABLE", "-1"},
                {"{\"video_url\":\"v\"}", "INTERSTITIAL_NATIVE_VIDEO", "-1"},
                {"{\"image\":\"i\"}", "INTERSTITIAL_NATIVE_IMAGE", "-1"},
        };
        for (String[] c : cases) {
            Heard heard = new Heard();
            u adapter = adapter(heard);
            // No cache flags and no mediation data this time.
            adapter.a(app, heard, dataModel(c[0]), EnumSet.noneOf(CacheFlag.class), null);
            assertEquals(Collections.singletonList("loaded"), heard.events);
            assertTrue(adapter.c());
            Intent shown = shadowOf(app).getNextStartedActivity();
            assertEquals(c[1], ((in.a) shown.getSerializableExtra("viewType")).name());
            // The default is 0, so a -1 can only come from the extra itself.
            assertEquals(Integer.parseInt(c[2]), shown.getIntExtra("predefinedOrientationKey", 0));
            // The default is true, so this passes only if useCache is present and false.
            assertFalse(shown.getBooleanExtra("useCache", true));
        }
    }
}
