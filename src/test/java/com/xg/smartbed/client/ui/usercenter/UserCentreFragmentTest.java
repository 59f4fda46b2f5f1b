/*
 * Exercises the fourth tab of `MainActivity`, the user centre, for a guest and for a logged-in
 * user. `openTab()` opens the tab and finds the fragment. `text` and `tapOpens` read labels and
 * started screens through it. Renaming goes through a dialog, and the avatar flow is driven by
 * returning activity results by hand. Server state is set up with `Session` calls before the tab
 * opens and is read back through `Ui.serverUser()` afterwards.
 */
package com.xg.smartbed.client.ui.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.ui.MainActivity;
import com.xg.smartbed.client.ui.usercenter.message.UserMessageActivity;
import com.xg.smartbed.client.ui.usercenter.settting.XGSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCentreFragmentTest {

    MainActivity main;
    UserCentreFragment frag;

    /** Opens the app's fourth tab. */
    private void openTab() {
        main = Ui.open(MainActivity.class);
        main.findViewById(R.id.tabItem4).performClick();
        // Idling the main looper lets the tab switch add the fragment and build its view before
        // the fragment list is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        frag = (UserCentreFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserCentreFragment).findFirst().get();
    }

    private String text(int id) {
        return ((TextView) frag.getView().findViewById(id)).getText().toString();
    }

    /**
     * Each call uses up one started intent, so consecutive taps are matched to their own screens.
     */
    private String tapOpens(int id) {
        frag.getView().findViewById(id).performClick();
        return Ui.started(main);
    }

    @Test
    public void loggedOutShowsLoginPromptAndEveryEntryAsksToLogIn() {
        // No login here, so the tab opens as a guest.
        Session.server();
        openTab();
        assertEquals("请登录", text(R.id.user_name));
        assertEquals("0", text(R.id.tabText1));
        // For a guest, both the name and the settings row lead to login instead of their own
        // screens.
        for (int id : new int[] {R.id.user_name, R.id.rl_setting}) {
            assertEquals(UserLoginActivity.class.getName(), tapOpens(id));
        }
    }

    @Test
    public void loggedInShowsNameAndForumCountsAndOpensEachScreen() {
        Session.login();
        int post = Ui.post("t");
        Session.call("bbsPost/addBbsCollection", "appCode", Ui.appCode(), "bbsPostId", "" + post, "collectionStatus", "1");
        openTab();
        // This waits for a count that only arrives with the server reply, then reads the rest
        // without further waits. The account has one post and one collection, so both counts read
        // "1".
        Http.await(() -> "1".equals(text(R.id.tabText3)));

        assertEquals(Ui.serverUser().get("nickname").getAsString(), text(R.id.user_name));
        assertEquals("1", text(R.id.tabText1));
        // This array and `screens` are paired by index, so they must keep the same length and
        // order.
        int[] rows = {R.id.rl_invitation, R.id.rl_invitation_code, R.id.rl_msg_center, R.id.tabItem1, R.id.tabItem2,
                R.id.tabItem3, R.id.rl_user_info, R.id.rl_setting};
        Class<?>[] screens = {UserInvitationActivity.class, UserInputInvitationCodeActivity.class,
                UserMessageActivity.class, UserFavouriteActivity.class, UserBBSCommentReplyActivity.class,
                UserBBSPostActivity.class, UserInfoActivity.class, XGSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), tapOpens(rows[i]));
        }
    }

    /** Renames through the dialog and waits until the page shows the new name. */
    private void rename(String name) {
        frag.getView().findViewById(R.id.user_name).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_content)).setText(name);
        // The left button is the one that confirms the new name.
        d.findViewById(R.id.dialogLeftBtn).performClick();
        Http.await(() -> name.equals(text(R.id.user_name)));
    }

    @Test
    public void renameThroughTheDialog() {
        Session.login();
        openTab();
        // Renaming waits for the account reply, so the first rename runs in the normal state.
        Http.await(() -> frag.sysUser != null);
        rename("小乖妈");
        assertEquals("小乖妈", Ui.serverUser().get("nickname").getAsString());

        frag.sysUser = null; // as while the account's reply is still on the way
        rename("小乖");
        assertEquals("小乖", Ui.serverUser().get("nickname").getAsString());
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndSaved() {
        Session.login();
        openTab();
        Http.await(() -> frag.sysUser != null);
        frag.getView().findViewById(R.id.user_headicon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        ShadowActivity shadow = shadowOf(main);
        // Each pending request gets its result in turn: first the picked image's URI, then the
        // cropped 20×20 bitmap under "data". The crop result only makes sense after the pick
        // result.
        shadow.receiveResult(shadow.peekNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/1")));
        shadow.receiveResult(shadow.peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        Ui.toast("修改成功");

        String url = Ui.serverUser().get("headPortrait").getAsString();
        // The saved head-portrait URL must begin with the upload prefix followed by the user id
        // and an underscore.
        assertTrue(url, url.startsWith("https://sample-img.oss-cn-shenzhen.aliyuncs.com/" + frag.mySelfInfo.getUserId() + "_"));
    }
}
