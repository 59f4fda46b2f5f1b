package com.xg.smartbed.client.ui.usercenter;

import android.widget.EditText;

import com.base.common.db.dao.UserInfoDAO;
import com.base.common.db.model.MySelfInfo;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @Test
    public void loginStoresTheSessionAndTheUser() {
        String mobile = Session.login();

        MySelfInfo me = MySelfInfo.getInstance();
        assertEquals(mobile, me.getUserId());
        assertNotEquals("", me.getAppCode());
        assertEquals(mobile, new UserInfoDAO(RuntimeEnvironment.getApplication()).getUserInfo().getMobile());
    }

    @Test
    public void wrongPasswordIsRefusedAndShown() {
        String mobile = Session.register();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_user_pwd)).setText("wrong");
        login.findViewById(R.id.account_login).performClick();
        Http.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", MySelfInfo.getInstance().getAppCode());
    }
}
