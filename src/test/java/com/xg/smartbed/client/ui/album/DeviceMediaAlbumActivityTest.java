/*
 * Checks that DeviceMediaAlbumActivity lists a baby's pictures and videos on two pages and opens
 * the player for a tapped row. babyWithMedia creates the data on the server, list picks a page's
 * ListView through the fragment manager, and row renders one row as "name date". The player intent
 * must carry selectId 0 for pictures and 1 for videos, plus the tapped item.
 */
package com.xg.smartbed.client.ui.album;

import android.content.Intent;
import android.view.View;
import android.widget.*;
import com.base.common.db.model.MySelfInfo;
import com.xg.smartbed.*;
import com.xg.smartbed.client.bean.album.AlbumMediaItem;
import com.xg.smartbed.client.bean.user.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceMediaAlbumActivityTest {

    /** A new baby with the given album items ({methods, name}); returns its id. */
    public static int babyWithMedia(String[]... items) {
        // Logs in, creates the baby and reads its id from data.bBaby.bBabyId in the reply. Each
        // item is then added with its own request, as a one-element dataList whose url ends with
        // the item's name. DeviceMediaPlayActivityTest reuses this helper.
        Session.login();
        int id = Session.call("bBaby/addBBaby", "appCode", MySelfInfo.getInstance().getAppCode(), "nickName", "小明")
                .getAsJsonObject("data").getAsJsonObject("bBaby").get("bBabyId").getAsInt();
        for (String[] item : items) {
            Session.call("multimedia/add", "methods", item[0], "dataList", "[{\"bBabyId\":" + id + ",\"name\":\"" + item[1]
                    + "\",\"url\":\"https://babyhealth-img.oss-cn-shenzhen.aliyuncs.com/" + item[1] + "\"}]");
        }
        return id;
    }

    static ListView list(DeviceMediaAlbumActivity a, int page) {
        // Fragment 0 holds the picture page and fragment 1 the video page.
        return (ListView) a.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.listview);
    }

    static String row(ListView list, int i) {
        // Renders the row through the adapter with no view to reuse and joins its name and time
        // texts with a space.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.text_album_name)).getText() + " " + ((TextView) row.findViewById(R.id.text_album_time)).getText();
    }

    @Test
    public void picturesAndVideosOfTheBabyAreListed() {
        BabyDeviceItem baby = new BabyDeviceItem();
        baby.setbBaby(new BBaby());
        baby.getbBaby().setbBabyId(babyWithMedia(new String[]{"picture", "a.jpg"}, new String[]{"picture", "b.jpg"}, new String[]{"video", "c.avi"}));
        DeviceMediaAlbumActivity a = Robolectric.buildActivity(DeviceMediaAlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceMediaAlbumActivity.class).putExtra("data", baby)).setup().get();
        // Waits until the two pictures and the one video have all loaded.
        Http.await(() -> list(a, 0).getAdapter().getCount() == 2 && list(a, 1).getAdapter().getCount() == 1);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // b.jpg, the second picture added, is row 0, and the date column shows today.
        assertEquals("b.jpg " + today, row(list(a, 0), 0));
        // Only the start is compared because the video row holds more text after the date.
        assertTrue(row(list(a, 1), 0).startsWith("c.avi " + today));
        // Row 1 of the picture page is a.jpg, the first picture added.
        list(a, 0).performItemClick(null, 1, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        // The regex strips the package up to the last dot, leaving "DeviceMediaPlayActivity".
        assertEquals("DeviceMediaPlayActivity 0 a.jpg", play.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
                + play.getIntExtra("selectId", -1) + " " + ((AlbumMediaItem) play.getSerializableExtra("data")).getName());
        list(a, 1).performItemClick(null, 0, 0);
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("selectId", -1));
    }
}
