/*
 * Subclasses the support FileProvider unchanged, giving the app its own provider class.
 */
package com.selreno.audiorecorder;

import android.support.v4.content.FileProvider;

public class AppFileProvider extends FileProvider {
}
