/*
 * Records microphone audio into one fixed temp file on external storage, plays the latest take
 * back with a seek bar, and copies the take under a name the user types into a folder on external
 * storage. onCreateView binds the views, restores quality and mode from preferences and attaches
 * the listeners. A record click builds a MediaRecorder for the current quality and mode; the next
 * click stops it and opens the save dialog. Each play click builds a new MediaPlayer over the same
 * temp file and polls its position through a Handler. Boolean fields track whether the recorder or
 * the player is live, so that clicks, the visibility hint and onDestroy release only the one in
 * use.
 */
package com.selreno.audiorecorder.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdView;
import com.selreno.audiorecorder.R;
import com.selreno.audiorecorder.ads.AnalyticSingaltonClass;
import com.selreno.audiorecorder.ads.AppController;
import com.selreno.audiorecorder.ads.GoogleAds;
import com.selreno.audiorecorder.ads.InterstitialAdSingleton;
import com.selreno.audiorecorder.helper.Contants;
import com.selreno.audiorecorder.preference.preferenceSetting;
import com.taishi.library.Indicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * All recorder and player state lives in fields, because the listeners are anonymous classes that
 * outlive any single click.
 */
public class RecorderFragment extends Fragment {


    /**
     * The bottom bar whose menu opens the mode dialog, the quality dialog and the save dialog; the
     * save dialog enables, disables, shows and hides its item at index 1.
     */
    private BottomNavigationView navigation;
    /**
     * A new instance is built by one of the setupMediaRecorder methods on every take; it is
     * released after stop, after a failed start, or in onDestroy while bacKpressCheck is set.
     */
    private MediaRecorder mediaRecorder;
    RelativeLayout rec_anim;

    /**
     * The request code sent by requestPermissions and matched in onRequestPermissionsResult.
     */
    final int REQUEST_PERMISSION_CODE = 1000;
    private ImageView btn_record,playStop;

    //For Audio Visualizer
    private Indicator indicator;
    /**
     * Holds the chosen quality (setID / getPreviousID) and mode (setMode / getPreviousMode)
     * between runs.
     */
    private preferenceSetting prefersettings;
    private PulsatorLayout mPulsator;


    private TextView timeStart;
    private TextView mediaPlayerLength;



    /**
     * Incremented on each recording that starts without error; it is static, so every instance of
     * the fragment shares the count.
     */
    public static int pos = 0;
    private String pathSave;
    /**
     * The last playback position in milliseconds that changeSeekBar read.
     */
    private int mpPosition;
    private Boolean pause_play = false;

    private TextView modeIcon1,modeIcon2;
    private TextView qualityIcon1,qualityIcon2,qualityIcon3,qualityIcon4;
    /**
     * A new player is created on each play click; it is released on a stop click, on completion,
     * when the fragment is hidden, or in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The path of the temp recording, set by each setupMediaRecorder method and used as the
     * player's data source.
     */
    private String mediaFile;
    private ImageButton btn_save;
    private Chronometer chronometer ;
    private LinearLayout linearLayout;
    private RelativeLayout quality1Layout;
    private RelativeLayout quality2Layout;
    private RelativeLayout quality3Layout;
    private RelativeLayout quality4Layout;
    private RelativeLayout mode1Layout;
    private RelativeLayout mode2Layout;


    /**
     * rec_Stop is true while a recording is running, so the next click on the record button stops
     * it.
     */
    private Boolean rec_Stop = false;
    /**
     * True once the current player has been released; changeSeekBar, its posted runnable and
     * onDestroy check it before touching mediaPlayer.
     */
    private Boolean mediaPlayerRelease = false;
    private SeekBar seekBar;
    /**
     * Created in iniatItems during onCreateView, so it belongs to the main thread and the posted
     * polls run there with the click handlers.
     */
    private Handler handler;
    /**
     * The most recent poll posted by changeSeekBar; removeCallbacks can only cancel this one, so
     * each call replaces it.
     */
    private Runnable runnable;
    private GoogleAds googleAds;



    // Mode and Quality are set by Default Here

    private int quality = 1;
    /**
     * Mode 1 records with one channel and mode 2 with two; like quality, it is read back from
     * preferences in iniatItems.
     */
    private int mode = 1;
    /**
     * Both are set to 1 and 2 on each record click, just before a setup method is chosen.
     */
    private int channel1 = 0;
    private int channel2 = 0;
   /**
    * True from a play click until playback stops or completes, so the next click on playStop takes
    * the stop branch.
    */
   private Boolean play_stop = false;
    /**
     * The name field of the most recent save dialog; each call to saveFileDialog replaces it.
     */
    private EditText file_name;

    /**
     * The bottom bar's menu; the save flow enables, disables, shows and hides its item at index 1.
     */
    private Menu menu;



    private View view;

    /**
     * True from onPrepared until playback ends or is stopped; setUserVisibleHint uses it to stop
     * playback when the fragment is hidden.
     */
    private Boolean visibility_recorder=false;


    /**
     * The application object, whose faceContent typeface is applied to the labels in the mode and
     * quality dialogs.
     */
    AppController mController;
    /**
     * True from the moment a take is being set up until it is stopped or fails to start; onDestroy
     * stops and releases the recorder only while it is set.
     */
    boolean bacKpressCheck = false;

    /**
     * Makes sure the "UserRecorded" event is sent only once per fragment instance.
     */
    Boolean anylysticeSend=false;





    /**
     * The order matters: iniatItems binds the views and restores quality and mode before
     * buttonIniat attaches listeners that use them, and mController must be set before a dialog
     * reads its typeface.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        // Stored in a field, so the helper methods below reach this layout.
        view = inflater.inflate(R.layout.layout_recorder, container, false);
        iniatItems();

        // The banner must be bound before onResume, which forwards to googleAds.
        initAd();

        mController= (AppController) getContext().getApplicationContext();

        buttonIniat();

        // Both permissions are requested when the screen first appears if either is missing; every
        // record click checks them again.
        if (!checkPermissionFromDevice()) {
            requestPermissions();
        }

        AnalyticSingaltonClass.getInstance(getContext()).sendScreenAnalytics("RecorderFragment");

        return view;
    }


    /**
     * Binds the banner view to a GoogleAds helper built on the FacebookSdk application context;
     * onResume, onPause and onDestroy forward to this helper.
     */
    private void initAd()
    {
        AdView mAdView = view.findViewById(R.id.adViewRecorder);
        googleAds = new GoogleAds(FacebookSdk.getApplicationContext(), mAdView);
    }


    /**
     * Releases whatever is still live: a running recorder is stopped, which closes its output
     * file, then reset and released; a player that was not yet released is released as well.
     */
    @Override
    public void onDestroy() {
        // The flag is set only between a started take and its stop or failure, so mediaRecorder is
        // non-null here and has been started.
        if(bacKpressCheck){
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
            bacKpressCheck=false;
        }
        // A player that was not released yet is released too; its position poll then stops.
        if (mediaPlayer != null && !mediaPlayerRelease) {
            mediaPlayer.release();
            mediaPlayerRelease = true;
        }
        super.onDestroy();
        // The ad helper is torn down after the fragment's own teardown.
        googleAds.destroyAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ad loading follows the fragment's visible lifecycle: it starts here and stops in
        // onPause.
        googleAds.startAdsCall();
    }

    @Override
    public void onPause() {
        super.onPause();
        googleAds.stopAdsCall();
    }

    /**
     * When the fragment is hidden while a playback it started is still live, the player is stopped
     * and released and the UI is reset, the same as a stop click.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser){

            // Becoming visible only clears the playback flag; nothing is restarted.
            visibility_recorder=false;

        }else if(!isVisibleToUser){
            log("Not Invisible to user is running");
            // Only onPrepared sets this flag, and completion and the stop click clear it, so
            // mediaPlayer is live whenever it is true here.
            if(visibility_recorder){
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayerRelease=true;
                timeStart.setText("00:00");
                playStop.setImageResource(R.drawable.play_icon);
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                play_stop=false;
                // Playback disabled the record button, so it is enabled again here.
                btn_record.setEnabled(true);

            }

        }
    }

    /**
     * Attaches the two main click handlers: the record button switches on rec_Stop between
     * starting and stopping a take, and the play button switches on play_stop between starting and
     * stopping playback.
     */
    private void buttonIniat() {

        btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission is checked again on each click, because it may have been denied
                // at startup or revoked since.
                if (checkPermissionFromDevice())
                {


                    if (!rec_Stop) {
                        playAnimation();
                        // Set before prepare, so onDestroy would stop this recorder; the failure
                        // branch clears it again.
                        bacKpressCheck=true;

                        // Mode 1 passes channel1, which is 1 channel, and mode 2 passes channel2,
                        // which is 2.
                        channel1 = 1;
                        channel2 = 2;
                        // Quality 1 to 4 picks the setup method, and with it the bit rate and
                        // sample rate; mode picks the channel count. For example, quality 2 with
                        // mode 2 calls setupMediaRecorder2(2), which records stereo at 64 kbps and
                        // 22050 Hz.
                        if (quality == 1 && mode == 1) {
                            setupMediaRecorder1(channel1);
                        }
                        else if (quality == 2 && mode == 1) {
                            setupMediaRecorder2(channel1);
                        }
                        else if (quality == 3 && mode == 1) {
                            setupMediaRecorder3(channel1);
                        }
                        else if (quality == 4 && mode == 1 ) {
                            setupMediaRecorder4(channel1);
                        }
                        else if (quality == 1 && mode == 2) {
                            setupMediaRecorder1(channel2);
                        }
                        else if (quality == 2 && mode == 2) {
                            setupMediaRecorder2(channel2);
                        }
                        else if (quality == 3 && mode == 2)
                        {
                            setupMediaRecorder3(channel2);
                        }
                        else if (quality == 4 && mode == 2)
                        {
                            setupMediaRecorder4(channel2);
                        }
                        if (!anylysticeSend){
                            AnalyticSingaltonClass.getInstance(getContext()).sendScreenAnalytics("UserRecorded");
                            anylysticeSend=true;
                        }

                        // The chronometer base is set to the current time so the display counts
                        // from zero, and prepare must come before start because of MediaRecorder's
                        // call order.
                        try
                        {
                            linearLayout.setVisibility(View.GONE);
                            mPulsator.start();
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            mediaRecorder.prepare();
                            mediaRecorder.start();
                            chronometer.start();
                            btn_record.setImageResource(R.drawable.btn_stop);

                        }


                        catch (Exception e) {
                            e.printStackTrace();
                            // Nothing is recording (the microphone may be busy), so the state
                            // stays stopped and the user is told.
                            resetAnimation();
                            stopAnimation();
                            // This recorder never started, so it is only released; no stop is
                            // called.
                            mediaRecorder.release();
                            bacKpressCheck=false;
                            Toast.makeText(getContext(), "Recording Failed", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Playback is disabled while recording, because the player would read the
                        // same temp file that the recorder is writing.
                        playStop.setEnabled(false);
                        pos++;
                        // The next click on the record button now takes the stop branch.
                        rec_Stop = true;
                    }


                    else if (rec_Stop)
                    {

                        resetAnimation();
                        // stop closes the temp file; reset and then release free the recorder, and
                        // the next take builds a fresh one.
                        mediaRecorder.stop();
                        mediaRecorder.reset();
                        mediaRecorder.release();
                        chronometer.stop();
                        // The take's length is measured from the chronometer base; for example
                        // 83,000 ms becomes "01:23", which is shown as the player length.
                        long elapsedTime = SystemClock.elapsedRealtime()- chronometer.getBase();
                        String time = getTimeString(elapsedTime);
                        mediaPlayerLength.setText(time);
                        stopAnimation();
                        playStop.setEnabled(true);
                        btn_record.setEnabled(true);
                        btn_record.setImageResource(R.drawable.btn_record);
                        rec_Stop = false;
                        bacKpressCheck=false;

                        // The save dialog opens right after each take; the take stays in the temp
                        // file until a later recording overwrites it.
                        saveFileDialog();
                        // Here view is the clicked record button, which shadows the field, so the
                        // panel takes that button's visibility, which is normally visible.
                        linearLayout.setVisibility(view.getVisibility());
                    }
                }
                else {
                    requestPermissions();
                }
            }

        });

         playStop.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {


                 // No playback is live, so a new one is started over mediaFile.
                 if (!play_stop)
                 {

                     // Recording is blocked while playing; completion or a stop click enables it
                     // again.
                     btn_record.setEnabled(false);
                     // Cleared before the new player exists, so the seek listener and the position
                     // poll treat it as live.
                     mediaPlayerRelease = false;

                    // A fresh player each time, because the previous one was released on stop or
                    // completion and cannot be used again.
                    mediaPlayer = new MediaPlayer();
                     try
                     {
                         // prepare is synchronous; if the source cannot be opened, the exception
                         // is only printed and the button still switches to stop.
                         mediaPlayer.setDataSource(mediaFile);
                         mediaPlayer.prepare();
                     }
                     catch (IOException e) {
                         e.printStackTrace();
                     }

                     playStop.setImageResource(R.drawable.stop_icon);

                     mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                     {
                         @Override
                          public void onPrepared(MediaPlayer mp) {

                             // The seek bar's range is the duration in milliseconds, so its
                             // progress can be passed straight to seekTo.
                             seekBar.setMax(mp.getDuration());
                             mp.start();
                             // Marks playback as live, so hiding the fragment stops it.
                             visibility_recorder=true;
                             seekBar.setEnabled(true);
                             if (!mediaPlayerRelease){
                                 seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                     @Override
                                     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                     }

                                     @Override
                                     public void onStartTrackingTouch(SeekBar seekBar) {

                                         // Pending polls are cancelled while the user drags, so
                                         // they do not move the thumb under the finger.
                                         handler.removeCallbacks(runnable);
                                     }

                                     @Override
                                     public void onStopTrackingTouch(SeekBar seekBar)
                                     {

                                         // The pending poll is removed again before seeking, so
                                         // that only the poll that changeSeekBar restarts from the
                                         // new position remains.
                                         handler.removeCallbacks(runnable);

                                         int progress = seekBar.getProgress();
                                         mp.seekTo(progress);
                                         changeSeekBar();
                                     }
                                 });
                             }
                             // Starts the one-second position poll.
                             changeSeekBar();

                             // On completion the UI is reset and the player is released, the same
                             // as a stop click; the flag that is set last makes any pending poll
                             // exit.
                             mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                 @Override
                                 public void onCompletion(MediaPlayer mp) {
                                     log("mediaplayer completion");
                                     btn_record.setEnabled(true);
                                     timeStart.setText("00:00");

                                     mp.stop();

                                     visibility_recorder=false;
                                     mp.release();
                                     playStop.setImageResource(R.drawable.play_icon);
                                     play_stop = false;
                                     mediaPlayerRelease = true;

                                     seekBar.setEnabled(false);
                                     seekBar.setProgress(0);
                                 }
                             });
                         }
                     });
                     // Set right after the play click is handled, so the next click stops
                     // playback.
                     play_stop = true;
                 }

                                else if (play_stop && (mediaPlayer != null || mediaPlayer.isPlaying())) {
                     // The stop branch releases the player without calling stop and resets the UI
                     // to its idle state.
                     log("media player stop clicked");
                     btn_record.setEnabled(true);
                     timeStart.setText("00:00");
                     mediaPlayer.release();
                     playStop.setImageResource(R.drawable.play_icon);
                     play_stop = false;
                     visibility_recorder=false;
                     // The flag is set on the main thread right after release, so a poll that is
                     // still posted sees it and never touches the released player.
                     mediaPlayerRelease = true;
                     seekBar.setEnabled(false);
                     seekBar.setProgress(0);

                 }

             }


         });



    }

    /**
     * Binds the views, restores quality and mode from prefersettings, installs the bottom bar
     * listener, and hides the playback panel and the menu item at index 1 until a take exists.
     */
    private void iniatItems()
    {

        rec_anim = view.findViewById(R.id.rec_anim_button);
        navigation = view.findViewById(R.id.navigation);
        btn_record = view.findViewById(R.id.startRec);
        playStop = view.findViewById(R.id.playStop);
        chronometer = view.findViewById(R.id.chronometer);
        indicator = view.findViewById(R.id.id_indicator);
        prefersettings = new preferenceSetting(getActivity());
        // The previous choices are restored, so a new take uses the quality and mode that were
        // picked last time.
        quality = prefersettings.getPreviousID();
        mode = prefersettings.getPreviousMode();
        bottomNavigationInit();
        seekBar = view.findViewById(R.id.seekbar);
        seekBar.setEnabled(false);
        mPulsator = view.findViewById(R.id.pulsator);
        // A no-argument Handler binds to the looper of the calling thread, which is the main
        // thread here.
        handler = new Handler();
        menu = navigation.getMenu();
        timeStart = view.findViewById(R.id.tv_time_start);
        mediaPlayerLength = view.findViewById(R.id.mediaplayerLength);
        linearLayout = view.findViewById(R.id.show_hide);
        linearLayout.setVisibility(View.GONE);
        // Stays disabled until the save dialog is cancelled or saving fails.
        menu.getItem(1).setEnabled(false);

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

    }





    /**
     * Stops the pulse and sets its count to 4 and its duration to 7000 for the next start.
     */
    private void resetAnimation()
    {
        mPulsator.stop();
        mPulsator.setCount(4);
        mPulsator.setDuration(7000);

    }

    /**
     * Routes the bottom bar: mode and quality each open a choice dialog and return true, so that
     * item shows as selected; save opens the save dialog and returns false, so no item is
     * selected.
     */
    private void bottomNavigationInit() {

        log("before navigation listener");


        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                Log.e("Bottom Navigation","Listenr");

                switch (item.getItemId())
                {

                    case R.id.navigation_mode :

                        // The dialog is inflated anew on each selection, and modeIcon1 and
                        // modeIcon2 are pointed at the new labels before funMode1 or funMode2
                        // paint them.
                        View modeView = LayoutInflater.from(getContext()).inflate(R.layout.layout_mode_dialog,null);
                        final AlertDialog alertDialogMode = new AlertDialog.Builder(getContext()).create();
                        alertDialogMode.setTitle("Mode");
                        alertDialogMode.setView(modeView);
                        modeIcon1 = modeView.findViewById(R.id.tv_mode_mono);
                        modeIcon2 = modeView.findViewById(R.id.tv_mode_stereo);
                        modeIcon1.setTypeface(mController.faceContent);
                        modeIcon2.setTypeface(mController.faceContent);
                        mode1Layout = modeView.findViewById(R.id.mode1_layout);
                        mode2Layout = modeView.findViewById(R.id.mode2_layout);

                        AnalyticSingaltonClass.getInstance(getContext()).sendScreenAnalytics("ModeSelected");


                        // Highlights the current mode in red before the dialog is shown.
                        ModeChecker();
                        mode1Layout.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Choosing a mode repaints the labels, stores the value in the
                                // field and in preferences, and closes the dialog; the new value
                                // takes effect on the next record click.
                                funMode1();
                                mode = 1;
                                prefersettings.setMode(mode);
                                alertDialogMode.dismiss();
                                InterstitialAdSingleton.getInstance(getContext()).showInterstitial();
                            }
                        });

                        mode2Layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                funMode2();
                                mode = 2;
                                prefersettings.setMode(mode);
                                alertDialogMode.dismiss();
                                InterstitialAdSingleton.getInstance(getContext()).showInterstitial();

                            }
                        });


                        alertDialogMode.show();

                        return true;



                    case R.id.navigation_quality :


                        // The same pattern as the mode dialog, with four quality rows; the choice
                        // is saved with setID.
                        View qualityView = LayoutInflater.from(getContext()).inflate(R.layout.layout_quality_dialog,null);
                        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                        alertDialog.setTitle("Quality");
                        alertDialog.setView(qualityView);


                        AnalyticSingaltonClass.getInstance(getContext()).sendScreenAnalytics("QualitySelected");

                        qualityIcon1 =qualityView.findViewById(R.id.tv_quality_superior1);
                        qualityIcon2 = qualityView.findViewById(R.id.tv_quality_high);
                        qualityIcon3 = qualityView.findViewById(R.id.tv_quality_medium);
                        qualityIcon4 = qualityView.findViewById(R.id.tv_quality_low);

                        qualityIcon1.setTypeface(mController.faceContent);
                        qualityIcon2.setTypeface(mController.faceContent);
                        qualityIcon3.setTypeface(mController.faceContent);
                        qualityIcon4.setTypeface(mController.faceContent);

                        // Runs before the row layouts are looked up, because it only repaints the
                        // four labels bound just above.
                        QualityChecker();
                        quality1Layout = qualityView.findViewById(R.id.quality1_layout);
                        quality2Layout = qualityView.findViewById(R.id.quality2_layout);
                        quality3Layout = qualityView.findViewById(R.id.quality3_layout);
                        quality4Layout = qualityView.findViewById(R.id.quality4_layout);

                        quality1Layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                funQuality1();
                                quality = 1;
                                prefersettings.setID(quality);
                                alertDialog.dismiss();
                                InterstitialAdSingleton.getInstance(getContext()).showInterstitial();

                            }
                        });
                        quality2Layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                funQuality2();
                                quality = 2;
                                prefersettings.setID(quality);
                                alertDialog.dismiss();
                                InterstitialAdSingleton.getInstance(getContext()).showInterstitial();
                            }
                        });

                        quality3Layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                funQuality3();
                                quality = 3;
                                prefersettings.setID(quality);
                                alertDialog.dismiss();
                                InterstitialAdSingleton.getInstance(getContext()).showInterstitial();
                            }
                        });

                        quality4Layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                funQuality4();
                                quality = 4;
                                prefersettings.setID(quality);
                                alertDialog.dismiss();
                                InterstitialAdSingleton.getInstance(getContext()).showInterstitial();
                            }
                        });


                        alertDialog.show();
                        return true;



                    // Opens the same dialog that a stopped take opens, so a take whose saving was
                    // cancelled can be saved later.
                    case R.id.navigation_save :
                        saveFileDialog();
                        break;

                }
                return false;
            }
        });

    }

    /**
     * Paints the selected mode's label red and the other black; a value other than 1 or 2 leaves
     * both labels unchanged.
     */
    private void ModeChecker()
    {
        Log.e("mode value is"," "+mode);
        if (mode == 1)
        {
            funMode1();
        }
        if (mode == 2){
            funMode2();
            
        }

    }

    /**
     * Paints the selected quality's label red; a value outside 1 to 4 resets the field to 1
     * without repainting anything or saving to preferences.
     */
    private void QualityChecker()
    {
        if(quality == 1){
            funQuality1();
        }
        else if (quality == 2){
            funQuality2();
        }
        else if (quality == 3){
            funQuality3();
        }
        else if (quality == 4){
            funQuality4();
        }
        else {
            quality = 1;
        }


    }

    /**
     * The chosen mode's label turns red and the other label black; funMode2 does the opposite.
     */
    private void funMode1()
    {
        Log.e("FunModel1","Fun Model 1 is working");
        modeIcon1.setTextColor(Color.RED);
        modeIcon2.setTextColor(Color.BLACK);

    }

    private void funMode2()
    {
        Log.e("FunModel2","Fun Model 2 is working");
        modeIcon2.setTextColor(Color.RED);
        modeIcon1.setTextColor(Color.BLACK);

    }

    /**
     * Each funQuality method paints the label with its own number red and the other three black.
     */
    private void funQuality4()
    {
        qualityIcon1.setTextColor(Color.BLACK);
        qualityIcon2.setTextColor(Color.BLACK);
        qualityIcon3.setTextColor(Color.BLACK);
        qualityIcon4.setTextColor(Color.RED);
    }

    private void funQuality3()
    {
        qualityIcon1.setTextColor(Color.BLACK);
        qualityIcon2.setTextColor(Color.BLACK);
        qualityIcon3.setTextColor(Color.RED);
        qualityIcon4.setTextColor(Color.BLACK);
    }

    private void funQuality2()
    {
        qualityIcon1.setTextColor(Color.BLACK);
        qualityIcon2.setTextColor(Color.RED);
        qualityIcon3.setTextColor(Color.BLACK);
        qualityIcon4.setTextColor(Color.BLACK);
    }

    private void funQuality1()
    {
        qualityIcon1.setTextColor(Color.RED);
        qualityIcon2.setTextColor(Color.BLACK);
        qualityIcon3.setTextColor(Color.BLACK);
        qualityIcon4.setTextColor(Color.BLACK);
    }

    /**
     * Splits the milliseconds into hours, minutes and seconds, truncating the remainder, and
     * prints hours only when they are not zero. For example, 83,500 ms gives "01:23", and
     * 3,723,000 ms gives 1 h, 2 min and 3 s, printed as "01:02:03".
     */
    private String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();

         int hours = (int) (millis / (1000 * 60 * 60));
         int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
         int seconds =  (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        if (hours == 0){
            buf
                    .append(String.format("%02d", minutes))
                    .append(":")
                    .append(String.format("%02d", seconds))
            ;
        }else {

            buf
                    .append(String.format("%02d", hours))
                    .append(":")
                    .append(String.format("%02d", minutes))
                    .append(":")
                    .append(String.format("%02d", seconds))
            ;
        }

        return buf.toString();
    }

    /**
     * All messages from this screen are logged at error level under one tag.
     */
    private void log(String msg) {
        Log.e("RecorderFragment", msg);
    }

    /**
     * Moves the seek bar and the time label to the player's position and posts itself again after
     * 1000 ms, so it repeats once a second while the player is playing and not released. The label
     * adds 1000 ms, so a position of 4,200 ms shows "00:05".
     */
    private void changeSeekBar() {
        log("changeSeekbar");
        // Each posted run checks the flag again, because the player may have been released between
        // posts.
        if (!mediaPlayerRelease){
            if (mediaPlayer.isPlaying()){
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                mpPosition = mediaPlayer.getCurrentPosition();
                String positionText = getTimeString(mpPosition + 1000);
                timeStart.setText(positionText);
                // Poll the playback position once a second while playing
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (!mediaPlayerRelease){
                            if (mediaPlayer.isPlaying()){
                                changeSeekBar();
                            }
                        }
                    }
                };
                handler.postDelayed(runnable, 1000);
            }
        }
    }

    /**
     * Shows the level bars in white, which marks the recorder as idle.
     */
    private void stopAnimation(){
        indicator.setBarColor(Color.WHITE);
    }
    /**
     * Sets the bar count, the step count and the duration, and colours the bars to mark an active
     * recording.
     */
    private void playAnimation(){
        indicator.requestLayout();
        indicator.setBarNum(25);
        indicator.setStepNum(35);
        indicator.setDuration(18000);
        int c = Color.parseColor("#18a3f7");
        indicator.setBarColor(c);
    }
    /**
     * A dialog that cannot be dismissed by touching outside it, with Save and Cancel buttons. Save
     * checks the name and copies the temp take into the folder on external storage; an invalid
     * name closes this dialog and opens a new one. Cancel shows the save menu item again.
     */
    private void saveFileDialog()
    {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogView);
        file_name = dialogView.findViewById(R.id.editTextDialogUserInput);
        builder.setCancelable(false);
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            int forAdd = 0;
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // nullItem turns false for an empty name and isItemshow for a name with characters
                // outside the pattern; the copy runs only when both stay true.
                boolean nullItem = true;
                boolean isItemshow = true;




                String item = file_name.getText().toString();
                // Rejects an empty name and the two bare extensions. For example, "take1" passes
                // this check and the pattern, while "my take" passes this check and fails the
                // pattern because of the space.
                if (item.length() == 0 || item.equals("") || item.equals(".mp3") || item.equals(".wav")) {
                    Toast.makeText(getContext(), "Enter File Name", Toast.LENGTH_LONG).show();
                    nullItem = false;
                    dialog.dismiss();
                    forAdd++;
                    saveFileDialog();
                }

                // Only letters and digits are accepted. A name the check above has already
                // rejected is not checked again, so it gets one toast and one new dialog.
                Pattern pattern = Pattern.compile("[a-zA-Z0-9]*");
                Matcher matcher = pattern.matcher(item);
                if (nullItem && !matcher.matches()) {
                    isItemshow = false;
                    Toast.makeText(getContext(), "Enter Valid File Name", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    forAdd++;
                    saveFileDialog();
                }

                if (nullItem && isItemshow)
                {
                    try
                    {

                        // The save item is hidden before copying, so the same take is not offered
                        // for saving twice; the catch block shows it again.
                        menu.getItem(1).setEnabled(false);
                        menu.getItem(1).setVisible(false);
                        linearLayout.setVisibility(View.GONE);


                        if (checkPermissionFromDevice())
                        {
                            // mkdir creates only the last folder level and its result is not
                            // checked; if it fails, opening the destination throws and the catch
                            // reports "File Not Saved".
                            String dirname = File.separator + Contants.dirName;
                            String rootSD = Environment.getExternalStorageDirectory().toString();
                            File file = new File(rootSD + dirname);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // Quality 1 names the copy .wav and the other qualities name it .mp3;
                            // either way the bytes are the temp file unchanged. For example,
                            // "take1" at quality 1 becomes take1.wav in that folder.
                            if (quality == 1)
                            {
                                // From API 19, copy is used; it silently does nothing if the temp
                                // file is missing. copy2 throws in that case, which leads to the
                                // "File Not Saved" toast.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                {
                                    File src = new File(Environment.getExternalStorageDirectory().toString() + "/Temp.mp3");
                                    File dest = new File(file.getPath() + "/" + item + ".wav");
                                    copy(src, dest);
                                }
                                else
                                    {
                                    File src = new File(Environment.getExternalStorageDirectory().toString() + "/Temp.mp3");
                                    File dest = new File(file.getPath() + "/" + item + ".wav");
                                    copy2(src, dest);
                                }
                            }
                            else
                                {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                {
                                    File src = new File(Environment.getExternalStorageDirectory().toString() + "/Temp.mp3");
                                    File dest = new File(file.getPath() + "/" + item + ".mp3");
                                    copy(src, dest);
                                }
                                else
                                    {
                                    File src = new File(Environment.getExternalStorageDirectory().toString() + "/Temp.mp3");
                                    File dest = new File(file.getPath() + "/" + item + ".mp3");
                                    copy2(src, dest);
                                }
                            }
                        }
                        else
                        {
                            requestPermissions();
                        }
                        // The interstitial is requested after a successful copy and also after a
                        // permission request.
                        InterstitialAdSingleton.getInstance(getContext()).showInterstitial();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // The take is still in the temp file, so Save comes back for another try.
                        Toast.makeText(getContext(), "File Not Saved", Toast.LENGTH_LONG).show();
                        menu.getItem(1).setEnabled(true);
                        menu.getItem(1).setVisible(true);
                    }
                }

            }

        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // After a cancel, the menu item reappears so the take can still be saved from the
                // bottom bar.
                menu.getItem(1).setEnabled(true);
                menu.getItem(1).setVisible(true);
                dialog.cancel();
                InterstitialAdSingleton.getInstance(getContext()).showInterstitial();
            }
        });
        builder.create();
        builder.show();

    }


    /**
     * Copies src to dst in 1 KB chunks and overwrites any existing dst; if src does not exist, it
     * returns without creating dst. try-with-resources closes both streams even when a read or
     * write throws.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void copy(File src, File dst) throws IOException
    {
        if (src.exists()) {
            try (InputStream in = new FileInputStream(src)) {
                try (OutputStream out = new FileOutputStream(dst)) {

                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at the end of the file, and a blocking read of a file
                    // returns at least one byte before that, so the loop copies every byte.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
            }
        }
    }
    /**
     * Does the same copy as copy, but closes the streams with nested finally blocks; a missing src
     * throws FileNotFoundException from the input stream before any output file is created.
     */
    public static void copy2(File src, File dst) throws IOException
    {
        InputStream in = new FileInputStream(src);
        try
        {
            OutputStream out = new FileOutputStream(dst);
            try
            {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0)
                {
                    out.write(buf, 0, len);
                }
            }
            finally
            {
                // The output is closed first, then the finally block below closes the input, even
                // if a write failed.
                out.close();
            }
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Requests both permissions together under REQUEST_PERMISSION_CODE.
     */
    private void requestPermissions() {
        // Asked through the fragment, so that the result comes back to its onRequestPermissionsResult.
        requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,

                }
                ,REQUEST_PERMISSION_CODE);
    }
    /**
     * Only shows a toast: grantResults[0] matches the first permission requested, which is
     * storage, so the toast reflects that permission alone, and nothing is retried.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_PERMISSION_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(getContext(), "Permission Granted", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(getContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * True only when both storage and recording permissions are granted.
     */
    private boolean checkPermissionFromDevice()
    {
        int write_external_storage = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int record_audio = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
        return write_external_storage == PackageManager.PERMISSION_GRANTED && record_audio == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the quality 1 recorder: AAC in a 3GPP container at 128 kbps and 44100 Hz. Source,
     * output format and encoder are set in the order MediaRecorder requires. The output path
     * contains two separators in a row, yet it names the same Temp.mp3 file that saveFileDialog
     * copies, so each take overwrites the previous one.
     */
    private void setupMediaRecorder1(int channel)
    {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(channel);
        mediaRecorder.setAudioEncodingBitRate(128000);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaFile = null;
        String dir = File.separator;
        String rootSD = Environment.getExternalStorageDirectory().toString();
        File file = new File(rootSD + dir);
        file.mkdir();
        mediaFile = Environment.getExternalStorageDirectory().toString()+dir+dir+"Temp.mp3";
        mediaRecorder.setOutputFile(mediaFile);
    }
    /**
     * Quality 2 is the same setup as quality 1 with 64 kbps and 22050 Hz.
     */
    private void setupMediaRecorder2(int channel)
    {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(channel);
        mediaRecorder.setAudioEncodingBitRate(64000);
        mediaRecorder.setAudioSamplingRate(22050);
        mediaFile = null;
        String dir = File.separator;
        String rootSD = Environment.getExternalStorageDirectory().toString();
        File file = new File(rootSD + dir);
        file.mkdir();
        mediaFile = Environment.getExternalStorageDirectory().toString()+dir+dir+"Temp.mp3";
        mediaRecorder.setOutputFile(mediaFile);
    }
    /**
     * Quality 3 is the same setup with 32 kbps and 11025 Hz.
     */
    private void setupMediaRecorder3(int channel)
    {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(channel);
        mediaRecorder.setAudioEncodingBitRate(32000);
        mediaRecorder.setAudioSamplingRate(11025);
        mediaFile = null;
        String dir = File.separator;
        String rootSD = Environment.getExternalStorageDirectory().toString();
        File file = new File(rootSD + dir);
        file.mkdir();
        mediaFile = Environment.getExternalStorageDirectory().toString()+dir+dir+"Temp.mp3";
        mediaRecorder.setOutputFile(mediaFile);
    }
    /**
     * Quality 4 sets neither bit rate nor sample rate, so the recorder's defaults for AAC apply.
     */
    private void setupMediaRecorder4(int channel)
    {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(channel);
        mediaFile = null;
        String dir = File.separator;
        String rootSD = Environment.getExternalStorageDirectory().toString();
        File file = new File(rootSD + dir);
        file.mkdir();
        mediaFile = Environment.getExternalStorageDirectory().toString()+dir+dir+"Temp.mp3";
        mediaRecorder.setOutputFile(mediaFile);
    }

}
