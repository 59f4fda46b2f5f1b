/*
 * Checks the voice page of the media screen, opened with musicCategory 3. The record bar shows
 * only when the user id matches the baby's manage id. A recording result opens a save dialog: its
 * left button broadcasts an upload with the path and typed name, and its right button deletes the
 * file.
 */
package com.xg.smartbed.client.ui.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import com.base.common.db.model.MySelfInfo;
import com.base.music.songinfo.DeviceMediaMusicActivity;
import com.xg.smartbed.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicFragmentTest {

    /**
     * Holds the latest media screen. Each call to voicePage replaces it.
     */
    DeviceMediaMusicActivity a;

    /** Opens the voice page (语音) as the user whose id is userId, for a baby managed by "7". */
    View voicePage(String userId) {
        // Both ids are set on the shared MySelfInfo before the screen is built, so the fragment
        // sees them when its view is made.
        MySelfInfo.getInstance().setSysUserid(userId);
        MySelfInfo.getInstance().setCurrentBabyManageId("7");
        a = Robolectric.buildActivity(DeviceMediaMusicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceMediaMusicActivity.class).putExtra("musicCategory", 3)).setup().get();
        // Idling the main looper lets the fragment attach and inflate before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void theManagerRecordsAVoiceAndSavesItUnderItsNameOrDiscardsIt() throws Exception {
        // User "8" is not the manager "7", so the record bar must be hidden.
        assertEquals(View.GONE, voicePage("8").findViewById(R.id.rl_luyin).getVisibility());
        View page = voicePage("7");
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_luyin).getVisibility());
        page.findViewById(R.id.text_luyin).performClick();
        // The record control must start the recording screen for a result.
        Intent record = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AudioRecordActivity.class.getName(), record.getComponent().getClassName());
        File wav = File.createTempFile("voice", ".wav");
        // Returning RESULT_OK with a path must open the save dialog.
        shadowOf(a).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("path", wav.getPath()));
        assertEquals("保存录音", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogTitle)).getText().toString());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_content)).setText("晚安");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn).performClick();
        // The first broadcast since the last screen was built must be the audio upload. It carries
        // the file path and the typed name.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("ACTION_FILEUPLOAD_AUDIO", upload.getAction());
        assertEquals(wav.getPath() + "/晚安", upload.getStringExtra("path") + "/" + upload.getStringExtra("name"));
        // A second result with the same path reopens the dialog. Its right button must delete the
        // file.
        shadowOf(a).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("path", wav.getPath()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        assertFalse(Files.exists(wav.toPath()));
    }
}
