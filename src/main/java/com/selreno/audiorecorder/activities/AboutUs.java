/*
 * Shows the about screen: app name, description, version and privacy texts in a shared typeface,
 * plus a web view overlay for the privacy policy. Opening the screen and opening the policy each
 * advance the static AppController.adPos counter. When the counter reaches 3 it resets to zero and
 * an interstitial is shown. Back closes the overlay first and leaves the screen only when the
 * overlay is hidden.
 */
package com.selreno.audiorecorder.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.selreno.audiorecorder.R;
import com.selreno.audiorecorder.ads.AnalyticSingaltonClass;
import com.selreno.audiorecorder.ads.AppController;
import com.selreno.audiorecorder.ads.InterstitialAdSingleton;

public class AboutUs extends AppCompatActivity {


    WebView browser;
    RelativeLayout webLayout, mainLayout;
    /**
     * Tracks whether the policy overlay is showing, so onBackPressed hides it instead of
     * finishing.
     */
    boolean webViewVisibility = false;
    AppController controller;
    AdView adView;
    LinearLayout adContainer;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        init();



        // The counter is shared with MainActivity's page changes; if adPos is 2 on entry, it
        // becomes 3 here, the interstitial shows and the counter returns to 0.
        AppController.adPos++;
        if (AppController.adPos>= 3) {
            AppController.adPos = 0;

            InterstitialAdSingleton.getInstance(getApplicationContext()).showInterstitial();

        }

        sendAnalyticsData();
    }

    private void sendAnalyticsData() {

        AnalyticSingaltonClass tracker = AnalyticSingaltonClass.getInstance(this);
        tracker.sendScreenAnalytics("Index Screen");

    }

    @Override
    protected void onDestroy() {
        // adView is not assigned in this class, so destroy runs only if a view was set.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    private void init() {


        // The cast needs the app's application object to be an AppController; it throws
        // ClassCastException otherwise, and faceContent supplies the typeface.
        controller = (AppController) getApplicationContext();

        browser = findViewById(R.id.webview);
        webLayout = findViewById(R.id.web_layout);

        TextView appname = findViewById(R.id.appname);
        TextView description = findViewById(R.id.description);
        TextView version = findViewById(R.id.version);
        TextView privacy = findViewById(R.id.privacy);

        mainLayout = findViewById(R.id.main_layout);


        appname.setTypeface(controller.faceContent);
        description.setTypeface(controller.faceContent);
        version.setTypeface(controller.faceContent);
        privacy.setTypeface(controller.faceContent);




    }



    public void openWebView(View view) {
        webLayout.setVisibility(View.VISIBLE);
        browser.loadUrl(" https://privacy-policy.example/audio-recorder/");
        webViewVisibility = true;

        // Raising the overlay keeps it above its sibling views, so the loaded page is not hidden
        // behind them.
        webLayout.bringToFront();
        // Counts the tap as one action; the third shows the interstitial.
        showInterestitial();

    }

    @Override
    public void onBackPressed() {

        // Back with the overlay open only hides it; the next back finishes the activity.
        if(webViewVisibility)
        {
            webLayout.setVisibility(View.GONE);
            webViewVisibility = false;
        }
        else {
            super.onBackPressed();
        }


    }
    public void showInterestitial() {

        AppController.adPos++;
        if (AppController.adPos>= 3)
        {
            AppController.adPos = 0;

            InterstitialAdSingleton.getInstance(getApplicationContext()).showInterstitial();

        }

    }
}
