/*
 * Scans a recordings folder on external storage, lists each file that has a readable duration, and
 * plays the tapped take through one shared MediaPlayer with a slide-up panel holding a seek bar,
 * play/pause, previous, next and hide buttons. The player, the views and the playback flags are
 * static fields, so the static methods runMedia and stoping can be called without an instance and
 * all handlers act on whatever player is current. A tap in the list stores its row in position and
 * calls runMedia, which compares it with previousPosition to start, stop or switch takes.
 * changeSeekBar keeps the seek bar moving once a second while playback lasts. slideUp and
 * slideDown move the panel and change the list's bottom margin.
 */
package com.selreno.audiorecorder.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdView;
import com.selreno.audiorecorder.R;
import com.selreno.audiorecorder.adapters.RecyclerViewAdapter;
import com.selreno.audiorecorder.ads.AnalyticSingaltonClass;
import com.selreno.audiorecorder.ads.GoogleAds;
import com.selreno.audiorecorder.helper.Contants;
import com.selreno.audiorecorder.helper.ItemClickSupport;
import com.selreno.audiorecorder.models.AudioModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordingsFragment extends Fragment {
    /**
     * Static so the static playback methods can reach a context; it is reset from getContext()
     * each time onCreateView runs.
     */
    private static Context mContext;
    private RecyclerViewAdapter recyclerViewAdapter;
    private String tempPath;
    /**
     * Recordings shown in the list. position and previousPosition are indexes into it, and
     * onActivityCreated rebuilds it from the folder.
     */
    private static List<AudioModel> listAudio;
    private View v;
    private static RecyclerView recyclerView;
    private static RelativeLayout relativeLayout_showHide;
    private static LinearLayout musicLayout;
    private static ImageView music_forward, music_previous, imageView_hide;
    public static ImageView music_playPause;
    public static SeekBar seekBar_music;
    public static MediaPlayer mediaPlayer;
    private static Handler sliderHandler;
    /**
     * mediaPlayerRelease turns true once the current player is released, and the seek-bar tick
     * checks it before touching the player. playing records whether the panel shows a take as
     * playing, and the play/pause and hide buttons branch on it.
     */
    public static Boolean mediaPlayerRelease = false, playing = true;
    /**
     * True while a take is started from this screen; setUserVisibleHint reads it to stop playback
     * when the page is hidden.
     */
    private static Boolean visibility_fragment = false;
    private static Handler handler;
    /**
     * runnable is the current seek-bar tick and slide is the delayed hide of the panel's controls
     * posted by slideDown.
     */
    private static Runnable runnable, slide;
    /**
     * Row last started or stopped. runMedia compares it with position to tell a second tap on the
     * same row from a tap on another row.
     */
    private static int previousPosition = 0;
    private String name;
    /**
     * Row of listAudio whose file is loaded into the player, set by a list tap, by
     * Contants.positionRec, or by the previous and next buttons.
     */
    private static int position;
    private int Position = 0;
    /**
     * Layout params of the list, kept so slideUp and slideDown can change its bottom margin
     * without fetching them again.
     */
    private static ViewGroup.MarginLayoutParams marginLayoutParams;
    /**
     * True after slideDown has posted its delayed hide, so slideUp knows there may be a pending
     * callback to cancel.
     */
    private static Boolean sliderCheck=false;
    private GoogleAds googleAds;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored in a static field, so later static calls use the context of the view created
        // last.
        mContext = getContext();
        visibility_fragment = false;
        v = inflater.inflate(R.layout.layout_recordings, container, false);
        recyclerView = v.findViewById(R.id.audio_recyclerview);
        relativeLayout_showHide = v.findViewById(R.id.music_show_hide);
        music_playPause = v.findViewById(R.id.music_play);
        music_forward = v.findViewById(R.id.music_forward);
        music_previous = v.findViewById(R.id.music_previous);
        seekBar_music = v.findViewById(R.id.seek_bar_music);
        imageView_hide = v.findViewById(R.id.iv_show_hide_music);
        musicLayout = v.findViewById(R.id.music_buttons);
        initAd();
        // Read after the list view is found; slideUp and slideDown then change the margins on this
        // same object.
        marginLayoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();



        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int pos, View v) {
                // Stores the tapped row first, because runMedia reads position and compares it
                // with previousPosition to pick its case.
                position = pos;
                runMedia();

            }
        });
        AnalyticSingaltonClass.getInstance(getContext()).sendScreenAnalytics("RecordingsFragment");
        return v;
    }


    private void initAd() {
        // GoogleAds is built here and used by onResume, onPause and onDestroy, so this must run in
        // onCreateView before those callbacks.
        AdView adView = v.findViewById(R.id.adViewRecordings);
        googleAds = new GoogleAds(FacebookSdk.getApplicationContext(), adView);
    }

    /**
     * Picks one of four cases from the player state and the row. With no player it starts the row;
     * if the same row is playing it stops; if another row is playing it switches; if a player
     * exists but isn't playing it is released. For example, tapping row 2 with nothing playing
     * starts row 2 and sets previousPosition to 2, tapping row 2 again stops it, and tapping row 4
     * while row 2 plays releases row 2's player and starts row 4.
     */
    public static void runMedia() {
        // When the flag is 1 the row comes from Contants.positionRec instead of the list tap; the
        // flag is cleared at the end of this method or in cannotPlay.
        if (Contants.runFromAdapter == 1) {
            position = Contants.positionRec;
        }
        // The previous and next buttons are set from the new position before any branch runs, so
        // they match the row that is about to play.
        checkNext();
        checkPrevious();
        if (mediaPlayer == null) {
            // The panel slides up before the player is made; if creation fails, cannotPlay slides
            // it back down.
            slideUp(relativeLayout_showHide);
            seekBar_music.setProgress(0);
            mediaPlayerRelease = false;
            Uri uri = Uri.parse(listAudio.get(position).getAudio_path());
            mediaPlayer = MediaPlayer.create(mContext, uri);
            // A file that is gone or can't be read gives no player, so nothing plays.
            if (mediaPlayer == null) {
                cannotPlay();
                return;
            }
            // The seek bar range is the duration in milliseconds, the same unit as
            // getCurrentPosition, which the tick writes as progress.
            seekBar_music.setMax(mediaPlayer.getDuration());
            mediaPlayer.start();
            visibility_fragment = true;
            playing = true;
            changeSeekBar();
            music_playPause.setImageResource(R.drawable.music_pause);
            previousPosition = position;


        } else if (mediaPlayer.isPlaying() && previousPosition == position) {
            // Second tap on the row that is playing: the take stops, the player is released and
            // dropped, and the panel goes down.
            slideDown(relativeLayout_showHide);
            seekBar_music.setProgress(0);
            mediaPlayer.stop();
            visibility_fragment = false;
            mediaPlayer.release();
            mediaPlayerRelease = true;
            music_playPause.setImageResource(R.drawable.music_play);
            mediaPlayer = null;
            previousPosition = position;
            playing = false;

        } else if (mediaPlayer.isPlaying() && previousPosition != position) {
            // Tap on a different row: the old player is stopped and released and the panel is
            // taken down, then slideUp below shows it again for the new take.
            slideDown(relativeLayout_showHide);
            mediaPlayerRelease = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            // The pending tick is removed before a new player exists, so it won't run against the
            // player that has just been released.
            handler.removeCallbacks(runnable);
            Uri uri = Uri.parse(listAudio.get(position).getAudio_path());
            mediaPlayer = MediaPlayer.create(mContext, uri);
            if (mediaPlayer == null) {
                cannotPlay();
                return;
            }
            seekBar_music.setMax(mediaPlayer.getDuration());
            mediaPlayer.start();
            visibility_fragment = true;
            playing = true;
            slideUp(relativeLayout_showHide);
            changeSeekBar();
            music_playPause.setImageResource(R.drawable.music_pause);
            previousPosition = position;
        } else {
            // A player exists but isn't playing: it is released and every flag is set back to the
            // stopped state.
            slideDown(relativeLayout_showHide);
            seekBar_music.setProgress(0);
            mediaPlayer.stop();
            mediaPlayer.release();
            visibility_fragment = false;
            playing = false;
            mediaPlayerRelease = true;
            music_playPause.setImageResource(R.drawable.music_play);
            mediaPlayer = null;
            previousPosition = position;
        }
        // Listeners are attached only when a player exists. They read the static fields when they
        // fire, so they act on whichever player is current at that moment.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the player releases itself. The seek bar is disabled until
                    // slideUp, the previous or next buttons, or play turn it on again.
                    mp.release();
                    music_playPause.setImageResource(R.drawable.music_play);
                    mediaPlayer = null;
                    visibility_fragment = false;
                    mediaPlayerRelease = true;
                    playing = false;
                    seekBar_music.setProgress(0);
                    seekBar_music.setEnabled(false);
                }
            });
            seekBar_music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // The tick is stopped while the thumb is dragged, so it cannot overwrite the
                    // position the user is choosing.
                    handler.removeCallbacks(runnable);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    handler.removeCallbacks(runnable);
                    // Progress is in milliseconds because the max is the duration. The player
                    // seeks there and the tick is restarted from the new spot.
                    int progressPosition = seekBar.getProgress();
                    mediaPlayer.seekTo(progressPosition);
                    changeSeekBar();
                }
            });
            imageView_hide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If a take is playing it stops and is released as well; otherwise the button
                    // just slides the panel down.
                    if (playing) {
                        slideDown(relativeLayout_showHide);
                        seekBar_music.setProgress(0);
                        mediaPlayer.stop();
                        visibility_fragment = false;
                        mediaPlayer.release();
                        mediaPlayerRelease = true;
                        music_playPause.setImageResource(R.drawable.music_play);
                        mediaPlayer = null;
                        playing = false;
                    } else if (!playing) {
                        slideDown(relativeLayout_showHide);
                    }
                }
            });

            music_forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves one row down. previousPosition is set to the same row, so a later tap
                    // on that row in the list counts as a tap on the playing row. checkNext
                    // disables this button on the last row.
                    position = position + 1;
                    previousPosition = position;
                    // No player exists after a completion or a stop, so a new one is created for
                    // the new row and the seek bar is enabled again.
                    if (mediaPlayer == null) {
                        seekBar_music.setEnabled(true);
                        seekBar_music.setProgress(0);
                        mediaPlayerRelease = false;
                        Uri uri = Uri.parse(listAudio.get(position).getAudio_path());
                        mediaPlayer = MediaPlayer.create(mContext, uri);
                        if (mediaPlayer == null) {
                            cannotPlay();
                            return;
                        }
                        seekBar_music.setMax(mediaPlayer.getDuration());
                        mediaPlayer.start();

                        visibility_fragment = true;
                        playing = true;
                        changeSeekBar();
                        music_playPause.setImageResource(R.drawable.music_pause);
                    } else if (mediaPlayer.isPlaying()) {
                        mediaPlayerRelease = false;
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        handler.removeCallbacks(runnable);
                        Uri uri = Uri.parse(listAudio.get(position).getAudio_path());
                        mediaPlayer = MediaPlayer.create(mContext, uri);
                        if (mediaPlayer == null) {
                            cannotPlay();
                            return;
                        }
                        seekBar_music.setMax(mediaPlayer.getDuration());
                        mediaPlayer.start();
                        visibility_fragment = true;
                        playing = true;
                        changeSeekBar();
                    }
                    // Buttons are updated for the new row; with 5 recordings, moving to row 4
                    // disables forward, and leaving row 0 enables previous.
                    checkNext();
                    checkPrevious();
                    // Each new player needs its own completion handler, since the handler set
                    // earlier belonged to a player that has been released.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            music_playPause.setImageResource(R.drawable.music_play);
                            mediaPlayer = null;
                            visibility_fragment = false;
                            mediaPlayerRelease = true;
                            playing = false;
                            seekBar_music.setProgress(0);
                            seekBar_music.setEnabled(false);
                        }
                    });
                }
            });
            music_previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the next button but moves one row up; checkPrevious disables this
                    // button at row 0.
                    position = position - 1;
                    previousPosition = position;
                    if (mediaPlayer == null) {
                        seekBar_music.setEnabled(true);
                        seekBar_music.setProgress(0);
                        mediaPlayerRelease = false;
                        Uri uri = Uri.parse(listAudio.get(position).getAudio_path());
                        mediaPlayer = MediaPlayer.create(mContext, uri);
                        if (mediaPlayer == null) {
                            cannotPlay();
                            return;
                        }
                        seekBar_music.setMax(mediaPlayer.getDuration());
                        mediaPlayer.start();

                        visibility_fragment = true;
                        playing = true;
                        changeSeekBar();
                        music_playPause.setImageResource(R.drawable.music_pause);
                    } else if (mediaPlayer.isPlaying()) {
                        mediaPlayerRelease = false;
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        handler.removeCallbacks(runnable);
                        Uri uri = Uri.parse(listAudio.get(position).getAudio_path());
                        mediaPlayer = MediaPlayer.create(mContext, uri);
                        if (mediaPlayer == null) {
                            cannotPlay();
                            return;
                        }
                        seekBar_music.setMax(mediaPlayer.getDuration());
                        mediaPlayer.start();
                        visibility_fragment = true;
                        playing = true;
                        changeSeekBar();
                    }
                    checkNext();
                    checkPrevious();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            music_playPause.setImageResource(R.drawable.music_play);
                            mediaPlayer = null;
                            visibility_fragment = false;
                            mediaPlayerRelease = true;
                            playing = false;
                            seekBar_music.setProgress(0);
                            seekBar_music.setEnabled(false);
                        }
                    });
                }
            });

            music_playPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Play/pause does not pause. It stops and releases the player, so pressing
                    // play again builds a new player and starts the take from the beginning.
                    if (playing) {
                        seekBar_music.setProgress(0);
                        mediaPlayer.stop();
                        seekBar_music.setEnabled(false);
                        visibility_fragment = false;
                        mediaPlayer.release();
                        mediaPlayerRelease = true;
                        Log.e("plsying", "true");
                        music_playPause.setImageResource(R.drawable.music_play);
                        mediaPlayer = null;
                        previousPosition = position;
                        playing = false;
                    } else if (!playing) {
                        // A fresh player is made for the current row and the seek bar is turned
                        // back on, since stopping had disabled it.
                        seekBar_music.setEnabled(true);
                        Uri uri = Uri.parse(listAudio.get(position).getAudio_path());
                        mediaPlayer = MediaPlayer.create(mContext, uri);
                        if (mediaPlayer == null) {
                            cannotPlay();
                            return;
                        }
                        seekBar_music.setMax(mediaPlayer.getDuration());
                        Log.e("plsying", "false");
                        mediaPlayerRelease = false;
                        mediaPlayer.start();
                        visibility_fragment = true;
                        changeSeekBar();
                        music_playPause.setImageResource(R.drawable.music_pause);
                        playing = true;
                    }
                    try {
                        // The completion handler is attached again because the player here may be
                        // new.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                                music_playPause.setImageResource(R.drawable.music_play);
                                mediaPlayer = null;
                                visibility_fragment = false;
                                mediaPlayerRelease = true;
                                playing = false;
                                seekBar_music.setProgress(0);
                                seekBar_music.setEnabled(false);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Cleared so the next call uses the tapped row unless the flag is set to 1 again.
        Contants.runFromAdapter = 0;

    }

    /**
     * At row 0, previous is -1, so the button is disabled and given its blurred image; from row 1
     * on it is enabled.
     */
    private static void checkPrevious() {
        int previous = position - 1;
        if (previous < 0) {
            music_previous.setEnabled(false);
            music_previous.setImageResource(R.drawable.previous_blur);
        } else {
            music_previous.setEnabled(true);
            music_previous.setImageResource(R.drawable.music_previous);
            music_previous.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With 5 recordings and position 4, next is 5, which is not below the size, so forward is
     * disabled and blurred.
     */
    private static void checkNext() {
        int next = position + 1;
        if (next >= listAudio.size()) {
            music_forward.setEnabled(false);
            music_forward.setImageResource(R.drawable.forward_blur);
        } else {
            music_forward.setEnabled(true);
            music_forward.setVisibility(View.VISIBLE);
            music_forward.setImageResource(R.drawable.music_forward);
        }
    }

    /**
     * Used when MediaPlayer.create gives no player: the panel goes down in the stopped state and
     * the user is told.
     */
    private static void cannotPlay() {
        slideDown(relativeLayout_showHide);
        seekBar_music.setProgress(0);
        music_playPause.setImageResource(R.drawable.music_play);
        visibility_fragment = false;
        mediaPlayerRelease = true;
        playing = false;
        // Cleared here too, because runMedia returns early on a failed create and never reaches
        // its own reset.
        Contants.runFromAdapter = 0;
        Toast.makeText(mContext, "File Not Playable", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the panel. A hide still pending from a recent slideDown is cancelled first, or it
     * would fire after this and make the controls invisible again.
     */
    @SuppressLint("ResourceAsColor")
    private static void slideUp(View view) {
        if (sliderCheck){
            sliderHandler.removeCallbacks(slide);
        }
        sliderCheck=false;
        seekBar_music.setEnabled(true);
        music_playPause.setEnabled(true);
        // A bottom margin of 150 pixels keeps the panel from covering the last rows of the list.
        marginLayoutParams.setMargins(0, 0, 0, 150);
        recyclerView.setLayoutParams(marginLayoutParams);
        // Starts the panel one panel-height down and moves it up into place over 500 ms;
        // fill-after keeps it where the animation ends.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, view.getHeight(), 0);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        view.setVisibility(View.VISIBLE);
        seekBar_music.setVisibility(View.VISIBLE);
        imageView_hide.setVisibility(View.VISIBLE);
        musicLayout.setVisibility(View.VISIBLE);
        view.startAnimation(translateAnimation);
    }

    /**
     * Hides the panel. It is set to GONE and the list margin is cleared at once, while the seek
     * bar, hide button and button row are made invisible 500 ms later, when the animation has
     * ended.
     */
    private static void slideDown(View view) {
        sliderCheck=true;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, view.getHeight());
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);
        marginLayoutParams.setMargins(0, 0, 0, 0);
        recyclerView.setLayoutParams(marginLayoutParams);
        view.setVisibility(View.GONE);
        // A new handler and runnable are made on each call, so slide and sliderHandler hold the
        // latest hide, which is the one slideUp can cancel.
        sliderHandler = new Handler();
        slide = new Runnable() {
            @Override
            public void run() {
                seekBar_music.setVisibility(View.INVISIBLE);
                imageView_hide.setVisibility(View.INVISIBLE);
                musicLayout.setVisibility(View.INVISIBLE);
            }
        };
        sliderHandler.postDelayed(slide, 500);
    }

    /**
     * Drives the seek bar while a take plays. Each call makes a new handler and, if the player is
     * live, posts a tick one second later that writes the position and calls this method again.
     * For a 3 second take the bar is set at about 1000, 2000 and 3000 ms, and then the chain ends
     * once the player stops playing or is released.
     */
    private static void changeSeekBar() {
        // handler is replaced on each call, so removeCallbacks elsewhere acts on the newest
        // handler and the runnable posted to it.
        handler = new Handler();
        if (!mediaPlayerRelease && mediaPlayer.isPlaying()) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (!mediaPlayerRelease && mediaPlayer.isPlaying()) {
                        seekBar_music.setProgress(mediaPlayer.getCurrentPosition());
                        changeSeekBar();
                    } else {
                        handler.removeCallbacks(runnable);
                    }

                }
            };
            handler.postDelayed(runnable, 1000);
        } else {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Detaching and attaching rebuilds the view when the page becomes visible, so the list
            // is read from the folder again.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
            // refresh fragment

        }
        // When the page is hidden with a take started here, playback is stopped.
        if (!isVisibleToUser && visibility_fragment) {
            stoping();

        }
    }


    /**
     * Stops and releases the player if playing is true. It doesn't move the panel or change
     * visibility_fragment, so they keep their values.
     */
    public static void stoping() {
        if (playing) {
            Log.e("Invisible", "RecordingFragment");
            seekBar_music.setProgress(0);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayerRelease = true;
            Log.e("plsying", "true");
            music_playPause.setImageResource(R.drawable.music_play);
            mediaPlayer = null;
            playing = false;
        }


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // populatedata scans the folder first. The lines below then start a new list, scan the
        // folder again with the same steps, and reverse the result at the end.
        populatedata();
        listAudio = new ArrayList<>();

        // The folder is Contants.dirName under the external storage root.
        File root = Environment.getExternalStorageDirectory();
        String dir = Contants.dirName;

        File folder = new File(root, "/" + dir);
        File[] files = folder.listFiles();
        // listFiles returns null if the folder is missing or can't be read; then no adapter is set
        // here and the list stays empty.
        if (files != null && files.length != 0) {
            for (File recording : folder.listFiles()) {
                if (recording.isFile()) {
                    name = recording.getName();
                } else {
                    // A subfolder is no recording.
                    continue;
                }

                tempPath = recording.getPath();

                // Each file gets its own retriever, released after its duration is read.
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                // The duration is read from each file's metadata. A file with none is left out.
                long dur;
                try {
                    mediaMetadataRetriever.setDataSource(tempPath);
                    String temp_duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The duration is in milliseconds; a missing key gives null, and
                    // Long.parseLong throws on null, which the catch turns into -1.
                    dur = Long.parseLong(temp_duration);
                } catch (RuntimeException e) {
                    // Not audio, or a take still being written.
                    dur = -1;
                }
                // Formatted before the check below; a take with -1 is skipped, so its text is
                // never used.
                String length = getTimeString(dur);
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Files without a duration are skipped, so listAudio rows and player positions
                // cover only files that have one.
                if (dur < 0) {
                    continue;
                }

                AudioModel audioModel = new AudioModel();
                audioModel.setAudio_path(tempPath);
                audioModel.setAudio_name(name);
                audioModel.setAudio_length(length);

                listAudio.add(audioModel);
                // The layout manager and adapter are set again after each file, so the list shows
                // what has been found so far.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerViewAdapter = new RecyclerViewAdapter(getContext(), listAudio);
                recyclerView.setAdapter(recyclerViewAdapter);
            }
            // The whole list is reversed once, after every file has been added.
            Collections.reverse(listAudio);
        }

    }


    /**
     * Scans the same folder with the same steps as onActivityCreated, but without the reverse at
     * the end. It fills listAudio and binds the adapter to it.
     */
    private void populatedata() {
        listAudio = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        String dir = Contants.dirName;

        File folder = new File(root, "/" + dir);
        File[] files = folder.listFiles();
        if (files != null && files.length != 0) {
            for (File recording : folder.listFiles()) {
                if (recording.isFile()) {
                    name = recording.getName();
                } else {
                    // A subfolder is no recording.
                    continue;
                }
                tempPath = recording.getPath();

                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                long dur;
                try {
                    mediaMetadataRetriever.setDataSource(tempPath);
                    String temp_duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    dur = Long.parseLong(temp_duration);
                } catch (RuntimeException e) {
                    // Not audio, or a take still being written.
                    dur = -1;
                }
                String length = getTimeString(dur);
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (dur < 0) {
                    continue;
                }

                AudioModel audioModel = new AudioModel();
                audioModel.setAudio_path(tempPath);
                audioModel.setAudio_name(name);
                audioModel.setAudio_length(length);

                listAudio.add(audioModel);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerViewAdapter = new RecyclerViewAdapter(getContext(), listAudio);
                recyclerView.setAdapter(recyclerViewAdapter);
            }
        }
    }


    /**
     * Splits milliseconds into hours, minutes and seconds. For example, 3725000 gives 1, 2 and 5
     * and returns 01:02:05, while 125000 gives 0, 2 and 5 and returns 02:05.
     */
    private String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();

        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        // Under an hour the text is mm:ss; from an hour up it is hh:mm:ss, each part padded to two
        // digits.
        if (hours == 0) {
            buf
                    .append(String.format("%02d", minutes))
                    .append(":")
                    .append(String.format("%02d", seconds));
        } else {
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

    @Override
    public void onResume() {
        super.onResume();

        // A flag of 1 asks for the list to be rebuilt on resume; it is set back to 0 so the
        // rebuild happens once per request.
        if (Contants.reFreshRecordingFragment == 1) {
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
            Contants.reFreshRecordingFragment = 0;
        }
        // Ads start on resume and stop in onPause, and googleAds must already be set by initAd.
        googleAds.startAdsCall();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad view is released when the fragment is destroyed.
        googleAds.destroyAds();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ad requests stop while the fragment is paused and start again in onResume.
        googleAds.stopAdsCall();

    }
}
