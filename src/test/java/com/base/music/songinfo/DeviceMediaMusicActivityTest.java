package com.base.music.songinfo;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.common.bean.bedinfo.CMD;
import com.base.common.bean.bedinfo.Play;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.util.SharedPreferencesUtil;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceMediaMusicActivityTest {

    DeviceMediaMusicActivity a;

    @Before
    public void open() {
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).saveString("10", "{\"data\":["
                + "{\"title\":\"小兔子乖乖\",\"author\":\"故事会\"},{\"title\":\"三只小猪\",\"author\":\"\"},{\"title\":\"龟兔赛跑\",\"author\":\"伊索\"}]}");
        a = Robolectric.buildActivity(DeviceMediaMusicActivity.class).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ListView list(String dataType) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (dataType.equals(f.getArguments().getString("dataType"))) {
                return (ListView) f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no page " + dataType);
    }

    String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.song_name)).getText() + "/"
                + ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.singer_name)).getText();
    }

    /** The last command sent to the bed, as "cmdType:action/cmd/uriType/position/mode". */
    static String sent() {
        CMD cmd = JsonHelper.getData(lastCmd(), CMD.class);
        Play p = cmd.getPlay();
        return cmd.getCmdType() + (p == null ? "" : ":" + p.getAction() + "/" + p.getCmd() + "/" + p.getUriType() + "/"
                + p.getPosition() + "/" + p.getMode());
    }

    void playing(int position, int status) {
        MySelfInfo.getInstance().setPlayInfo("{\"uriType\":\"10\",\"position\":" + position + ",\"status\":" + status
                + ",\"progress\":45,\"duration\":180,\"mode\":1}");
    }

    @Test
    public void listsTheStoredSongsByCategory() {
        ListView list = list("10");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("小兔子乖乖/故事会", row(list, 0));
        assertEquals("三只小猪/未知", row(list, 1));
        a.findViewById(R.id.rl_tabItem2).performClick();
        idle();
        ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("安眠轻音乐", pager.getAdapter().getPageTitle(3));
        assertEquals(0, list("20").getAdapter().getCount());
    }

    @Test
    public void tappingASongPlaysItOnTheBed() {
        list("10").performItemClick(null, 1, 0);
        assertEquals("2:2/1/10/1/0", sent());
    }

    @Test
    public void tappingThePlayingSongPausesAndResumesIt() {
        playing(1, 1);
        Http.await(() -> ((TextView) a.findViewById(R.id.text_song_name)).getText().toString().equals("三只小猪"));
        list("10").performItemClick(null, 1, 0);
        assertEquals("2:1/2/10/1/0", sent());
        playing(1, 2);
        Http.await(() -> a.playStatus == 2);
        list("10").performItemClick(null, 1, 0);
        assertEquals("2:1/3/10/1/0", sent());
    }

    @Test
    public void tappingASongDuringASceneModeOffersToEndIt() {
        MySelfInfo.getInstance().setSceneInfo("{\"mode\":2,\"status\":1}");
        list("10").performItemClick(null, 0, 0);
        assertEquals("是否结束当前模式", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogText)).getText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn).performClick();
        assertEquals("5", sent());
        String scene = JsonHelper.getJson(JsonHelper.getData(lastCmd(), CMD.class).getSceneMode());
        assertEquals("{\"mode\":2,\"status\":0,\"action\":\"1\"}", scene);
    }

    static String lastCmd() {
        Intent last = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            last = "ACTION_CMD_RECEIVER".equals(i.getAction()) ? i : last;
        }
        return last.getStringExtra("cmdData");
    }

    @Test
    public void playerButtonsSendTheirCommands() {
        a.findViewById(R.id.img_play_status).performClick();
        assertEquals("2:1/1/null/0/0", sent());
        a.findViewById(R.id.img_play_mode).performClick();
        assertEquals("2:3/null/null/0/1", sent());
        a.findViewById(R.id.img_play_next).performClick();
        assertEquals("2:2/null/null/1/0", sent());
        a.findViewById(R.id.img_play_pre).performClick();
        idle();
        assertEquals("已经是第一曲了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nowPlayingIsShown() {
        playing(2, 1);
        Http.await(() -> ((TextView) a.findViewById(R.id.text_song_name)).getText().toString().equals("龟兔赛跑"));
        assertEquals("伊索", ((TextView) a.findViewById(R.id.text_song_singer)).getText().toString());
        assertEquals(25, ((ProgressBar) a.findViewById(R.id.progress_time)).getProgress());
        assertEquals(1, a.playMode);
        a.findViewById(R.id.img_play_next).performClick();
        idle();
        assertEquals("已经是最后一曲了", ShadowToast.getTextOfLatestToast());
    }
}
