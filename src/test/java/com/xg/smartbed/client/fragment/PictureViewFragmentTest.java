package com.xg.smartbed.client.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.base.common.network.JsonHelper;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.bean.album.AlbumMedia;
import com.xg.smartbed.client.bean.album.AlbumMediaResult;
import com.xg.smartbed.client.ui.album.DeviceMediaAlbumActivityTest;
import com.xg.smartbed.client.ui.album.DeviceMediaPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PictureViewFragmentTest {

    /** The baby's album on the server. */
    public static AlbumMedia album(int babyId, String methods) {
        return JsonHelper.getData(Session.call("multimedia/query", "methods", methods, "bBabyId", "" + babyId).toString(),
                AlbumMediaResult.class).getDataMap();
    }

    public static DeviceMediaPlayActivity play(int selectId, Serializable item) {
        return Robolectric.buildActivity(DeviceMediaPlayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceMediaPlayActivity.class).putExtra("selectId", selectId).putExtra("data", item)).setup().get();
    }

    @Test
    public void pictureIsShownAndDeleted() {
        int id = DeviceMediaAlbumActivityTest.babyWithMedia(new String[]{"picture", "a.jpg"});
        DeviceMediaPlayActivity a = play(0, album(id, "picture").getMultimediaPictureList().get(0));
        assertEquals("a.jpg", ((TextView) a.findViewById(R.id.text_pictrue_name)).getText().toString());
        a.findViewById(R.id.img_delete).performClick();
        Http.await(a::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, album(id, "picture").getMultimediaPictureList().size());
    }

    @Test
    public void refusedDeleteIsShownAndBackCloses() {
        int id = DeviceMediaAlbumActivityTest.babyWithMedia(new String[]{"picture", "a.jpg"});
        Serializable item = album(id, "picture").getMultimediaPictureList().get(0);
        Session.call("multimedia/delete", "methods", "picture", "multimediaIdList", "[" + ((com.xg.smartbed.client.bean.album.AlbumMediaItem) item).getMultimediaPictureId() + "]");
        DeviceMediaPlayActivity a = play(0, item);
        a.findViewById(R.id.img_delete).performClick();
        Http.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("没有找到要删除的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.text_back).performClick();
        assertTrue(a.isFinishing());
    }
}
