/*
 * Checks the app's home tab against the test server. Status records are made through the user
 * status API before or after the main screen opens. The home helper opens MainActivity and waits
 * until the banner has two children and, when asked, until a status date is shown. The cases cover
 * logging in from the home tab, the status, reminder, post and news loading, and picking a status
 * that is kept on the next start. They also cover the add menu and the editor link, and the tiles.
 */
package com.xg.smartbed.client.ui.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.util.MD5Util;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;
import com.xg.smartbed.client.bean.user.BabyInfoItem;
import com.xg.smartbed.client.ui.MainActivity;
import com.xg.smartbed.client.ui.eating.EatingFirstCategoryActivity;
import com.xg.smartbed.client.ui.homepage.userstatus.UserStatusAddActivity;
import com.xg.smartbed.client.ui.homepage.userstatus.UserStatusEditActivity;
import com.xg.smartbed.client.ui.social.BBSPostDetailActivity;
import com.xg.smartbed.client.ui.social.BBSPostMoreActivity;
import com.xg.smartbed.client.ui.social.SocialWebViewActivity;
import com.xg.smartbed.client.ui.usercenter.UserLoginActivity;
import com.xg.smartbed.client.ui.wiki.WikiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Holds the latest MainActivity. Each call to home replaces it, and the started-screen checks
     * read from it.
     */
    private MainActivity main;

    /** Opens the app's main screen on its home tab and waits until the home tab shows a status. */
    private HomeFragment home(boolean withStatus) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Two children in the banner's view group mark the ads as loaded. A status date is awaited
        // only when withStatus is true, since a logged-out home shows none.
        Http.await(() -> home.banner_ad.findViewById(R.id.viewGroup) != null
                && ((ViewGroup) home.banner_ad.findViewById(R.id.viewGroup)).getChildCount() == 2
                && (!withStatus || home.text_status_date.length() > 0));
        return home;
    }

    /**
     * Reads the app code of the current session, which the status API calls need.
     */
    private static String appCode() {
        return MySelfInfo.getInstance().getAppCode();
    }

    /**
     * Returns the class name of the next screen the activity started.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static String toast() {
        // The main looper is idled first so that a toast posted by a click is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void addPreparing() {
        // Adds a status 1 record with a period from 2018-03-01 to 2018-03-06 and a cycle of 28.
        Session.call("user/updateUserStatus", "appCode", appCode(), "userStatus", "1", "falseDate", "2018-03-01",
                "falseEndDate", "2018-03-06", "falseCycle", "28");
    }

    /**
     * Adds a status 3 record for a baby with the given name and birthday. The other fields stay
     * fixed.
     */
    private static void addBaby(String name, String birthday) {
        Session.call("user/updateUserStatus", "appCode", appCode(), "userStatus", "3", "name", name,
                "birthday", birthday, "sex", "1", "gestation", "39", "production", "1");
    }

    @Test
    public void loggedOutHomeAsksForLoginAndShowsTheStatusAfterIt() {
        // Registers an account and logs in through the API to get its app code. The password is
        // sent as an uppercase MD5.
        String mobile = Session.register();
        String code = Session.call("user/login", "account", mobile, "userPassword", MD5Util.md5(Session.PASSWORD).toUpperCase())
                .getAsJsonObject("data").getAsJsonObject("sysUser").get("appCode").getAsString();
        Session.call("user/updateUserStatus", "appCode", code, "userStatus", "2", "pregnantCycle", "26",
                "dueCycle", LocalDate.now().plusDays(100).toString()); // made on another phone
        // The app has no session yet, so no status date is awaited.
        HomeFragment home = home(false);
        // The title shows the default text while logged out.
        assertEquals("智小乖", home.title.getText().toString());

        home.topRightButton.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_user_pwd)).setText(Session.PASSWORD);
        // After logging in on the login screen, the home tab must switch its title to the status
        // saved through the API, without being reopened.
        login.findViewById(R.id.account_login).performClick();
        Http.await(() -> "已孕".equals(home.title.getText().toString()));
    }

    @Test
    public void loggedInHomeShowsTheStatusReminderPostsAndNews() {
        Session.login();
        // A due date 100 days ahead corresponds to pregnancy week 26.
        String due = LocalDate.now().plusDays(100).toString(); // week 26 of the pregnancy
        Session.call("user/updateUserStatus", "appCode", appCode(), "userStatus", "2", "pregnantCycle", "26", "dueCycle", due);
        HomeFragment home = home(true);
        // News and the daily reminder load separately, so both are awaited.
        Http.await(() -> home.listview_news.getAdapter().getCount() > 0 && home.text_daily_remind.length() > 0);

        assertEquals("已孕", home.title.getText().toString());
        assertEquals("预产期:" + due, home.text_status_date.getText().toString());
        assertEquals("1、孕中期可以开始胎教\n2、注意补钙补铁\n", home.text_daily_remind.getText().toString());
        assertEquals("孕期运动怎么做", ((BBSPostListItem) home.listview_bbs.getAdapter().getItem(0)).getTitle());
        assertEquals("夏季宝宝睡眠小贴士", ((BBSPostListItem) home.listview_news.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void postAndNewsRowsOpenTheirScreens() {
        Session.login();
        addBaby("乐乐", "2018-01-01");
        HomeFragment home = home(true);
        Http.await(() -> home.listview_news.getAdapter().getCount() > 0 && home.listview_bbs.getAdapter().getCount() > 0);
        ListView posts = home.listview_bbs, news = home.listview_news;

        // A row view is built from the adapter and clicked directly. This relies on the row's own
        // click handling, not on the list's item click.
        posts.getAdapter().getView(0, null, posts).performClick();
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(BBSPostDetailActivity.class.getName(), post.getComponent().getClassName());
        // The post id is passed as a string extra.
        assertEquals("" + ((BBSPostListItem) posts.getAdapter().getItem(0)).getBbsPostid(), post.getStringExtra("bbsPostId"));
        news.getAdapter().getView(0, null, news).performClick();
        assertEquals(SocialWebViewActivity.class.getName(), started(main));
    }

    @Test
    public void theLastStatusIsShownFirstAndAPickedOneIsKept() {
        Session.login();
        addPreparing();
        // The baby status is added last and must be shown first. A baby born seven months ago has
        // its own reminder.
        addBaby("乐乐", LocalDate.now().minusMonths(7).toString());
        HomeFragment home = home(true);
        assertEquals("育儿-乐乐", home.title.getText().toString());
        assertEquals("1、可以开始添加辅食\n2、按时接种疫苗\n", awaitRemind(home));

        // Tapping the title must open the status popup. Picking item 0 selects the preparing
        // status, and its end date becomes the date line.
        home.title.performClick();
        assertTrue(home.popup.isShowing());
        home.listView.performItemClick(null, 0, 0);
        assertEquals("备孕", home.title.getText().toString());
        assertEquals("例假期:2018-03-06", home.text_status_date.getText().toString());

        // Rebuilding MainActivity must keep the picked status.
        home = home(true); // the next start keeps the choice
        assertEquals("备孕", home.title.getText().toString());
    }

    /**
     * Waits until the reminder has text and returns it.
     */
    private static String awaitRemind(HomeFragment home) {
        Http.await(() -> home.text_daily_remind.length() > 0);
        return home.text_daily_remind.getText().toString();
    }

    @Test
    public void addMenuRefusesAnExistingStatusAndReloadsAfterAnAdd() {
        Session.login();
        addPreparing();
        HomeFragment home = home(true);

        home.topRightButton.performClick();
        // A preparing status already exists, so choosing it from the add menu must only toast.
        home.text_beiyun.performClick();
        assertEquals("备孕状态已存在", toast());
        home.text_yuer.performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(UserStatusAddActivity.class.getName(), add.getComponent().getClassName());
        // Choosing the baby entry must open the add screen with selectId 2.
        assertEquals(2, add.getIntExtra("selectId", -1));

        addBaby("乐乐", "2018-01-01"); // what the add screen does, then it returns RESULT_OK
        // After the baby is added through the API, returning RESULT_OK must reload the list to two
        // statuses.
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, null);
        Http.await(() -> home.userStatusItemList.size() == 2);
    }

    @Test
    public void tappingTheStatusOpensItsEditorWithThatBaby() {
        Session.login();
        addBaby("大宝", "2016-01-01");
        addBaby("二宝", "2018-01-01");
        HomeFragment home = home(true);

        // Tapping the background must open the editor for the shown status. That status is the
        // last baby added, with selectId 2.
        home.img_bg.performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(UserStatusEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("selectId", -1));
        assertEquals("二宝", ((BabyInfoItem) edit.getSerializableExtra("data")).getBabyName());
    }

    @Test
    public void tilesOpenFoodWikiAndMorePosts() {
        // A server session is opened without logging in, so the home tab is awaited without a
        // status.
        Session.server();
        HomeFragment home = home(false);
        View root = home.getView();

        root.findViewById(R.id.tabItem1).performClick();
        assertEquals(EatingFirstCategoryActivity.class.getName(), started(main));
        root.findViewById(R.id.tabItem2).performClick();
        // The second tile must only toast, not start a screen.
        assertEquals("功能建设中", toast());
        root.findViewById(R.id.tabItem3).performClick();
        assertEquals(WikiActivity.class.getName(), started(main));
        root.findViewById(R.id.text_bbs_more).performClick();
        assertEquals(BBSPostMoreActivity.class.getName(), started(main));
    }
}
