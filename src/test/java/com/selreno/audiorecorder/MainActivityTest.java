/*
 * Robolectric tests of the main screen and the About page, with the recording and storage
 * permissions granted before each test. They check the action bar title and the two tabs, the
 * "all" topic subscription, and the screen hits read back from Tracker. They also cover the link a
 * server-notification launch opens, the About page's privacy view and its two-step back, the
 * banners' lifecycle, and the shared adPos count that shows an interstitial on every third action.
 */
package com.selreno.audiorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selreno.audiorecorder.activities.AboutUs;
import com.selreno.audiorecorder.activities.MainActivity;
import com.selreno.audiorecorder.ads.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Collects the "&cd" value of every hit the Tracker recorded, in sending order; hits from
     * earlier launches in the same test stay in the list.
     */
    private static List<String> screens() {
        List<String> screens = new ArrayList<>();
        for (Map<String, String> hit : Tracker.sentHits()) {
            screens.add(hit.get("&cd"));
        }
        return screens;
    }

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void launchShowsActionBarTabsAndSubscribesToAll() {
        // Cleared first so only the hits from this launch are counted.
        Tracker.sentHits().clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Audio Recorder", activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Recorder", tabs.getTabAt(0).getText().toString());
        assertEquals("Recordings", tabs.getTabAt(1).getText().toString());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("all"));
        assertTrue(screens().contains("MainActivity"));
        assertTrue(screens().contains("RecorderFragment"));
    }

    @Test
    public void serverNotificationOpensItsLinkAndAPlainStartOpensNothing() {
        // A launch marked SERVER_NOTIFICATION carries the link to open in packagename; the screen
        // is expected to start an ACTION_VIEW for exactly that URI.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("SERVER_NOTIFICATION", true)
                .putExtra("packagename", "market://details?id=com.example.app");
        MainActivity notified = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent opened = shadowOf(notified).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.app"), opened.getData());

        MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the flag, no other activity is started.
        assertNull(shadowOf(plain).getNextStartedActivity());

        // With no app here that opens the link, the screen still starts and the user is told.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // After checkActivities(true), a start whose intent no activity resolves fails, and the
        // launch must still complete.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals("No App Found To Open The Link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsShowsThePrivacyPageAndBackHidesItThenLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu item is expected to return true and open AboutUs; its intent is reused to build
        // that page.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.about_us)));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutUs.class.getName(), intent.getComponent().getClassName());

        // Opening the page counts one action and the privacy tap a second: from 1, that is the third.
        AppController.adPos = 1;
        AboutUs about = Robolectric.buildActivity(AboutUs.class, intent).setup().get();
        // The About page reports its hit under the screen name "Index Screen".
        assertEquals("Index Screen", screens().get(screens().size() - 1));
        AppController controller = (AppController) about.getApplication();
        TextView privacy = about.findViewById(R.id.privacy);
        // The same Typeface object as the application's, so both texts use the face set in
        // AppController.onCreate.
        assertSame(controller.faceContent, privacy.getTypeface());
        assertSame(controller.faceContent, ((TextView) about.findViewById(R.id.appname)).getTypeface());
        View webLayout = about.findViewById(R.id.web_layout);
        // The web view stays hidden until the privacy text is tapped.
        assertEquals(View.GONE, webLayout.getVisibility());

        privacy.performClick();
        assertEquals(View.VISIBLE, webLayout.getVisibility());
        // The count starts over at 0 once the third action has shown the interstitial.
        assertEquals(0, AppController.adPos);
        WebView webView = about.findViewById(R.id.webview);
        assertEquals(" https://privacy-policy.example/audio-recorder/", shadowOf(webView).getLastLoadedUrl());

        // The first back press only hides the web view and keeps the page open; the second one
        // finishes it.
        about.onBackPressed();
        assertEquals(View.GONE, webLayout.getVisibility());
        assertFalse(about.isFinishing());
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    @Test
    public void bannersStartOnResumeStopOnPauseAndGoOnDestroy() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.viewpager);
        // Moving to page 1 makes the Recordings page build its banner; idle runs the posted work
        // before the views are looked up.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        AdView recorder = controller.get().findViewById(R.id.adViewRecorder);
        AdView recordings = controller.get().findViewById(R.id.adViewRecordings);
        for (AdView banner : new AdView[]{recorder, recordings}) {
            // After setup has resumed the screen, each banner has a request under way and is not
            // paused.
            assertTrue(banner.isLoading());
            assertFalse(banner.isPaused());
        }
        controller.pause();
        assertTrue(recorder.isPaused());
        assertTrue(recordings.isPaused());
        // Stopping and destroying the activity is expected to destroy both banners.
        controller.stop().destroy();
        assertTrue(recorder.isDestroyed());
        assertTrue(recordings.isDestroyed());
    }

    @Test
    public void everyThirdPageChangeShowsAnInterstitialAndRestartsTheCount() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Starting from 0, page 1 and back to page 0 are two actions, giving 2; the third change
        // then brings the count back to 0.
        AppController.adPos = 0;
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppController.adPos);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppController.adPos);
        // With page 1 showing again, its recordings list view is expected to be present.
        assertNotNull(activity.findViewById(R.id.audio_recyclerview));
    }
}
