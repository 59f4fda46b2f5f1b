/*
 * Records 16-bit mono PCM at 44.1 kHz into a WAV file through one shared instance.
 * startRecordAndFile opens a new file, reserves 44 bytes, starts AudioRecord and hands the file to
 * a worker thread. writeAudioData copies buffers until isRecord turns false, then seeks back,
 * writes the real header and closes the file. stopRecordAndFile clears the flag and joins the
 * worker so the file is complete, and only then releases AudioRecord, which the worker reads from
 * until it exits. Both entry points are synchronized, so a start and a stop cannot interleave.
 */
package com.base.common.util.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.base.common.util.EnvironmentShare;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 麦克风录音，保存为 WAV（16 位单声道 PCM）到 AudioFileFunc.getWavFilePath()
 */
public class AudioRecordFunc {

    private static final int SAMPLE_RATE = 44100;
    /**
     * A standard 44-byte WAV header: 12 bytes for the RIFF chunk, 24 for the fmt chunk and 8 for
     * the data chunk header.
     */
    private static final int WAV_HEADER_SIZE = 44;

    private static AudioRecordFunc instance;

    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * Volatile so the worker thread sees the stop flag written from the caller's thread without
     * locking.
     */
    private volatile boolean isRecord;

    /**
     * Creates the instance on first use; synchronized so two threads cannot each create one.
     */
    public static synchronized AudioRecordFunc getInstance() {
        if (instance == null) {
            instance = new AudioRecordFunc();
        }
        return instance;
    }

    /**
     * 开始录音
     *
     * @return ErrorCode.SUCCESS 表示已开始，否则为 ErrorCode 中的错误码
     */
    public synchronized int startRecordAndFile() {
        if (!EnvironmentShare.haveSdCard()) {
            return ErrorCode.E_NOSDCARD;
        }
        if (isRecord) {
            return ErrorCode.E_STATE_RECODING;
        }
        // The smallest buffer the device accepts for this format; it is also the size of each
        // read.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final RandomAccessFile file;
        // The name must change before the path is read, so each recording goes to its own file.
        AudioFileFunc.newWavFile();
        try {
            file = new RandomAccessFile(AudioFileFunc.getWavFilePath(), "rw");
        } catch (IOException e) {
            e.printStackTrace();
            return ErrorCode.E_NOSDCARD;
        }
        try {
            // A file opened with "rw" keeps any existing bytes at that path, so truncating leaves
            // nothing old past the new data.
            file.setLength(0);
            // 先占位文件头，录完再写入实际长度
            file.write(new byte[WAV_HEADER_SIZE]);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            // release skips a null recorder and stops only one that is recording, so it works at
            // any point of failure.
            release();
            try {
                file.close();
            } catch (IOException ignored) {
            }
            return ErrorCode.E_UNKOWN;
        }
        // Set only after recording has started, so a failed start leaves the object ready for
        // another try.
        isRecord = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeAudioData(file, bufferSize);
            }
        });
        recordThread.start();
        return ErrorCode.SUCCESS;
    }

    /**
     * 停止录音，等文件写完后返回
     */
    public synchronized void stopRecordAndFile() {
        if (!isRecord) {
            return;
        }
        isRecord = false;
        try {
            // Waiting for the worker makes sure the header is written and the file closed before
            // this returns, and that no read is in progress when release runs.
            recordThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the recorder is still released afterwards.
            Thread.currentThread().interrupt();
        }
        release();
    }

    /** 录音文件大小（字节） */
    public long getRecordFileSize() {
        // Counts the 44 header bytes; during recording it reports the length written so far.
        return new File(AudioFileFunc.getWavFilePath()).length();
    }

    private void release() {
        if (audioRecord != null) {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void writeAudioData(RandomAccessFile file, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        try {
            while (isRecord) {
                // Blocking read of up to one buffer; a non-positive result writes nothing and the
                // loop continues.
                int read = audioRecord.read(buffer, 0, bufferSize);
                if (read > 0) {
                    file.write(buffer, 0, read);
                }
            }
            // Audio bytes are the file length minus the header: a 176,444-byte file holds 176,400
            // bytes, one second of 44,100 two-byte samples. The cast to int limits this to about 2
            // GB.
            int dataLength = (int) (file.length() - WAV_HEADER_SIZE);
            // Seeks back to overwrite the placeholder zeros at the start of the file.
            file.seek(0);
            file.write(wavHeader(dataLength));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                file.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** 16 位单声道 PCM 的 WAV 文件头 */
    private static byte[] wavHeader(int dataLength) {
        // Bytes per second: 44,100 samples times 2 bytes for one 16-bit channel gives 88,200.
        int byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[WAV_HEADER_SIZE];
        putString(h, 0, "RIFF");
        // The RIFF size counts everything after its first 8 bytes: the remaining 36 header bytes
        // plus the audio.
        putInt(h, 4, 36 + dataLength);
        putString(h, 8, "WAVE");
        putString(h, 12, "fmt ");
        putInt(h, 16, 16);          // fmt 块长度
        putShort(h, 20, 1);         // PCM
        putShort(h, 22, 1);         // 单声道
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        putShort(h, 32, 2);         // 每个采样的字节数
        putShort(h, 34, 16);        // 位深
        putString(h, 36, "data");
        putInt(h, 40, dataLength);
        return h;
    }

    private static void putString(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            // Casts each char to one byte, which works for ASCII tags such as these.
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int offset, int v) {
        // Little-endian, low 16 bits first: 88,200 is 0x00015888 and is stored as 0x88, 0x58,
        // 0x01, 0x00.
        putShort(b, offset, v & 0xFFFF);
        putShort(b, offset + 2, v >>> 16);
    }

    private static void putShort(byte[] b, int offset, int v) {
        // Low byte first, then the high byte, as WAV requires.
        b[offset] = (byte) (v & 0xFF);
        b[offset + 1] = (byte) ((v >> 8) & 0xFF);
    }
}
