/*
 * Robolectric tests of the recordings page of MainActivity, driving its list rows, slide-up
 * player, row menus and the trim screen only through clicks and looper idling. Setup writes three
 * files into the recordings folder and registers a 5000 ms duration for each with the shadow media
 * classes, then opens the second pager page. Helpers find rows by their shown, capitalised names
 * and map a player's data source back to a file name. Players are checked through the static
 * RecordingsFragment.mediaPlayer and, by reflection, the adapter's own mediaPlayer field, and END
 * state is taken as released.
 */
package com.selreno.audiorecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selreno.audiorecorder.activities.AudioTrimmerActivity;
import com.selreno.audiorecorder.activities.MainActivity;
import com.selreno.audiorecorder.adapters.RecyclerViewAdapter;
import com.selreno.audiorecorder.fragments.RecordingsFragment;
import com.selreno.audiorecorder.helper.Contants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The tall screen qualifier is meant to give every row a laid-out child view, since row() and
 * shownNames() only look at children and never scroll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class RecordingsTest {

    /**
     * Three lowercase names with two extensions; tests index this array directly, and each file's
     * content is its own name's bytes, which the trim test uses to prove the source is left
     * unchanged.
     */
    private static final String[] NAMES = {"alpha.wav", "beta.mp3", "gamma.wav"};
    /**
     * The app's recordings folder under shadow external storage; tests count its entries to prove
     * that nothing was added or removed.
     */
    private File folder;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Runs every task queued on the main looper, which clicks that post work need before their
     * effects can be asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers a file's media with the host: its duration for the list and the player. */
    private static void register(File file) {
        // Without a duration the list leaves a file out, and the trim screen takes this value as
        // its end seek bar's maximum.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // MediaInfo takes a duration and a preparation delay, so the shadow player reports 5000 ms
        // and prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /**
     * The order matters: permissions, a fresh FileProvider cache and the files must all be in
     * place before the activity is built and reads the folder.
     */
    @Before
    public void showRecordings() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps its roots for the process; each test here has a storage folder of its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // As on a device, a call on a released player throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        folder = new File(Environment.getExternalStorageDirectory(), Contants.dirName);
        // Creating it is idempotent, so the call returns quietly when the folder is already there.
        folder.mkdirs();
        for (String name : NAMES) {
            File file = new File(folder, name);
            // Content is only a marker; the shadow media classes answer from registered metadata,
            // not from the bytes.
            Files.write(file.toPath(), name.getBytes());
            register(file);
        }
        // setup() drives create, start and resume, so the activity is in the foreground when the
        // test body starts.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Idling after the page switch lets the fragment finish laying out its rows.
        idle();
    }

    @After
    public void leave() {
        controller.pause();
    }

    /**
     * Looked up on each call rather than cached, because page switches and reloads can replace the
     * list's views.
     */
    private RecyclerView list() {
        return activity.findViewById(R.id.audio_recyclerview);
    }

    /**
     * Returns the displayed names in screen order, capitalised as the rows show them, not the file
     * names.
     */
    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            names.add(((TextView) list().getChildAt(i).findViewById(R.id.audio_name)).getText().toString());
        }
        return names;
    }

    /** The row that shows the file with this name. */
    private View row(String name) {
        // Matches the display form, so "alpha.wav" is looked for as "Alpha.wav"; an empty name
        // would throw on substring.
        String shown = name.substring(0, 1).toUpperCase() + name.substring(1);
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            if (((TextView) row.findViewById(R.id.audio_name)).getText().toString().equals(shown)) {
                return row;
            }
        }
        // The message lists what is shown, so a failed lookup reports the names the list holds.
        throw new AssertionError(name + " is not shown: " + shownNames());
    }

    private int position(String name) {
        // row() throws when the name is absent, so this never falls through to a missing position.
        return list().getChildAdapterPosition(row(name));
    }

    private static int icon(ImageView view) {
        // Gives the drawable resource id the image was set from, which is then compared with
        // R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Works out which recording a player holds by matching its data source against each file in
     * the folder; it fails when there is no match.
     */
    private String playing(MediaPlayer player) {
        for (File file : folder.listFiles()) {
            if (DataSource.toDataSource(file.getPath()).equals(shadowOf(player).getDataSource())) {
                return file.getName();
            }
        }
        throw new AssertionError("plays no recording");
    }

    /**
     * Casting assumes the dialog shown last is the support AlertDialog, which holds for the rename
     * and delete dialogs.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the row's rename dialog, types the new name and confirms it; idle lets the list take
     * in the renamed file.
     */
    private void rename(String name, String newName) {
        row(name).findViewById(R.id.imgview_rename).performClick();
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editTextRename)).setText(newName);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private MediaPlayer rowPlayer() {
        // Reads the adapter's private mediaPlayer by reflection, which is a separate player from
        // RecordingsFragment.mediaPlayer.
        return ReflectionHelpers.getField(list().getAdapter(), "mediaPlayer");
    }

    /** Taps an item of the row's More menu, which the support PopupMenu shows in a window. */
    private void more(String name, String title) {
        row(name).findViewById(R.id.iv_more).performClick();
        idle();
        // The popup opens in its own window, so the last view added to the window manager is taken
        // as the menu.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView menu = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                // Clicks the item by position with no view; the id passed equals the position.
                menu.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * none is found.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The test comment's "reverse order" is checked against the order of folder.list(), not
     * against sorting.
     */
    @Test
    public void listShowsEachFileWithItsCapitalisedNameAndDate() throws IOException {
        // A subfolder and a file with no duration are left out; the rest show in reverse order.
        new File(folder, "sub").mkdir();
        Files.write(new File(folder, "notes.txt").toPath(), new byte[]{1});
        // Switching away and back makes the page reload, so it sees the subfolder and text file
        // added after setup.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(0);
        idle();
        pager.setCurrentItem(1);
        idle();
        List<String> expected = new ArrayList<>();
        // Only NAMES entries are kept and each goes to the front; if list() gives alpha, beta,
        // gamma, sub and notes, the expected list is Gamma, Beta, Alpha.
        for (String name : folder.list()) {
            if (Arrays.asList(NAMES).contains(name)) {
                expected.add(0, name.substring(0, 1).toUpperCase() + name.substring(1));
            }
        }
        assertEquals(expected, shownNames());
        // Three adapter items means the subfolder and the file without a duration never reached
        // the adapter.
        assertEquals(3, list().getAdapter().getItemCount());
        for (String name : NAMES) {
            String date = ((TextView) row(name).findViewById(R.id.audio_length)).getText().toString();
            // The audio_length view holds the last-modified Date's toString.
            assertEquals(new java.util.Date(new File(folder, name).lastModified()).toString(), date);
        }
    }

    @Test
    public void slideUpPlayerPlaysMovesAlongTheListAndHides() {
        // Lowercasing the shown names gets back the file names only because every name in NAMES
        // starts in lowercase.
        String first = shownNames().get(0).toLowerCase();
        String second = shownNames().get(1).toLowerCase();
        row(first).performClick();
        idle();
        View panel = activity.findViewById(R.id.music_show_hide);
        ImageView playPause = activity.findViewById(R.id.music_play);
        ImageView forward = activity.findViewById(R.id.music_forward);
        ImageView previous = activity.findViewById(R.id.music_previous);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(RecordingsFragment.mediaPlayer.isPlaying());
        assertEquals(first, playing(RecordingsFragment.mediaPlayer));
        assertEquals(R.drawable.music_pause, icon(playPause));
        // On the first item previous shows its blurred icon.
        assertEquals(R.drawable.previous_blur, icon(previous));

        // After forward, a tap on another row plays that row.
        forward.performClick();
        assertEquals(second, playing(RecordingsFragment.mediaPlayer));
        row(first).performClick();
        assertTrue(RecordingsFragment.mediaPlayer.isPlaying());
        assertEquals(first, playing(RecordingsFragment.mediaPlayer));

        // Playback was put back on the first item, so with three items forward stays enabled for
        // exactly two steps to reach the last.
        int steps = 0;
        while (forward.isEnabled()) {
            forward.performClick();
            steps++;
        }
        assertEquals(2, steps);
        // At the last item forward shows blurred and previous shows enabled.
        assertEquals(R.drawable.forward_blur, icon(forward));
        assertEquals(R.drawable.music_previous, icon(previous));

        // After previous, a tap on the row that is playing stops it.
        previous.performClick();
        // The reference is kept first because tapping the playing row clears the static field.
        MediaPlayer back = RecordingsFragment.mediaPlayer;
        assertEquals(second, playing(back));
        row(second).performClick();
        assertNull(RecordingsFragment.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(back).getState());

        // With no player, play/pause starts a new player on the item that was selected last; a
        // second tap releases it rather than pausing.
        playPause.performClick();
        MediaPlayer replayed = RecordingsFragment.mediaPlayer;
        assertTrue(replayed.isPlaying());
        assertEquals(second, playing(replayed));
        assertEquals(R.drawable.music_pause, icon(playPause));
        playPause.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(replayed).getState());
        assertEquals(R.drawable.music_play, icon(playPause));

        playPause.performClick();
        MediaPlayer hidden = RecordingsFragment.mediaPlayer;
        // Hiding the panel releases the player and clears the static field.
        activity.findViewById(R.id.iv_show_hide_music).performClick();
        assertNull(RecordingsFragment.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(hidden).getState());
        assertEquals(View.GONE, panel.getVisibility());

        // A player that is there but not playing is let go, so the next tap plays again.
        row(second).performClick();
        RecordingsFragment.mediaPlayer.pause();
        row(second).performClick();
        assertNull(RecordingsFragment.mediaPlayer);

        // Leaving the recordings page also releases a playing player.
        row(first).performClick();
        MediaPlayer left = RecordingsFragment.mediaPlayer;
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        idle();
        assertNull(RecordingsFragment.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(left).getState());
    }

    @Test
    public void rowPlayShowsTheRowSeekBarAndAnotherRowSwitches() {
        ImageView firstPlay = row(NAMES[0]).findViewById(R.id.imgview_play);
        firstPlay.performClick();
        MediaPlayer first = rowPlayer();
        assertTrue(first.isPlaying());
        assertEquals(NAMES[0], playing(first));
        assertEquals(R.drawable.stop_icon_item, icon(firstPlay));
        // Moving the looper clock past one second lets the delayed seek-bar updates run, so
        // progress is above zero.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        SeekBar seekBar = row(NAMES[0]).findViewById(R.id.seekbar_recordings);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertTrue(seekBar.getProgress() > 0);

        row(NAMES[1]).findViewById(R.id.imgview_play).performClick();
        idle();
        // Starting another row releases the first row's player, and the first row's icon goes back
        // to play.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(NAMES[1], playing(rowPlayer()));
        assertTrue(rowPlayer().isPlaying());
        assertEquals(R.drawable.play_icon_item, icon((ImageView) row(NAMES[0]).findViewById(R.id.imgview_play)));
        assertEquals(R.drawable.stop_icon_item, icon((ImageView) row(NAMES[1]).findViewById(R.id.imgview_play)));

        // A player that is there but not playing is let go, so the next tap plays again.
        rowPlayer().pause();
        row(NAMES[1]).findViewById(R.id.imgview_play).performClick();
        assertNull(rowPlayer());
        row(NAMES[1]).findViewById(R.id.imgview_play).performClick();
        assertTrue(rowPlayer().isPlaying());

        // A file that can't be read plays nothing, from the row's button or from a tap on the row.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(folder, NAMES[2]).getPath()), new IOException("unreadable"));
        row(NAMES[2]).findViewById(R.id.imgview_play).performClick();
        assertNull(rowPlayer());
        assertEquals("File Not Playable", ShadowToast.getTextOfLatestToast());
        // Resetting toasts makes sure the next check sees a toast raised by the row tap, not the
        // earlier one.
        ShadowToast.reset();
        row(NAMES[2]).performClick();
        assertNull(RecordingsFragment.mediaPlayer);
        assertEquals(View.GONE, activity.findViewById(R.id.music_show_hide).getVisibility());
        assertEquals("File Not Playable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameGivesAWavNameOrKeepsAGivenExtension() {
        // A name without an extension gets ".wav", and the list shows the new name.
        rename("alpha.wav", "memo");
        assertTrue(new File(folder, "memo.wav").exists());
        assertFalse(new File(folder, "alpha.wav").exists());
        assertNotNull(row("memo.wav"));

        // A name that already has an extension keeps it.
        rename("beta.mp3", "a.mp3");
        assertTrue(new File(folder, "a.mp3").exists());
        assertNotNull(row("a.mp3"));
    }

    @Test
    public void renameRejectsEmptyExtensionOnlyAndInvalidNames() {
        // Empty, extension-only and a name with a space are each expected to be refused.
        for (String bad : new String[]{"", ".wav", "my clip"}) {
            AlertDialog before = latestDialog();
            rename("gamma.wav", bad);
            // When a name is refused a new dialog is shown, so the latest dialog must differ from
            // the one before the attempt.
            assertNotSame(before, latestDialog());
            assertTrue(latestDialog().isShowing());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Enter"));
            // The reopened dialog is cancelled so the next bad name starts from the row again.
            latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        }
        // Nothing was renamed: the folder still holds the three original files.
        assertEquals(3, folder.list().length);
        assertTrue(new File(folder, "gamma.wav").exists());
    }

    @Test
    public void deleteYesRemovesFileAndRowAndNoKeepsThem() {
        String doomed = shownNames().get(0).toLowerCase();
        String next = shownNames().get(1).toLowerCase();
        // The row's player is started so the delete tap can be seen releasing it.
        row(doomed).findViewById(R.id.imgview_play).performClick();
        MediaPlayer played = rowPlayer();
        row(doomed).findViewById(R.id.imgview_delete).performClick();
        // The release happens on the tap, before any choice is made in the dialog.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
        // The row's seek-bar tick comes after the player is gone.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        // Answering no keeps the file and all three items.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(new File(folder, doomed).exists());
        assertEquals(3, list().getAdapter().getItemCount());

        row(doomed).findViewById(R.id.imgview_delete).performClick();
        // Answering yes removes the file and one adapter item.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(folder, doomed).exists());
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(2, shownNames().size());

        // The row that moved up still acts on its own file.
        row(next).findViewById(R.id.imgview_delete).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(folder, next).exists());
        // After both deletions only one file is left.
        assertEquals(1, folder.list().length);
        assertEquals(1, shownNames().size());
    }

    @Test
    public void shareSendsAContentUriInAChooserTitledWithTheName() {
        row("beta.mp3").findViewById(R.id.imgview_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser title is "Share " followed by the file name.
        assertEquals("Share beta.mp3", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // A content URI from the app's FileProvider authority is sent, not a file path.
        assertEquals("com.selreno.audiorecorder.app_file_provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/" + Contants.dirName + "/beta.mp3"));
        // The receiver is given read access to the URI through this flag.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void moreMenuRoutesPlayRenameShareAndDelete() {
        more("gamma.wav", "Play");
        assertEquals("gamma.wav", playing(RecordingsFragment.mediaPlayer));
        // Play from the More menu leaves Contants.runFromAdapter at zero.
        assertEquals(0, Contants.runFromAdapter);
        // The panel is hidden to release this player before the next step.
        activity.findViewById(R.id.iv_show_hide_music).performClick();

        more("gamma.wav", "Rename");
        assertNotNull(latestDialog().findViewById(R.id.editTextRename));
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A later tap on a row plays that row, not the one whose menu was used.
        row("alpha.wav").performClick();
        assertEquals("alpha.wav", playing(RecordingsFragment.mediaPlayer));
        activity.findViewById(R.id.iv_show_hide_music).performClick();

        more("gamma.wav", "Share");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        more("gamma.wav", "Delete");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(folder, "gamma.wav").exists());
    }

    @Test
    public void editTrimsTheRecordingIntoANewFileThatTheListShows() throws IOException {
        File source = new File(folder, "beta.mp3");
        // These bytes stand as the sample data the shadow extractor returns for the source track.
        byte[] track = {9, 8, 7, 6, 5, 4};
        // Gives beta.mp3 one mono AAC track at 44100 Hz, which the trimmer reads through
        // MediaExtractor.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), track);
        more("beta.mp3", "Edit");
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioTrimmerActivity.class.getName(), edit.getComponent().getClassName());
        // The edit path goes through the static field, not the intent.
        assertEquals(source.getPath(), RecyclerViewAdapter.editMediaPath);

        // The trimmer is built with the intent that Edit started, as the platform would start it.
        AudioTrimmerActivity trimmer = Robolectric.buildActivity(AudioTrimmerActivity.class, edit).setup().get();
        assertEquals("beta.mp3", ((TextView) trimmer.findViewById(R.id.trim_name)).getText().toString());
        SeekBar end = trimmer.findViewById(R.id.trim_end);
        // The end bar's maximum is the 5000 ms duration, shown as 00:05; moving it to 3000 shows
        // 00:03.
        assertEquals(5000, end.getMax());
        assertEquals("00:05", ((TextView) trimmer.findViewById(R.id.trim_end_time)).getText().toString());
        end.setProgress(3000);
        assertEquals("00:03", ((TextView) trimmer.findViewById(R.id.trim_end_time)).getText().toString());
        File trimmed = new File(folder, "beta_trim.mp3");
        // The output file is registered before saving so the list gives it a duration and shows it
        // after the reload.
        register(trimmed);
        trimmer.findViewById(R.id.trim_save).performClick();

        assertTrue(trimmer.isFinishing());
        // The new file holds the track's sample bytes, while the source keeps its original
        // content.
        assertArrayEquals(track, Files.readAllBytes(trimmed.toPath()));
        assertArrayEquals("beta.mp3".getBytes(), Files.readAllBytes(source.toPath()));
        // Saving sets the refresh flag to one; the pause and resume below make the page reload and
        // set it back to zero.
        assertEquals(1, Contants.reFreshRecordingFragment);
        controller.pause().resume();
        idle();
        assertEquals(0, Contants.reFreshRecordingFragment);
        assertNotNull(row("beta_trim.mp3"));
        // The list now has the three originals plus the trimmed file.
        assertEquals(4, list().getAdapter().getItemCount());
    }

    @Test
    public void trimWithTheEndAtTheStartWritesNothing() {
        // The static fields are set by hand here, as this trimmer is built without an Edit intent.
        RecyclerViewAdapter.editMediaPath = new File(folder, "alpha.wav").getPath();
        RecyclerViewAdapter.editMediaName = "alpha.wav";
        AudioTrimmerActivity trimmer = Robolectric.buildActivity(AudioTrimmerActivity.class).setup().get();
        ((SeekBar) trimmer.findViewById(R.id.trim_start)).setProgress(2000);
        ((SeekBar) trimmer.findViewById(R.id.trim_end)).setProgress(2000);
        trimmer.findViewById(R.id.trim_save).performClick();
        // Start and end both at 2000 ms is refused: the screen stays open, shows the toast and
        // writes no file.
        assertFalse(trimmer.isFinishing());
        assertEquals("The end must come after the start", ShadowToast.getTextOfLatestToast());
        assertEquals(3, folder.list().length);
    }
}
