/*
 * Checks the audio recording screen against a simulated microphone. Before each case, a
 * Robolectric audio source returns a full buffer every 20 ms and external storage reports as
 * mounted, then the screen is built. One case records for a second, stops, hands the path back and
 * starts a fresh recording that is cancelled. The other case cancels at once and expects the file
 * gone.
 */
package com.xg.smartbed.client.ui.education;

import android.app.Activity;
import android.os.*;
import android.widget.TextView;
import com.base.common.util.audio.AudioFileFunc;
import com.xg.smartbed.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {

    /**
     * Holds the screen under test. It is rebuilt before each case and again within the first case.
     */
    AudioRecordActivity a;

    @Before
    public void microphone() {
        // A microphone hands out a buffer every 20 ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // The sleep paces reads at about 50 buffers a second, so the on-screen timer
                    // advances in real time.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Returning size reports each buffer as completely filled.
                return size;
            }
        });
        // The mounted state is set before the screen is built, so recording has somewhere to
        // write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
    }

    /**
     * Reads the text of a TextView on the current screen by id.
     */
    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void recordingIsTimedStoppedAndHandedBack() {
        a.findViewById(R.id.image_start).performClick();
        // The wait ends once the timer shows one second of recording.
        Http.await(() -> text(R.id.text_time).equals("00:01"));
        a.findViewById(R.id.image_start).performClick();
        // Running the main looper for a second lets the stop finish and post its message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(R.id.text_news_record).startsWith("录音已停止.录音文件:" + AudioFileFunc.getWavFilePath()));
        a.findViewById(R.id.image_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String path = shadowOf(a).getResultIntent().getStringExtra("path");
        assertEquals(AudioFileFunc.getWavFilePath(), path);
        // A canonical WAV header is 44 bytes, so a longer file holds recorded samples.
        assertTrue(new File(path).length() > 44);
        assertTrue(a.isFinishing());
        // The next recording gets its own file; cancelling it leaves this one.
        a = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
        // A fresh screen must choose a new file path. Starting and then cancelling it must not
        // remove the previous recording.
        a.findViewById(R.id.image_start).performClick();
        a.findViewById(R.id.image_cancel).performClick();
        assertNotEquals(path, AudioFileFunc.getWavFilePath());
        assertTrue(new File(path).exists());
    }

    @Test
    public void cancelDeletesTheRecording() {
        a.findViewById(R.id.image_start).performClick();
        a.findViewById(R.id.image_cancel).performClick();
        // Cancelling must delete the file at the current path, set RESULT_CANCELED and finish the
        // screen.
        assertFalse(new File(AudioFileFunc.getWavFilePath()).exists());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
