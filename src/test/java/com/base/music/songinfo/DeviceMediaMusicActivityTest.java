/*
 * Drives the music activity under Robolectric with three stored songs in category "10" and checks
 * what it shows and which commands it broadcasts to the bed. open() seeds the preferences before
 * the activity is built, so the list is in place when setup runs. Each test finds a category's
 * ListView through the fragment arguments and taps rows or buttons. sent() reads the last command
 * broadcast back as a compact string. playing() puts play info on the MySelfInfo singleton and
 * waits until the activity's playStatus and playPosition match it, so the assertions that follow
 * see the updated now-playing state.
 */
package com.base.music.songinfo;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;
import com.base.common.bean.bedinfo.*;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.util.SharedPreferencesUtil;
import com.xg.smartbed.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceMediaMusicActivityTest {

    DeviceMediaMusicActivity a;

    @Before
    public void open() {
        // The JSON under key "10" holds three songs; the second has an empty author, which the
        // first test expects to see shown as a placeholder singer name.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).saveString("10", "{\"data\":["
                + "{\"title\":\"小兔子乖乖\",\"author\":\"故事会\"},{\"title\":\"三只小猪\",\"author\":\"\"},{\"title\":\"龟兔赛跑\",\"author\":\"伊索\"}]}");
        a = Robolectric.buildActivity(DeviceMediaMusicActivity.class).setup().get();
        // Idling the paused main looper runs what setup posted to the main thread, so the fragment
        // views exist before list() looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the fragment whose "dataType" argument equals the category; if none matches, the test
     * fails with the category as the message.
     */
    ListView list(String dataType) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (dataType.equals(f.getArguments().getString("dataType"))) {
                return (ListView) f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError(dataType);
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idles after the click so that handlers the click posted have run before the caller asserts.
     */
    void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last command to the bed: "type:action/cmd/uriType/position/mode", or "type sceneMode". */
    static String sent() {
        // Keeps the last broadcast with action ACTION_CMD_RECEIVER and parses its cmdData as CMD.
        // For example, "2:2/1/10/1/0" means cmdType 2, action 2, cmd 1, uriType 10, position 1 and
        // mode 0; a command without a Play part prints the scene mode JSON after a space.
        Intent last = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            last = "ACTION_CMD_RECEIVER".equals(i.getAction()) ? i : last;
        }
        CMD cmd = JsonHelper.getData(last.getStringExtra("cmdData"), CMD.class);
        Play p = cmd.getPlay();
        return cmd.getCmdType() + (p == null ? " " + JsonHelper.getJson(cmd.getSceneMode())
                : ":" + p.getAction() + "/" + p.getCmd() + "/" + p.getUriType() + "/" + p.getPosition() + "/" + p.getMode());
    }

    void playing(int position, int status) {
        // Progress 45 of duration 180, with mode 1; only position and status vary between calls.
        MySelfInfo.getInstance().setPlayInfo("{\"uriType\":\"10\",\"position\":" + position + ",\"status\":" + status
                + ",\"progress\":45,\"duration\":180,\"mode\":1}");
        Http.await(() -> a.playStatus == status && a.playPosition == position);
    }

    @Test
    public void listsTheStoredSongsByCategoryAndPlaysTheTappedOne() {
        ListView list = list("10");
        View row = list.getAdapter().getView(1, null, list);
        // Count 3, and row 1 is the second song, whose empty author shows as the placeholder text.
        assertEquals("3 三只小猪 未知", list.getAdapter().getCount() + " " + ((TextView) row.findViewById(R.id.song_name)).getText()
                + " " + ((TextView) row.findViewById(R.id.singer_name)).getText());
        list.performItemClick(null, 1, 0);
        // Tapping a row while nothing plays sends action 2 with cmd 1 for that position.
        assertEquals("2:2/1/10/1/0", sent());
        // The pager holds four pages, and category "20" has no stored list, so its ListView is
        // empty.
        click(R.id.rl_tabItem2);
        ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
        assertEquals("4 安眠轻音乐 0", pager.getAdapter().getCount() + " " + pager.getAdapter().getPageTitle(3) + " "
                + list("20").getAdapter().getCount());
    }

    @Test
    public void playerButtonsSendTheirCommands() {
        // With nothing playing, the play button sends action 1 at position 0 with no uriType.
        click(R.id.img_play_status);
        assertEquals("2:1/1/null/0/0", sent());
        click(R.id.img_play_mode);
        assertEquals("2:3/null/null/0/1", sent());
        // At position 0 there is no previous song, so a toast is shown in place of a command.
        click(R.id.img_play_pre);
        assertEquals("已经是第一曲了", ShadowToast.getTextOfLatestToast());
        click(R.id.img_play_next);
        assertEquals("2:2/null/null/1/0", sent());
    }

    @Test
    public void nowPlayingIsShownAndTappingItPausesAndResumes() {
        playing(0, 1);
        assertEquals("小兔子乖乖 故事会", text(R.id.text_song_name) + " " + text(R.id.text_song_singer));
        playing(2, 1);
        // The bar shows 45 * 100 / 180 = 25, and playMode takes the mode 1 from the play info.
        assertEquals("龟兔赛跑 伊索 1 25", text(R.id.text_song_name) + " " + text(R.id.text_song_singer) + " " + a.playMode
                + " " + ((ProgressBar) a.findViewById(R.id.progress_time)).getProgress());
        // Tapping the row that is already playing sends action 1 with cmd 2 while status is 1,
        // unlike the action 2 sent for a different row.
        list("10").performItemClick(null, 2, 0);
        assertEquals("2:1/2/10/2/0", sent());
        playing(2, 2);
        list("10").performItemClick(null, 2, 0);
        // With status 2 the same tap sends cmd 3, so cmd follows the play status.
        assertEquals("2:1/3/10/2/0", sent());
        click(R.id.img_play_next);
        // Position 2 is the last of the three songs, so next is answered with a toast.
        assertEquals("已经是最后一曲了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingASongDuringASceneModeOffersToEndIt() {
        // A scene with status 1 is running, so tapping a song opens the confirmation dialog
        // instead of playing it.
        MySelfInfo.getInstance().setSceneInfo("{\"mode\":2,\"status\":1}");
        list("10").performItemClick(null, 0, 0);
        assertEquals("是否结束当前模式", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogText)).getText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn).performClick();
        // The left button sends cmdType 5 carrying the scene mode with status 0 and action "1".
        assertEquals("5 {\"mode\":2,\"status\":0,\"action\":\"1\"}", sent());
        MySelfInfo.getInstance().setSceneInfo("{\"mode\":3,\"status\":1}"); // the same dialog asks again
        list("10").performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn).performClick();
        // The command carries mode 3, the scene set before this tap, not the mode from the first
        // dialog.
        assertEquals("5 {\"mode\":3,\"status\":0,\"action\":\"1\"}", sent());
    }
}
