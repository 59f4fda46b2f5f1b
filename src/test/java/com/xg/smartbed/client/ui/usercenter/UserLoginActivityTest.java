package com.xg.smartbed.client.ui.usercenter;

import android.widget.EditText;

import com.base.common.db.dao.UserInfoDAO;
import com.base.common.db.model.MySelfInfo;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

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
        UserLoginActivity login = Ui.open(UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_user_pwd)).setText("wrong");
        login.findViewById(R.id.account_login).performClick();
        Http.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", MySelfInfo.getInstance().getAppCode());
    }

    @Test
    public void loginNeedsAFullMobileAndSixCharactersAndLinksToRegisterAndReset() {
        UserLoginActivity login = Ui.open(UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText("1390000000");
        ((EditText) login.findViewById(R.id.et_user_pwd)).setText("secret");
        assertFalse(login.findViewById(R.id.account_login).isEnabled());
        ((EditText) login.findViewById(R.id.et_user_name)).setText("13900000000");
        assertTrue(login.findViewById(R.id.account_login).isEnabled());

        login.findViewById(R.id.text_regist).performClick();
        assertEquals(UserRegistActivity.class.getName(), Ui.started(login));
        login.findViewById(R.id.text_fetch).performClick();
        assertEquals(UserForgetPasswordActivity.class.getName(), Ui.started(login));
    }
}
