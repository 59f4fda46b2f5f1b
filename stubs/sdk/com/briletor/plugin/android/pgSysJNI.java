package com.briletor.plugin.android;

import android.util.Log;

/**
 * Stand-in for the Peergine plugin's native bridge (pgSysJNI), through which pgSysAudioIn and
 * pgSysAudioOut report to the native engine. There is no native engine here: the calls are logged
 * and the captured audio is dropped.
 */
public class pgSysJNI {

    public static void AudioInOnOpen(int iID) {
        Log.d("pgnpp", "AudioInOnOpen " + iID);
    }

    public static void AudioInOnClose(int iID) {
        Log.d("pgnpp", "AudioInOnClose " + iID);
    }

    public static void AudioInOnRecord(int iID, byte[] data, int size) {
    }

    public static void AudioOutOnOpen(int iID) {
        Log.d("pgnpp", "AudioOutOnOpen " + iID);
    }

    public static void AudioOutOnClose(int iID) {
        Log.d("pgnpp", "AudioOutOnClose " + iID);
    }

    public static void AudioOutOnPlayed(int iID) {
        Log.d("pgnpp", "AudioOutOnPlayed " + iID);
    }
}
