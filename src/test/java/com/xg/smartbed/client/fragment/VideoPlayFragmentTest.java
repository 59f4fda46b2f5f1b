package com.xg.smartbed.client.fragment;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.common.network.HostSetting;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.album.AlbumMediaItem;
import com.xg.smartbed.client.ui.album.DeviceMediaAlbumActivityTest;
import com.xg.smartbed.client.ui.album.DeviceMediaPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayFragmentTest {

    @Test
    public void videoPlaysWithItsProgressAndIsDeleted() {
        int id = DeviceMediaAlbumActivityTest.babyWithMedia(new String[]{"video", "c.avi"});
        AlbumMediaItem item = PictureViewFragmentTest.album(id, "video").getMultimediaVideoList().get(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HostSetting.map(item.getUrl())), new ShadowMediaPlayer.MediaInfo(120000, 0));
        DeviceMediaPlayActivity a = PictureViewFragmentTest.play(1, item);
        assertEquals("c.avi", ((TextView) a.findViewById(R.id.text_media_name)).getText().toString());
        a.findViewById(R.id.img_play).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Http.await(() -> ((TextView) a.findViewById(R.id.text_media_progress)).getText().toString().equals("0:30"));
        assertEquals(25, ((ProgressBar) a.findViewById(R.id.time_progress)).getProgress());
        a.findViewById(R.id.img_delete).performClick();
        Http.await(a::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PictureViewFragmentTest.album(id, "video").getMultimediaVideoList().size());
    }
}
