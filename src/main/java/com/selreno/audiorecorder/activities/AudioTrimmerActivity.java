/*
 * Two seek bars pick the cut in milliseconds over the recording's length, which onCreate reads
 * once. The save button turns both points into microseconds, finds a free file name and hands the
 * range to trim. trim copies the encoded audio samples from a MediaExtractor straight into a
 * MediaMuxer, with no decoding. On success the Recordings list is flagged for a rebuild and the
 * screen closes; on any failure the partly written file is removed and the screen stays open for
 * another try.
 */
package com.selreno.audiorecorder.activities;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selreno.audiorecorder.R;
import com.selreno.audiorecorder.adapters.RecyclerViewAdapter;
import com.selreno.audiorecorder.ads.AnalyticSingaltonClass;
import com.selreno.audiorecorder.helper.Contants;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Cuts the part of a recording between a start and an end into a new file beside it. The
 * recording comes from RecyclerViewAdapter.editMediaPath and editMediaName.
 */
public class AudioTrimmerActivity extends AppCompatActivity {

    /**
     * Set from RecyclerViewAdapter.editMediaPath in onCreate; save and trim both read it later.
     */
    private String mediaPath;
    /**
     * Their progress values are the cut points in milliseconds, read by save at the moment of the
     * tap.
     */
    private SeekBar startSeekBar, endSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_trimmer);
        mediaPath = RecyclerViewAdapter.editMediaPath;
        ((TextView) findViewById(R.id.trim_name)).setText(RecyclerViewAdapter.editMediaName);

        // Both seek bars run over the recording's duration in milliseconds.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mediaPath);
        // The duration metadata is a decimal string of milliseconds, so a 75.5 s file gives 75500
        // as the maximum of both bars.
        int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            // The retriever is needed only for the duration, so it is released before the bars are
            // set up.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Start begins at 0 and end at the full length, so saving without moving either bar copies
        // the whole track.
        startSeekBar = bindSeekBar(R.id.trim_start, R.id.trim_start_time, duration, 0);
        endSeekBar = bindSeekBar(R.id.trim_end, R.id.trim_end_time, duration, duration);
        findViewById(R.id.trim_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        AnalyticSingaltonClass.getInstance(this).sendScreenAnalytics("AudioTrimmerActivity");
    }

    /**
     * Hooks the label to the bar before setting max and progress, so the end bar's jump from 0 to
     * the full length already writes its label; the start bar stays at 0, fires no change, and
     * keeps the layout's text until it is moved.
     */
    private SeekBar bindSeekBar(int seekBarId, int labelId, int max, int progress) {
        SeekBar seekBar = findViewById(seekBarId);
        final TextView label = findViewById(labelId);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Minutes are not wrapped at 60: 75500 ms gives 1 and 75 % 60 = 15, "01:15", while
                // 3,720,000 ms gives "62:00".
                label.setText(String.format(Locale.US, "%02d:%02d", progress / 60000, progress / 1000 % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Max must come before progress, since a progress above the current maximum is clamped to
        // it.
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        return seekBar;
    }

    private void save() {
        // Multiplying by 1000L turns milliseconds into the microseconds MediaExtractor uses, in
        // long arithmetic: 1500 ms becomes 1,500,000.
        long startUs = startSeekBar.getProgress() * 1000L;
        long endUs = endSeekBar.getProgress() * 1000L;
        // Equal points are rejected as well, so an empty cut never reaches trim.
        if (endUs <= startUs) {
            Toast.makeText(this, "The end must come after the start", Toast.LENGTH_LONG).show();
            return;
        }
        File source = new File(mediaPath);
        String name = source.getName();
        // A leading dot, as in ".note", gives dot 0, so the whole name becomes the base and no
        // extension is split off.
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        // "memo.wav" becomes "memo_trim.wav"; if that exists the loop tries "memo_trim2.wav", then
        // "memo_trim3.wav", until a name is free.
        File target = new File(source.getParentFile(), base + "_trim" + extension);
        for (int i = 2; target.exists(); i++) {
            target = new File(source.getParentFile(), base + "_trim" + i + extension);
        }
        try {
            trim(target, startUs, endUs);
        } catch (IOException | RuntimeException e) {
            // The output file may already exist when the error comes, so it is deleted before the
            // message is shown.
            target.delete();
            Toast.makeText(this, "Could not trim " + name, Toast.LENGTH_LONG).show();
            return;
        }
        // Makes the Recordings list rebuild on its next resume, so the new file shows up there.
        Contants.reFreshRecordingFragment = 1;
        Toast.makeText(this, "Saved " + target.getName(), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Copies the audio track's samples from startUs to endUs into target, their times shifted to
     * begin at 0.
     */
    private void trim(File target, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(mediaPath);
            int track = -1;
            MediaFormat format = null;
            // The track < 0 test stops the loop at the first audio track, which leaves format
            // holding that track's format for the muxer.
            for (int i = 0; i < extractor.getTrackCount() && track < 0; i++) {
                format = extractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    track = i;
                }
            }
            if (track < 0) {
                throw new IOException("No audio track in " + mediaPath);
            }
            extractor.selectTrack(track);
            // The seek lands on the closest sync sample, which may lie before startUs; those
            // earlier samples are read but not written.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            muxer = new MediaMuxer(target.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The output track copies the source format, so the samples are written still encoded.
            int outTrack = muxer.addTrack(format);
            muxer.start();
            // The buffer must hold the largest sample; without KEY_MAX_INPUT_SIZE it falls back to
            // 1 << 20 = 1,048,576 bytes.
            ByteBuffer buffer = ByteBuffer.allocate(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int size;
            // Reading stops at end of stream, where readSampleData returns a negative size, or at
            // the first sample later than endUs, so a sample exactly at endUs is still kept.
            while ((size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= endUs) {
                if (extractor.getSampleTime() >= startUs) {
                    // Times are shifted so the cut starts at 0: with startUs 1,500,000, a sample
                    // at 1,520,000 is written at 20,000.
                    info.set(0, size, extractor.getSampleTime() - startUs, extractor.getSampleFlags());
                    muxer.writeSampleData(outTrack, buffer, info);
                }
                // advance runs for skipped samples too; without it the loop would read the same
                // sample forever.
                extractor.advance();
            }
            // stop is reached only when every sample was written; the finally block then releases
            // whatever was opened.
            muxer.stop();
        } finally {
            // muxer is still null when setting the data source or finding a track failed, and only
            // then is its release skipped.
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }
}
