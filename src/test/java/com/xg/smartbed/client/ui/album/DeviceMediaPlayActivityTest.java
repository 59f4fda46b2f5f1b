/*
 * Tests DeviceMediaPlayActivity for a picture and for a video, using server data made by
 * DeviceMediaAlbumActivityTest.babyWithMedia. album reads the baby's media back from the server,
 * and play opens the player with a selectId and an item. Deleting must remove the item on the
 * server and close the screen. A second delete of the same item must only show a not-found toast.
 * The video test checks the shown progress after 30 s of playback.
 */
package com.xg.smartbed.client.ui.album;

import android.content.Intent;
import android.os.Looper;
import android.widget.*;
import com.base.common.network.HostSetting;
import com.base.common.network.JsonHelper;
import com.xg.smartbed.*;
import com.xg.smartbed.client.bean.album.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import java.io.Serializable;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceMediaPlayActivityTest {

    static AlbumMedia album(int babyId, String methods) {
        // Queries the server and parses the reply into AlbumMediaResult, whose data map holds the
        // picture and video lists.
        return JsonHelper.getData(Session.call("multimedia/query", "methods", methods, "bBabyId", "" + babyId).toString(),
                AlbumMediaResult.class).getDataMap();
    }

    static DeviceMediaPlayActivity play(int selectId, Serializable item) {
        // selectId 0 opens the picture layout and 1 the video layout.
        return Robolectric.buildActivity(DeviceMediaPlayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceMediaPlayActivity.class).putExtra("selectId", selectId).putExtra("data", item)).setup().get();
    }

    static String text(DeviceMediaPlayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pictureIsShownAndDeletedOnce() {
        int id = DeviceMediaAlbumActivityTest.babyWithMedia(new String[]{"picture", "a.jpg"});
        AlbumMediaItem item = album(id, "picture").getMultimediaPictureList().get(0);
        DeviceMediaPlayActivity a = play(0, item);
        assertEquals("a.jpg", text(a, R.id.text_pictrue_name));
        a.findViewById(R.id.img_delete).performClick();
        Http.await(a::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The server's picture list is empty after the first delete.
        assertEquals(0, album(id, "picture").getMultimediaPictureList().size());
        // Opens the already deleted item again to exercise the not-found reply.
        DeviceMediaPlayActivity again = play(0, item);
        again.findViewById(R.id.img_delete).performClick();
        Http.await(() -> "没有找到要删除的内容".equals(ShadowToast.getTextOfLatestToast()));
        // A failed delete leaves the screen open; only back closes it.
        assertFalse(again.isFinishing());
        again.findViewById(R.id.text_back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void videoPlaysWithItsProgressAndIsDeleted() {
        int id = DeviceMediaAlbumActivityTest.babyWithMedia(new String[]{"video", "c.avi"});
        AlbumMediaItem item = album(id, "video").getMultimediaVideoList().get(0);
        // Gives ShadowMediaPlayer a 120000 ms duration for the data source the activity will use,
        // the item URL passed through HostSetting.map.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HostSetting.map(item.getUrl())), new ShadowMediaPlayer.MediaInfo(120000, 0));
        DeviceMediaPlayActivity video = play(1, item);
        assertEquals("c.avi", text(video, R.id.text_media_name));
        video.findViewById(R.id.img_play).performClick();
        // 30 s of looper time lets the progress updates run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Http.await(() -> text(video, R.id.text_media_progress).equals("0:30"));
        // 30000 ms of 120000 ms is 25 percent.
        assertEquals(25, ((ProgressBar) video.findViewById(R.id.time_progress)).getProgress());
        video.findViewById(R.id.img_delete).performClick();
        Http.await(video::isFinishing);
        assertEquals(0, album(id, "video").getMultimediaVideoList().size());
    }
}
