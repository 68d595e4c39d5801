/*
 * Plain holder for one list row: each field stays null until its setter runs, and the getters
 * return the strings exactly as set.
 */
package com.selreno.audiorecorder.models;

/**
 * One recording in the list: its file path, file name and length label.
 */
public class AudioModel {

    private String audio_path;
    private String audio_name;
    private String audio_length;

    public String getAudio_path() {
        return audio_path;
    }

    public void setAudio_path(String audio_path) {
        this.audio_path = audio_path;
    }

    public String getAudio_name() {
        return audio_name;
    }

    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    public void setAudio_length(String audio_length) {
        this.audio_length = audio_length;
    }
}
