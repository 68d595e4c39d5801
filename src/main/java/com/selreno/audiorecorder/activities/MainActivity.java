/*
 * Hosts a recorder tab and a recordings tab in a ViewPager kept in step with a TabLayout, and
 * offers an about-us menu entry. On creation it subscribes to the "all" messaging topic. When
 * started with the SERVER_NOTIFICATION extra, it also opens the "packagename" extra as a link.
 * Each page change advances the static AppController.adPos counter that AboutUs also uses, and an
 * interstitial is shown whenever it reaches 3. Pausing the activity stops any playback held by
 * RecordingsFragment.
 */
package com.selreno.audiorecorder.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabItem;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.selreno.audiorecorder.R;
import com.selreno.audiorecorder.ads.AnalyticSingaltonClass;
import com.selreno.audiorecorder.ads.AppController;
import com.selreno.audiorecorder.ads.GoogleAds;
import com.selreno.audiorecorder.ads.InterstitialAdSingleton;
import com.selreno.audiorecorder.fragments.RecorderFragment;
import com.selreno.audiorecorder.fragments.RecordingsFragment;

public class MainActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RecorderFragment recorderFragment;
    private RecordingsFragment recordingsFragment;
    private FragmentManager fragmentManager;
    private GoogleAds googleAds;
    private MenuItem menuItem;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.about_us, menu);
        menuItem = menu.findItem(R.id.about_us);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.about_us:
                // Returning true marks the item handled, so the superclass is not consulted.
                Intent aboutusIntent = new Intent(MainActivity.this,AboutUs.class);
                startActivity(aboutusIntent);
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();


        FirebaseMessaging.getInstance().subscribeToTopic("all");

        // Normal starts lack this extra, and the default false skips the link.
        if (getIntent().getBooleanExtra("SERVER_NOTIFICATION", false))
        {

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("packagename"))));
            } catch (ActivityNotFoundException e) {
                // No app here can open the link, so the user is told instead.
                Toast.makeText(this, "No App Found To Open The Link", Toast.LENGTH_SHORT).show();
            }
        }


        sendAnalyticsData();
    }

    private void sendAnalyticsData() {

        AnalyticSingaltonClass tracker = AnalyticSingaltonClass.getInstance(this);
        tracker.sendScreenAnalytics("MainActivity");

    }


    private void init(){


        recorderFragment = new RecorderFragment();
        recordingsFragment = new RecordingsFragment();
        tabLayout = findViewById(R.id.tablayout);
        TabItem recorder = findViewById(R.id.recorder);
        TabItem recordings = findViewById(R.id.recordings);
        viewPager = findViewById(R.id.viewpager);
        fragmentManager = getSupportFragmentManager();

        // The page count is the number of tabs declared in the layout, so the layout's tabs must
        // match the two cases handled by getItem.
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(),tabLayout.getTabCount(),recorderFragment,recordingsFragment);
        viewPager.setAdapter(adapter);
        // The pager moves the tab indicator on swipes, and the tab listener below moves the pager
        // on taps, keeping the two in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // The switch only logs the selected position.
                switch (tab.getPosition())
                {
                    case 0:
                        Log.e("Position",String.valueOf(0));
                        break;
                    case 1:
                        Log.e("Position",String.valueOf(1));
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // With adPos at 2, one swipe or tab tap raises it to 3, shows the interstitial and
                // resets it to 0; taps count too because setCurrentItem fires onPageSelected.
                AppController.adPos++;
                if (AppController.adPos>= 3) {
                    AppController.adPos = 0;

                    InterstitialAdSingleton.getInstance(getApplicationContext()).showInterstitial();

                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Returns the two fragments created in init rather than new ones, so each position always maps
     * to the same instance.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        private int numOfTabs;
        Fragment recoder,recordings;
        public MyAdapter(FragmentManager supportFragmentManager, int tabCount, Fragment recorderFragment, Fragment recordingsFragment) {
            super(supportFragmentManager);
            numOfTabs = tabCount;
            recoder = recorderFragment;
            recordings = recordingsFragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // The base PagerAdapter returns POSITION_UNCHANGED (-1), which is negative, so this
            // normally yields POSITION_NONE (-2). That makes the pager drop and recreate pages on
            // notifyDataSetChanged.
            int position = super.getItemPosition(object);
            if (position >= 0) {
                return position;
            } else {
                return POSITION_NONE;
            }
        }

        @Override
        public Fragment getItem(int position) {

            // Any position other than 0, including out-of-range ones, gets the recordings
            // fragment.
            if(position==0)
            {
                return recoder;
            }
            return recordings;

        }

        @Override
        public int getCount() {
            return numOfTabs;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mediaPlayer and stoping() are static on RecordingsFragment; the null check calls stop
        // only when a player exists, so leaving the screen halts playback.
        if(RecordingsFragment.mediaPlayer!=null){
            RecordingsFragment.stoping();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
