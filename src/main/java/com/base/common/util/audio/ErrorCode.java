/*
 * Holds the result codes for starting an audio recording and turns each code into a localized
 * message from string resources.
 */
package com.base.common.util.audio;

import android.content.Context;

import com.xg.smartbed.R;

/**
 * 录音结果码
 */
public class ErrorCode {

    /** 录音已开始 */
    public static final int SUCCESS = 1000;
    /** 存储卡不可用 */
    public static final int E_NOSDCARD = 1001;
    /** 正在录音 */
    public static final int E_STATE_RECODING = 1002;
    /** 其它错误（如录音设备不可用） */
    public static final int E_UNKOWN = 1003;

    /**
     * Maps a code to its string resource; E_UNKOWN and any code not listed here share the
     * unknown-error message.
     */
    public static String getErrorInfo(Context context, int code) {
        switch (code) {
            case SUCCESS:
                return context.getString(R.string.audio_success);
            case E_NOSDCARD:
                return context.getString(R.string.audio_error_sdcard);
            case E_STATE_RECODING:
                return context.getString(R.string.audio_error_recording);
            default:
                return context.getString(R.string.audio_error_unknown);
        }
    }
}
