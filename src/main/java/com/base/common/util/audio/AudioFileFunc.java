/*
 * Holds the current recording name in a static field; newWavFile picks a new name and
 * getWavFilePath resolves it under the audio directory.
 */
package com.base.common.util.audio;

import com.base.common.util.EnvironmentShare;

import java.io.File;

/**
 * 录音文件的位置
 */
public class AudioFileFunc {

    private static String wavFileName = "record.wav";

    /** 开始录音时取一个新文件名，每段录音各存一个文件 */
    static void newWavFile() {
        // Until the first call, the path uses the default record.wav name.
        wavFileName = "record_" + System.currentTimeMillis() + ".wav";
    }

    /** 当前录音的 WAV 文件（在相册音频目录下） */
    public static String getWavFilePath() {
        return new File(EnvironmentShare.getFamilyMediaAudio(), wavFileName).getAbsolutePath();
    }
}
