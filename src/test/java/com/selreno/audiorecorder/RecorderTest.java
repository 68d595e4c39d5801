/*
 * Robolectric tests of the recorder page inside MainActivity. A take is made by tapping record
 * twice, with fixed bytes written into the recorder's output file in between; the save dialog that
 * opens on stop is then driven through its text field and buttons. The tests follow that take
 * through saving under a checked name, with an extension set by the stored quality. They also
 * cover playback against the seek bar, the mode and quality dialogs, a microphone that refuses to
 * start, and the permission requests made when recording is not yet allowed.
 */
package com.selreno.audiorecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selreno.audiorecorder.activities.MainActivity;
import com.selreno.audiorecorder.fragments.RecorderFragment;
import com.selreno.audiorecorder.helper.Contants;
import com.selreno.audiorecorder.preference.preferenceSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    /**
     * The exact bytes a saved file must hold, so that a save can be checked as a plain copy of the
     * take.
     */
    private static final byte[] TAKE = {1, 2, 3, 4, 5};

    /**
     * Runs the work posted to the main looper, such as the dialogs and page changes that follow a
     * tap.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The two permissions the recorder needs; the permission test leaves this out to exercise the
     * request path.
     */
    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds MainActivity through create, start and resume, then idles so the work posted at
     * startup has run before any view is checked.
     */
    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Searches the activity's fragments for the recorder page and fails the test if it is not
     * there.
     */
    private static RecorderFragment recorder(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecorderFragment) {
                return (RecorderFragment) fragment;
            }
        }
        throw new AssertionError("no RecorderFragment");
    }

    /**
     * The file a take is recorded into, as the first test checks against the recorder's output
     * path.
     */
    private static File temp() {
        return new File(Environment.getExternalStorageDirectory(), "Temp.mp3");
    }

    /** Records a take: the microphone is the host's, so the take's bytes are written in its place. */
    private static MediaRecorder recordTake(MainActivity activity) throws Exception {
        View record = activity.findViewById(R.id.startRec);
        record.performClick();
        // Read while recording, so the caller gets the recorder that made this take and can check
        // its settings.
        MediaRecorder mediaRecorder = ReflectionHelpers.getField(recorder(activity), "mediaRecorder");
        Files.write(temp().toPath(), TAKE);
        record.performClick();
        idle();
        return mediaRecorder;
    }

    /**
     * The most recent dialog, cast to the support AlertDialog.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Types the name, presses the positive button, then idles so the outcome, a saved file or a
     * rejection, has taken effect.
     */
    private static void save(String name) {
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Where a saved recording is expected: the Contants.dirName folder under external storage.
     */
    private static File saved(String fileName) {
        return new File(new File(Environment.getExternalStorageDirectory(), Contants.dirName), fileName);
    }

    @Test
    public void recordUsesStoredQualityAndModeThenStopOpensTheSaveDialog() throws Exception {
        grant();
        preferenceSetting settings = new preferenceSetting(RuntimeEnvironment.getApplication());
        // Quality 2 and mode 2 are stored before launch, so the recorder reads them when recording
        // starts.
        settings.setID(2);
        settings.setMode(2);
        MainActivity activity = launch();
        View record = activity.findViewById(R.id.startRec);
        record.performClick();

        MediaRecorder mediaRecorder = ReflectionHelpers.getField(recorder(activity), "mediaRecorder");
        ShadowMediaRecorder shadow = shadowOf(mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        // Quality 2 gives 64000 bit/s at 22050 Hz, and mode 2 gives two channels.
        assertEquals(64000, shadow.getAudioEncodingBitRate());
        assertEquals(22050, shadow.getAudioSamplingRate());
        assertEquals(2, shadow.getAudioChannels());
        assertEquals(temp(), new File(shadow.getOutputPath()).getAbsoluteFile());
        // show_hide is hidden while recording.
        assertEquals(View.GONE, activity.findViewById(R.id.show_hide).getVisibility());

        // The pulse animation runs on the host's clock, so time is moved on without running it.
        ShadowSystemClock.advanceBy(3, TimeUnit.SECONDS);
        // The second tap stops recording; the length label then shows the 3 s the clock was moved
        // on.
        record.performClick();
        idle();
        assertNotEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.mediaplayerLength)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_hide).getVisibility());
        // Stopping opens the save dialog with its name field.
        assertTrue(latestDialog().isShowing());
        assertNotNull(latestDialog().findViewById(R.id.editTextDialogUserInput));
    }

    /** A microphone that another app holds: start fails, and stop fails on a recorder that never started. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException("start failed");
        }

        @Implementation
        @Override
        protected void stop() {
            throw new IllegalStateException("stop failed");
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aRecordingThatFailsToStartIsToldAndTheNextTapTriesAgain() {
        grant();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View record = controller.get().findViewById(R.id.startRec);
        record.performClick();
        // The failed start is reported with a toast rather than a crash.
        assertEquals("Recording Failed", ShadowToast.getTextOfLatestToast());
        record.performClick();
        // Two toasts in all: the second tap is taken as a fresh start, which fails the same way.
        assertEquals(2, ShadowToast.shownToastCount());
        // Destroying the screen with the failing recorder in place must not throw.
        controller.destroy();
    }

    @Test
    public void saveCopiesTheTakeUnderItsNameAsWavAtQualityOne() throws Exception {
        grant();
        MainActivity activity = launch();
        // At the default quality 1, the save adds ".wav" to the name.
        recordTake(activity);
        save("memo");
        // The saved file holds exactly the take's bytes.
        assertArrayEquals(TAKE, Files.readAllBytes(saved("memo.wav").toPath()));
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void saveRejectsBadNamesAndCancelBringsBackTheSaveItem() throws Exception {
        grant();
        // Quality 3 makes saves end in ".mp3".
        new preferenceSetting(RuntimeEnvironment.getApplication()).setID(3);
        MainActivity activity = launch();
        recordTake(activity);
        // An empty name, a name that is only an extension, and a name with a space must each be
        // rejected.
        for (String bad : new String[]{"", ".wav", "my clip"}) {
            int dialogs = ShadowDialog.getShownDialogs().size();
            int toasts = ShadowToast.shownToastCount();
            save(bad);
            // Each bad name gets one toast and one new dialog.
            assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertTrue(latestDialog().isShowing());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Enter"));
        }
        // saved("") is the folder itself; the bad names must not have written anything there.
        File folder = saved("");
        assertTrue(!folder.exists() || folder.list().length == 0);

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // While the save dialog is open the second navigation item is disabled; cancelling enables
        // it again.
        assertFalse(navigation.getMenu().getItem(1).isEnabled());
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(navigation.getMenu().getItem(1).isEnabled());
        AlertDialog cancelled = latestDialog();
        // The save item opens a new dialog for the same take.
        navigation.setSelectedItemId(R.id.navigation_save);
        idle();
        assertNotSame(cancelled, latestDialog());
        save("clip2");
        // The cancelled take can still be saved, here as clip2.mp3.
        assertArrayEquals(TAKE, Files.readAllBytes(saved("clip2.mp3").toPath()));
    }

    @Test
    public void playTheTakeRunsTheSeekBarAndLeavingThePageStopsIt() throws Exception {
        grant();
        MainActivity activity = launch();
        recordTake(activity);
        // Cancelling keeps the take unsaved so it can be played.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // mediaFile is the path playback opens; registering it with a 5000 ms length lets the
        // shadow player prepare it.
        String mediaFile = ReflectionHelpers.getField(recorder(activity), "mediaFile");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mediaFile), new ShadowMediaPlayer.MediaInfo(5000, 0));
        final MediaPlayer[] created = new MediaPlayer[1];
        // Keeps the player the page creates, so the test can drive it and inspect it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);

        View playStop = activity.findViewById(R.id.playStop);
        View record = activity.findViewById(R.id.startRec);
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        playStop.performClick();
        // Preparation finishes only when the test fires the listener, and playback starts from
        // there.
        shadowOf(created[0]).invokePreparedListener();
        assertTrue(created[0].isPlaying());
        // The seek bar spans the 5000 ms length, and recording is locked while the take plays.
        assertEquals(5000, seekBar.getMax());
        assertTrue(seekBar.isEnabled());
        assertFalse(record.isEnabled());
        // 1100 ms of looper time lets the page's posted updates run, which moves the bar to at
        // least 1000.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        assertTrue(seekBar.getProgress() >= 1000);
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.tv_time_start)).getText().toString());

        // The next tap releases the player, which ends in the END state, and swaps the controls
        // back.
        playStop.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created[0]).getState());
        assertTrue(record.isEnabled());
        assertFalse(seekBar.isEnabled());

        playStop.performClick();
        shadowOf(created[0]).invokePreparedListener();
        assertTrue(created[0].isPlaying());
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created[0]).getState());
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.tv_time_start)).getText().toString());
        assertTrue(record.isEnabled());
    }

    @Test
    public void modeAndQualityDialogsShowTheStoredChoiceAndStoreANewOne() throws Exception {
        grant();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        BottomNavigationView navigation = controller.get().findViewById(R.id.navigation);

        navigation.setSelectedItemId(R.id.navigation_mode);
        AlertDialog modeDialog = latestDialog();
        // With nothing stored yet, mono (1) is marked red and stereo black.
        assertEquals(Color.RED, ((TextView) modeDialog.findViewById(R.id.tv_mode_mono)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) modeDialog.findViewById(R.id.tv_mode_stereo)).getCurrentTextColor());
        // Choosing stereo stores mode 2 and closes the dialog.
        modeDialog.findViewById(R.id.mode2_layout).performClick();
        assertFalse(modeDialog.isShowing());

        navigation.setSelectedItemId(R.id.navigation_quality);
        AlertDialog qualityDialog = latestDialog();
        // Stored quality 1 shows as the superior1 entry.
        assertEquals(Color.RED, ((TextView) qualityDialog.findViewById(R.id.tv_quality_superior1)).getCurrentTextColor());
        // quality3 is chosen here; after the restart it shows as the medium entry.
        qualityDialog.findViewById(R.id.quality3_layout).performClick();
        assertFalse(qualityDialog.isShowing());

        // The activity is torn down completely, so the choices have to come back from the stored
        // preferences.
        controller.pause().stop().destroy();
        MainActivity restarted = launch();
        navigation = restarted.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_quality);
        assertEquals(Color.RED, ((TextView) latestDialog().findViewById(R.id.tv_quality_medium)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) latestDialog().findViewById(R.id.tv_quality_superior1)).getCurrentTextColor());
        latestDialog().dismiss();
        navigation.setSelectedItemId(R.id.navigation_mode);
        assertEquals(Color.RED, ((TextView) latestDialog().findViewById(R.id.tv_mode_stereo)).getCurrentTextColor());
        latestDialog().dismiss();

        MediaRecorder mediaRecorder = recordTake(restarted);
        // Quality 3 gives 32000 bit/s at 11025 Hz, and the stored mode 2 still gives two channels.
        assertEquals(32000, shadowOf(mediaRecorder).getAudioEncodingBitRate());
        assertEquals(11025, shadowOf(mediaRecorder).getAudioSamplingRate());
        assertEquals(2, shadowOf(mediaRecorder).getAudioChannels());
    }

    /** Answers the system's permission screen as the user would. */
    private static void answer(MainActivity activity, Intent asked, int result) {
        // Sends back the names the request asked for, with one result per name; the array holds
        // two because two permissions are asked for.
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
    }

    @Test
    public void withoutPermissionsRecordAsksForThemAndTheResultToasts() {
        MainActivity activity = launch();
        // Launching without the permissions starts the system request at once, and denying it
        // shows a toast.
        answer(activity, shadowOf(activity).getNextStartedActivity(), PackageManager.PERMISSION_DENIED);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.startRec).performClick();
        // Without the permissions the tap builds no recorder and asks again, storage first and
        // audio second.
        assertNull(ReflectionHelpers.getField(recorder(activity), "mediaRecorder"));
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // Granting is reported with a toast of its own.
        answer(activity, asked, PackageManager.PERMISSION_GRANTED);
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
    }
}
