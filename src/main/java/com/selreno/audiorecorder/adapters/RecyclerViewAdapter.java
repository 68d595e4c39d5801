/*
 * Shows a list of recorded audio files as rows, each with controls to play or stop, rename, delete
 * and share, plus a popup menu. A single MediaPlayer serves every row. previousPosition records
 * which row last used it, and a Handler reposts a Runnable every second to move that row's seek
 * bar while it plays. Rename and delete change the file on external storage and also the entry in
 * mdata, then tell the RecyclerView which rows to redraw. Menu actions pass the chosen row to
 * other screens through static fields and Contants instead of intent extras. The constructor must
 * receive a Context whose application context is an AppController, because every view holder takes
 * its typeface from that object.
 */
package com.selreno.audiorecorder.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.selreno.audiorecorder.R;
import com.selreno.audiorecorder.activities.AudioTrimmerActivity;
import com.selreno.audiorecorder.ads.AppController;
import com.selreno.audiorecorder.ads.InterstitialAdSingleton;
import com.selreno.audiorecorder.fragments.RecordingsFragment;
import com.selreno.audiorecorder.helper.Contants;
import com.selreno.audiorecorder.models.AudioModel;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

    /**
     * Overwritten with the position of whichever row was bound last, so it does not track any
     * particular row.
     */
    public int allPosition;
    /**
     * Static, so every adapter instance shares them. The popup menu sets them to the path and name
     * of the row it was opened on.
     */
    public static String editMediaPath, editMediaName;
    /**
     * Assigned by each constructor. It is static because the static MyViewHolder reads its
     * typeface from it, so an adapter must be built before any holder is created.
     */
    private static  AppController controller;
    /**
     * True once the shared player has been released or could not be created. changeSeekBar tests
     * this flag before calling isPlaying, so the short-circuit skips a player field that the
     * completion listener has already set to null.
     */
    private Boolean mediaPlayerRelease=false;
    private RecyclerViewAdapter adapter;
    private Context mcontext;
    private List<AudioModel> mdata;
    /**
     * -1 until the first play tap. Later taps compare it with the tapped row to choose between
     * stopping and switching rows.
     */
    private int previousPosition=-1;
    /**
     * Scratch strings that every bind overwrites. They hold only the current row's name.
     */
    private String upperString;
    private String myString;
    /**
     * The rename dialog keeps its state in these fields between opening and confirming, so opening
     * a second dialog replaces the first dialog's values.
     */
    private EditText new_name;// to get the new name
    private String old_name;//to rename file name
    private String name;//to rename file name
    public String path;
    /**
     * One player for all rows. It is null whenever nothing is loaded.
     */
    private MediaPlayer mediaPlayer = null;

    private Boolean play_stop = false;

    //setup handler and runnable objects
    private Handler handler;
    private Runnable runnable;

    /**
     * The list is stored by reference, so removals and renames made here also change the caller's
     * list.
     */
    public RecyclerViewAdapter(Context mcontext, List<AudioModel> mdata) {
        this.mcontext = mcontext;
        controller=(AppController) mcontext.getApplicationContext();
        this.mdata = mdata;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.layout_item_recordings, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {
        allPosition=position;
        // Holders are recycled, so each bind puts back the play icon and hides the seek bar.
        // Without this, a row reused from a playing item would still show the stop icon.
        myViewHolder.imageView_play.setImageResource(R.drawable.play_icon_item);
        myViewHolder.seekBar.setVisibility(View.GONE);

        // A plain filesystem path parses to a Uri whose getPath returns the same path, which the
        // File below then uses.
        Uri recorded_audio_uri = Uri.parse(mdata.get(position).getAudio_path());
//Seekbar
        myViewHolder.seekBar.setProgress(0);

        File file = new File(recorded_audio_uri.getPath());
        // lastModified returns 0 for a missing file, so such a row shows the epoch date.
        Date lastModDate = new Date(file.lastModified());

        myString = mdata.get(position).getAudio_name();
        // Capitalises the first character, so "voice.wav" becomes "Voice.wav". An empty name makes
        // substring(0, 1) throw, so every name needs at least one character.
        upperString = myString.substring(0, 1).toUpperCase() + myString.substring(1);

//To show audio file name and last modified date
        myViewHolder.tv_name.setText(upperString);
        // This text view shows the modification date, not a duration.
        myViewHolder.tv_length.setText(lastModDate.toString());

        // position is fixed when the row is bound. The click handler picks one of four cases from
        // the shared player's state and from previousPosition.
        myViewHolder.imageView_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // No player exists, so a new one is created for this row and started.
                if (mediaPlayer == null) {
                    myViewHolder.seekBar.setProgress(0);
                    mediaPlayerRelease=false;
                    log("mediaPlayer==null="+position);

                    Uri recorded_audio_uri = Uri.parse(mdata.get(position).getAudio_path());
                    mediaPlayer = MediaPlayer.create(mcontext, recorded_audio_uri);
                    // A file that is gone or can't be read gives no player, so nothing plays.
                    if (mediaPlayer == null) {
                        mediaPlayerRelease=true;
                        Toast.makeText(mcontext, "File Not Playable", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The seek bar's maximum is the duration in milliseconds, so its progress can
                    // take getCurrentPosition directly.
                    myViewHolder.seekBar.setMax(mediaPlayer.getDuration());
                    mediaPlayer.start();
                    changeSeekBar();

                    myViewHolder.imageView_play.setImageResource(R.drawable.stop_icon_item);
                    play_stop = true;

                    previousPosition = position;
                }

                else if (mediaPlayer.isPlaying() && previousPosition == position  ) {
                    // The row that is already playing was tapped again, so playback stops, the
                    // player is released and the icon returns to play.
                    myViewHolder.seekBar.setProgress(0);
                    log("mediaPlayer.isPlaying() && previousPosition==position ="+previousPosition+"== position="+position);
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayerRelease=true;

                    myViewHolder.imageView_play.setImageResource(R.drawable.play_icon_item);
                    mediaPlayer = null;
                    previousPosition = position;
                }  else if (mediaPlayer.isPlaying() && previousPosition != position   ) {
                    // A different row is playing. notifyItemChanged rebinds that old row, and the
                    // bind resets its icon and hides its seek bar. The old player is then released
                    // and its pending update removed before this row's player is created. handler
                    // is never null here, because the earlier start went through changeSeekBar.
                    log("mediaPlayer.isPlaying() && previousPosition !=position ="+previousPosition+"== position="+position);
                    notifyItemChanged(previousPosition);
                    mediaPlayerRelease=false;
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    handler.removeCallbacks(runnable);

                    log("mediaPlayer==null="+position);
                    Uri recorded_audio_uri = Uri.parse(mdata.get(position).getAudio_path());
                    mediaPlayer = MediaPlayer.create(mcontext, recorded_audio_uri);
                    if (mediaPlayer == null) {
                        mediaPlayerRelease=true;
                        Toast.makeText(mcontext, "File Not Playable", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    myViewHolder.seekBar.setMax(mediaPlayer.getDuration());
                    mediaPlayer.start();
                    changeSeekBar();

                    myViewHolder.imageView_play.setImageResource(R.drawable.stop_icon_item);
                    previousPosition = position;
                } else {
                    // Any other case, such as a loaded player that is not playing, releases the
                    // player and rebinds this row back to its idle look.
                    myViewHolder.seekBar.setProgress(0);
                    log("media player stopped without check   "+position);
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayerRelease=true;
                    mediaPlayer = null;
                    myViewHolder.imageView_play.setImageResource(R.drawable.play_icon_item);
                    notifyItemChanged(position);
                    previousPosition = position;
                }
                // Only a player that was just created gets the listener. When playback ends it
                // releases itself, clears the shared field and resets this row's icon and seek
                // bar.
                if (mediaPlayer != null) {
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            myViewHolder.imageView_play.setImageResource(R.drawable.play_icon_item);
                            mediaPlayer = null;
                            mediaPlayerRelease=true;
                            myViewHolder.seekBar.setProgress(0);

                        }
                    });
                }
                // Set again on every tap. The listener always works on the shared player,
                // whichever row currently owns it.
                myViewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                        // Updates pause while the user drags, so the runnable does not move the
                        // thumb away from the finger.
                        handler.removeCallbacks(runnable);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        handler.removeCallbacks(runnable);
                        // Progress is in milliseconds because of setMax. Releasing the thumb at
                        // 30000 on a 60000 ms recording seeks to the midpoint, and updates then
                        // start again.
                        int touchPosition = seekBar.getProgress();
                        mediaPlayer.seekTo(touchPosition);
                        changeSeekBar();
                    }
                });

            }

            // Builds a new Handler and, while the player is live and playing, posts a runnable one
            // second later. The runnable copies the current position into the seek bar and calls
            // this method again, so the updates run until playback stops or the player is
            // released.
            private void changeSeekBar() {
                handler = new Handler();
                log("changeSeekbar "+mediaPlayerRelease);

                if (!mediaPlayerRelease && mediaPlayer.isPlaying()) {

                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!mediaPlayerRelease && mediaPlayer.isPlaying()) {

                                // The seek bar first appears on the first update, about one second
                                // after playback starts.
                                myViewHolder.seekBar.setVisibility(View.VISIBLE);
                                myViewHolder.seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                changeSeekBar();
                            } else {

                                myViewHolder.seekBar.setVisibility(View.GONE);
                                handler.removeCallbacks(runnable);
                            }
                        }
                    };
                    handler.postDelayed(runnable, 1000);
                } else {
                    log("outer else");

                    myViewHolder.seekBar.setVisibility(View.GONE);
                    handler.removeCallbacks(runnable);
                }
            }
        });

        // Opens a dialog for a new file name. The old name is read from the list entry when the
        // dialog opens.
        myViewHolder.imageView_rename.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The parent is null because the view goes into a dialog, not into the list.
                View mView = LayoutInflater.from(mcontext).inflate(R.layout.layout_rename_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);

                builder.setView(mView);
                 new_name = mView.findViewById(R.id.editTextRename);
                old_name = mdata.get(position).getAudio_name();

                // The dialog cannot be cancelled, so only the two buttons close it.
                builder.setCancelable(false);

                builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri recorded_audio_uri = Uri.parse(mdata.get(position).getAudio_path());

                        name = new_name.getText().toString();

                        // matches() needs the whole name to use only letters, digits and dots, so
                        // "my song" or "a-b" is rejected.
                        Pattern pattern= Pattern.compile("[a-zA-Z0-9.]*");
                        Matcher m=pattern.matcher(name);

                        // True when ".wav" or ".mp3" appears after the first character, anywhere
                        // in the name. "take.mp3" gives true, and a bare ".wav" gives false.
                        Boolean contains = name.indexOf(".wav") > 0 || name.indexOf(".mp3") > 0;

                        // An empty name or a bare extension shows a message, closes the dialog and
                        // clicks the rename icon, which opens a fresh dialog.
                        if (name.length()==0 || name.equals("") || name.equals(".mp3") || name.equals(".wav"))
                        {
                            Toast.makeText(mcontext,"Enter file name",Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            myViewHolder.imageView_rename.performClick();

                        }
                        else if (!m.matches()){

                            Toast.makeText(mcontext,"Enter Valid File Name",Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            myViewHolder.imageView_rename.performClick();
                        }

                        else if (contains)
                        {
                            Log.e("adapter","else rename");
                            File oldname;
                            File newname;
                            File dir = Environment.getExternalStorageDirectory();
                            // Both old and new names are resolved in the Contants.dirName folder
                            // on external storage, using the stored name and not the path held in
                            // mdata.
                            File sdDir = new File(dir, "/" + Contants.dirName);

                            oldname = new File(sdDir, old_name);
                            newname = new File(sdDir, name);
                            if (oldname.exists()) {
                                Log.e("adapter","from file exists");
                                // The list entry then takes the new name and full path, and
                                // rebinding the row shows the capitalised new name. If the old
                                // file is missing, nothing changes and the dialog just closes.
                                oldname.renameTo (newname);
                                mdata.get(position).setAudio_name(name);
                                mdata.get(position).setAudio_path(newname.getPath());
                                notifyItemChanged(position);
                                log("Rename Clicked at Postion" + position);

                                InterstitialAdSingleton.getInstance(mcontext).showInterstitial();

                            }

                        }
                        else
                        {
                            // A name without a recognised extension gets ".wav" added, so
                            // "Meeting" becomes "Meeting.wav".
                            name=name+".wav";
                            Log.e("name","value is"+name);
                            Log.e("adapter","else rename");
                            File oldname;
                            File newname;
                            File dir = Environment.getExternalStorageDirectory();
                            File sdDir = new File(dir, "/" + Contants.dirName);

                            oldname = new File(sdDir, old_name);
                            newname = new File(sdDir, name);
                            if (oldname.exists()) {
                                Log.e("adapter","from file exists");
                                oldname.renameTo (newname);
                                mdata.get(position).setAudio_name(name);
                                mdata.get(position).setAudio_path(newname.getPath());
                                notifyItemChanged(position);
                                log("Rename Clicked at Postion" + position);

                                InterstitialAdSingleton.getInstance(mcontext).showInterstitial();

                            }

                        }

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InterstitialAdSingleton.getInstance(mcontext).showInterstitial();

                        dialog.cancel();
                    }
                });
                builder.create();
                builder.show();
            }
        });

        // Before confirming, this stops the shared player if it is playing, whichever row owns it.
        myViewHolder.imageView_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayerRelease=true;
                    }
                }
                Uri recorded_audio_uri = Uri.parse(mdata.get(position).getAudio_path());
                log(mdata.get(position).getAudio_path());
                // final, so the confirmation callback below can use it.
                final  File fdelete = new File(recorded_audio_uri.getPath());
                // If the file is missing, only a log line is written. No dialog appears and the
                // list entry stays.
                if (fdelete.exists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                    builder.setTitle("Delete");
                    builder.setMessage("Are you sure you want to delete?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            log("File FOund" + position);
                            if (fdelete.delete()) {
                                // The row is removed at its bind-time position.
                                // notifyDataSetChanged then rebinds every row, so rows below it
                                // get handlers that hold their new, shifted positions and not
                                // stale ones.
                                mdata.remove(position);
                                notifyItemRemoved(position);
                                notifyDataSetChanged();
                                 log("Delete Clicked at Postion" + position);
                                Toast.makeText(mcontext,"File Deleted",Toast.LENGTH_SHORT).show();
                                InterstitialAdSingleton.getInstance(mcontext).showInterstitial();

                            } else {

                                Toast.makeText(mcontext, "File Not Deleted", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            InterstitialAdSingleton.getInstance(mcontext).showInterstitial();

                        }
                    });
                    builder.show();
                } else {
                    log("File Not Found" + position);
                }
            }
        });

        // Shares the file through a content URI, because another app is given a URI and not a raw
        // path.
        myViewHolder.imageView_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mediaPath = mdata.get(position).getAudio_path();

                // A null path cannot be shared, so the user sees "Failed".
                if (mediaPath != null) {
                    // The authority is the package name plus ".app_file_provider". FileProvider
                    // throws if no provider with that authority covers the file's folder.
                    Uri fileUri = FileProvider.getUriForFile(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getApplicationContext().getPackageName() + ".app_file_provider", new File(mediaPath));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("audio/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    // Without this flag, the receiving app could not open the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The chooser title comes from the share_record string, formatted with the
                    // recording's name.
                    mcontext.startActivity(Intent.createChooser(shareIntent, mcontext.getResources().getString(R.string.share_record, mdata.get(position).getAudio_name())));

                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();

                }
            }
        });

        // Opens a menu anchored to the row's "more" icon.
        myViewHolder.imageView_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu=new PopupMenu(mcontext,myViewHolder.imageView_more);
                popupMenu.inflate(R.menu.more_option);

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Static fields and Contants values are set before any menu action, so
                        // code outside the adapter can read the chosen row. runFromAdapter is set
                        // for play alone, since only runMedia reads and clears it.
                        editMediaPath = mdata.get(position).getAudio_path();
                        editMediaName=mdata.get(position).getAudio_name();

                        Contants.positionRec = position;
                        switch(item.getItemId())
                        {

                           case R.id.more_play:
                                    Contants.runFromAdapter = 1;
                                    RecordingsFragment.runMedia();
                                    return true;
                                case R.id.more_rename:

                                    // Rename, share and delete call performClick on the row's own
                                    // icons, so the same handlers run as for a direct tap.
                                    myViewHolder.imageView_rename.performClick();
                                    return true;

                            case R.id.more_share:

                                myViewHolder.imageView_share.performClick();
                                return true;
                            case R.id.more_edit:
                                // The intent has no extras. The row to edit is available only
                                // through the static fields set above.
                                Intent intent=new Intent(mcontext,AudioTrimmerActivity.class);
                                mcontext.startActivity(intent);
                                InterstitialAdSingleton.getInstance(mcontext).showInterstitial();
                                return true;
                            case R.id.more_delete:

                                myViewHolder.imageView_del.performClick();
                                return true;

                            default:
                                // Returning false leaves an unhandled item to the menu's default
                                // handling.
                                return false;
                        }
                    }
                });
                popupMenu.show();
            }
        });
    }
    /**
     * Every adapter message is written at error level under the tag "Adapter".
     */
    private void log( String  s) {
        Log.e("Adapter", s);

    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list, which delete shrinks directly.
        return mdata.size();
    }


    /**
     * A static nested class, so it cannot reach the adapter instance. Its typeface comes from the
     * static controller that the constructor assigns.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView_showHideMusic;
        private RelativeLayout musicRelativeLayout, relativeLayout;
        private TextView tv_lengthOnly;
        private TextView tv_name,tv_length;
        private ImageView imageView_play,imageView_rename,imageView_share,imageView_del,imageView_more;

        private SeekBar seekBar;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.audio_name);
            tv_length = itemView.findViewById(R.id.audio_length);
            imageView_play = itemView.findViewById(R.id.imgview_play);
            imageView_rename = itemView.findViewById(R.id.imgview_rename);
            imageView_share = itemView.findViewById(R.id.imgview_share);
            imageView_del = itemView.findViewById(R.id.imgview_delete);
            seekBar = itemView.findViewById(R.id.seekbar_recordings);
            imageView_more=itemView.findViewById(R.id.iv_more);

            // Both text views take the application's content font from AppController.
            tv_name.setTypeface(controller.faceContent);
            tv_length.setTypeface(controller.faceContent);


        }
    }
}
