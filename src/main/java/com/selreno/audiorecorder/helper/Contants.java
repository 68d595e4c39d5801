package com.selreno.audiorecorder.helper;

/**
 * Values shared between the screens.
 */
public class Contants {

    /** The recordings folder under external storage. */
    public static final String dirName = "AudioRecorder";
    /** The row whose More menu asked for playback. */
    public static int positionRec = 0;
    /** 1 while RecordingsFragment.runMedia is to take positionRec instead of the clicked row. */
    public static int runFromAdapter = 0;
    /** 1 when the Recordings list is to be rebuilt on its next resume. */
    public static int reFreshRecordingFragment = 0;
}
