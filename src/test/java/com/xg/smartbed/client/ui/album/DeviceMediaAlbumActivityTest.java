package com.xg.smartbed.client.ui.album;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.bean.album.AlbumMediaItem;
import com.xg.smartbed.client.bean.user.BBaby;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceMediaAlbumActivityTest {

    /** A new baby with the given album items ({methods, name}); returns its id. */
    public static int babyWithMedia(String[]... items) {
        Session.login();
        int id = Session.call("bBaby/addBBaby", "appCode", MySelfInfo.getInstance().getAppCode(), "nickName", "小明")
                .getAsJsonObject("data").getAsJsonObject("bBaby").get("bBabyId").getAsInt();
        for (String[] item : items) {
            Session.call("multimedia/add", "methods", item[0], "dataList", "[{\"bBabyId\":" + id + ",\"name\":\"" + item[1]
                    + "\",\"url\":\"https://babyhealth-img.oss-cn-shenzhen.aliyuncs.com/" + item[1] + "\"}]");
        }
        return id;
    }

    DeviceMediaAlbumActivity open(Integer babyId) {
        BabyDeviceItem item = new BabyDeviceItem();
        if (babyId != null) {
            item.setbBaby(new BBaby());
            item.getbBaby().setbBabyId(babyId);
        }
        return Robolectric.buildActivity(DeviceMediaAlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceMediaAlbumActivity.class).putExtra("data", item)).setup().get();
    }

    static ListView list(DeviceMediaAlbumActivity a, int page) {
        Fragment f = a.getSupportFragmentManager().getFragments().get(page);
        return (ListView) f.getView().findViewById(R.id.listview);
    }

    static String row(ListView list, int i) {
        android.view.View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.text_album_name)).getText() + " " + ((TextView) row.findViewById(R.id.text_album_time)).getText();
    }

    @Test
    public void picturesAndVideosOfTheBabyAreListed() {
        int id = babyWithMedia(new String[]{"picture", "a.jpg"}, new String[]{"picture", "b.jpg"}, new String[]{"video", "c.avi"});
        DeviceMediaAlbumActivity a = open(id);
        Http.await(() -> list(a, 0).getAdapter().getCount() == 2 && list(a, 1).getAdapter().getCount() == 1);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("b.jpg " + today, row(list(a, 0), 0));
        assertTrue(row(list(a, 1), 0).startsWith("c.avi " + today));
        list(a, 0).performItemClick(null, 1, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(DeviceMediaPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("selectId", -1));
        assertEquals("a.jpg", ((AlbumMediaItem) play.getSerializableExtra("data")).getName());
        list(a, 1).performItemClick(null, 0, 0);
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("selectId", -1));
    }

    @Test
    public void withoutABabyTheRefusalIsShown() {
        DeviceMediaAlbumActivity a = open(null);
        Http.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("缺少参数: bBabyId", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(a, 0).getAdapter().getCount());
    }
}
