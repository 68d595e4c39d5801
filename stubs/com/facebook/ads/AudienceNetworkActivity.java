package com.facebook.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

/**
 * Stand-in for the Facebook ads SDK's ad activity (an ad service, not served here): no ad content
 * can be had, so it shows a plain placeholder and, when it closes, tells the adapter's receiver
 * that the interstitial was dismissed.
 */
public class AudienceNetworkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows only the plain text "Ad", where the real activity renders the loaded ad.
        TextView placeholder = new TextView(this);
        placeholder.setText("Ad");
        setContentView(placeholder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("com.facebook.ads.interstitial.dismissed:" + getIntent().getStringExtra("uniqueId")));
    }
}
