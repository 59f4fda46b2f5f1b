/*
 * Tests the Welcome splash and the flows it hands off to. After about 2.1 s of looper time, a
 * first run goes to GuideActivity, whose last page goes to MainActivity, whose tab bar must show
 * one fragment per tab. Later runs log in again in the background. A new reply replaces the stored
 * user, a refused one clears the login, and no reply at all keeps it. Each screen is built from
 * the intent the previous one started, so the chain follows the real intents.
 */
package com.xg.smartbed.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.base.common.bean.MemberView;
import com.base.common.db.dao.UserInfoDAO;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.HostSetting;
import com.base.common.util.SharedPreferencesUtil;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.ui.assistant.SmartAssistantFragment;
import com.xg.smartbed.client.ui.homepage.HomeFragment;
import com.xg.smartbed.client.ui.social.CommunityFragment;
import com.xg.smartbed.client.ui.usercenter.UserCentreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /**
     * Advances the main looper by 2100 ms so the splash's delayed step runs, then returns the
     * intent it started, or null if none.
     */
    private static Intent afterSplash(Activity welcome) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideThenMainWithFourTabs() {
        Session.server();
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Intent next = afterSplash(welcome);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing()); // back does not return to the splash

        // Building the guide from the intent Welcome started, rather than a fresh one, keeps any
        // extras the splash passed on.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        AdapterView<?> pages = guide.findViewById(R.id.gallery);
        pages.setSelection(2);
        // A click on position 2, the last page, is what leaves the guide.
        pages.performItemClick(null, 2, 2);
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the tab bar's items (the home tab has tiles with the same ids above it)
        int[] icons = {R.id.tabItemImage2, R.id.tabItemImage3, R.id.tabItemImage4, R.id.tabItemImage1};
        Class<?>[] shown = {SmartAssistantFragment.class, CommunityFragment.class, UserCentreFragment.class,
                HomeFragment.class};
        for (int i = 0; i < icons.length; i++) {
            ((View) main.findViewById(icons[i]).getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only fragments of the class expected for this tab may be visible; every other
                // fragment must be hidden.
                assertEquals(f.getClass() == shown[i], f.isVisible());
            }
            assertTrue(main.findViewById(icons[i]).isSelected());
        }
    }

    @Test
    public void laterRunLogsInAgainSilentlyAndReplacesTheStoredUser() {
        Session.login();
        MySelfInfo me = MySelfInfo.getInstance();
        String oldCode = me.getAppCode();
        // The nickname is changed on the server only, so the new name can reach the stored user
        // only through the silent re-login.
        Session.call("user/updateUser", "appCode", oldCode, "nickname", "换了名字"); // e.g. on another phone
        // Clearing the first-time flag makes Welcome take the later-run path.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("isFirstTime", false);
        UserInfoDAO users = new UserInfoDAO(RuntimeEnvironment.getApplication());

        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // A successful re-login replaces the app code, so the wait ends once it differs from the
        // one stored before.
        Http.await(() -> !oldCode.equals(me.getAppCode()));

        MemberView stored = users.getUserInfo();
        assertNotEquals("", me.getAppCode());
        // The stored user now carries the server's new nickname, so the stored record was
        // replaced.
        assertEquals("换了名字", stored.getPartyName());
        assertEquals(MainActivity.class.getName(), afterSplash(welcome).getComponent().getClassName());
    }

    @Test
    public void refusedReloginLogsOut() {
        Session.login();
        MySelfInfo me = MySelfInfo.getInstance();
        // A wrong password written to the cache makes the server refuse the re-login.
        me.setAccess_pwd("WRONG");
        me.writeToCache();

        Robolectric.buildActivity(Welcome.class).setup();
        // A refused re-login clears the app code to "", and the stored user is removed as well.
        Http.await(() -> "".equals(me.getAppCode()));

        assertNull(new UserInfoDAO(RuntimeEnvironment.getApplication()).getUserInfo());
    }

    @Test
    public void reloginWithoutAReplyKeepsTheLogin() throws Exception {
        Session.login();
        MySelfInfo me = MySelfInfo.getInstance();
        String code = me.getAppCode();
        int port;
        // Port 0 asks for any free port; the socket closes on leaving the try block, so nothing
        // listens there afterwards.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty(HostSetting.PROPERTY, "http://127.0.0.1:" + port); // nothing answers: as without network
        try {
            Robolectric.buildActivity(Welcome.class).setup();
            // Waits about one second of wall time so the unanswered request has time to fail.
            long end = System.currentTimeMillis() + 1000;
            Http.await(() -> System.currentTimeMillis() > end);
        } finally {
            // Runs even when the wait throws, so the next step and later tests get
            // Session.server()'s setup rather than the dead port.
            Session.server();
        }

        // With no reply, both the app code and the stored user stay as before.
        assertEquals(code, me.getAppCode());
        assertNotNull(new UserInfoDAO(RuntimeEnvironment.getApplication()).getUserInfo());
    }
}
