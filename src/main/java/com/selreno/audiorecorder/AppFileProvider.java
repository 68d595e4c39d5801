package com.selreno.audiorecorder;

import android.content.ContentProvider;

public abstract class AppFileProvider extends ContentProvider {
}
