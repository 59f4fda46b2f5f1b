package com.xg.smartbed.client.ui.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.ui.MainActivity;
import com.xg.smartbed.client.ui.usercenter.message.UserMessageActivity;
import com.xg.smartbed.client.ui.usercenter.settting.XGSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCentreFragmentTest {

    MainActivity main;
    UserCentreFragment frag;
    View page;

    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabItem4).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        frag = (UserCentreFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserCentreFragment).findFirst().get();
        page = frag.getView();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private String tapOpens(int id) {
        shadowOf(main).clearNextStartedActivities();
        page.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutShowsLoginPromptAndEveryEntryAsksToLogIn() {
        Session.server();
        openTab();
        assertEquals("请登录", text(R.id.user_name));
        assertEquals("0", text(R.id.tabText1));
        for (int id : new int[] {R.id.user_name, R.id.rl_setting, R.id.tabItem1, R.id.rl_msg_center}) {
            assertEquals(UserLoginActivity.class.getName(), tapOpens(id));
        }
    }

    @Test
    public void loggedInShowsNameAndForumCountsAndOpensEachScreen() {
        Session.login();
        String appCode = MySelfInfo.getInstance().getAppCode();
        int post = Session.call("bbsPost/addeBbsPost", "appCode", appCode, "title", "t", "content", "c",
                "bbsType", "1").getAsJsonObject("data").get("bbsPostid").getAsInt();
        Session.call("bbsPost/addBbsCollection", "appCode", appCode, "bbsPostId", "" + post, "collectionStatus", "1");
        openTab();
        Http.await(() -> "1".equals(text(R.id.tabText3)));

        assertEquals(Ui.serverUser(appCode).get("nickname").getAsString(), text(R.id.user_name));
        assertEquals("1", text(R.id.tabText1));
        String[][] entries = {{"" + R.id.rl_invitation, UserInvitationActivity.class.getName()},
                {"" + R.id.rl_invitation_code, UserInputInvitationCodeActivity.class.getName()},
                {"" + R.id.rl_msg_center, UserMessageActivity.class.getName()},
                {"" + R.id.tabItem1, UserFavouriteActivity.class.getName()},
                {"" + R.id.tabItem2, UserBBSCommentReplyActivity.class.getName()},
                {"" + R.id.tabItem3, UserBBSPostActivity.class.getName()},
                {"" + R.id.rl_user_info, UserInfoActivity.class.getName()},
                {"" + R.id.rl_setting, XGSettingActivity.class.getName()}};
        for (String[] e : entries) {
            assertEquals(e[1], tapOpens(Integer.parseInt(e[0])));
        }
    }

    @Test
    public void renameThroughTheDialog() {
        Session.login();
        openTab();
        Http.await(() -> frag.sysUser != null);
        page.findViewById(R.id.user_name).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_content)).setText("小乖妈");
        d.findViewById(R.id.dialogLeftBtn).performClick();
        Ui.toast("修改成功");

        assertEquals("小乖妈", text(R.id.user_name));
        assertEquals("小乖妈", Ui.serverUser(MySelfInfo.getInstance().getAppCode()).get("nickname").getAsString());
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndSaved() {
        Session.login();
        openTab();
        page.findViewById(R.id.user_headicon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent pick = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://x/1")));
        Intent crop = shadow.peekNextStartedActivityForResult().intent;
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        Ui.toast("修改成功");

        String url = Ui.serverUser(MySelfInfo.getInstance().getAppCode()).get("headPortrait").getAsString();
        assertTrue(url, url.matches("https://sample-img\\.oss-cn-shenzhen\\.aliyuncs\\.com/" + MySelfInfo.getInstance().getUserId() + "_.+\\.png"));
    }
}
