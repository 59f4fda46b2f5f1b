package com.base.common.util.audio;

import com.base.common.util.EnvironmentShare;

import java.io.File;

/**
 * 录音文件的位置
 */
public class AudioFileFunc {

    private static final String WAV_FILE_NAME = "record.wav";

    /** 录音得到的 WAV 文件（在相册音频目录下） */
    public static String getWavFilePath() {
        return new File(EnvironmentShare.getFamilyMediaAudio(), WAV_FILE_NAME).getAbsolutePath();
    }
}
