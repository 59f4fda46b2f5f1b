/*
 * Checks two ways the logged-in user is kept. UserInfoDAO saves a MemberView and returns it until
 * deleteAll, and MySelfInfo writes its fields to a cache that a newly built instance reads back.
 */
package com.base.common.db;

import android.content.Context;

import com.base.common.bean.MemberView;
import com.base.common.db.dao.UserInfoDAO;
import com.base.common.db.model.MySelfInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void providerKeepsTheLoggedInUserUntilDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoDAO dao = new UserInfoDAO(context);
        // Starting empty proves the later reads come from this test's save and not from earlier
        // data.
        assertNull(dao.getUserInfo());

        MemberView user = new MemberView();
        user.setUserId("13800000000");
        user.setMobile("13800000000");
        user.setNickname("宝妈");
        user.setProfile("https://img.example/p.png");
        user.setImAccount("im1");
        dao.save(user);

        MemberView stored = dao.getUserInfo();
        assertEquals("13800000000", stored.getUserId());
        // The nickname set above comes back through getPartyName, so the stored record maps the
        // nickname onto that field.
        assertEquals("宝妈", stored.getPartyName());
        assertEquals("https://img.example/p.png", stored.getProfile());
        assertEquals("im1", stored.getImAccount());

        dao.deleteAll();
        assertNull(dao.getUserInfo());
    }

    @Test
    public void sessionSurvivesWriteToCacheAndARestart() {
        MySelfInfo me = MySelfInfo.getInstance();
        me.setUserId("13800000000");
        me.setAppCode("code-1");
        me.setInvitationCode("INV42");
        me.writeToCache();

        // A new instance built from the application context acts as the app after a restart, and
        // it must see what writeToCache stored through the singleton.
        MySelfInfo restarted = new MySelfInfo(RuntimeEnvironment.getApplication());
        assertEquals("13800000000", restarted.getUserId());
        assertEquals("code-1", restarted.getAppCode());
        assertEquals("INV42", restarted.getInvitationCode());

        restarted.clearCache();
        // getCache after clearCache reloads from the emptied cache, and a missing app code then
        // reads as an empty string rather than null.
        restarted.getCache();
        assertEquals("", restarted.getAppCode());
    }
}
