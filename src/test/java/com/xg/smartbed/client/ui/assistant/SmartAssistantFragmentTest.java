package com.xg.smartbed.client.ui.assistant;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.util.MD5Util;
import com.base.music.songinfo.DeviceMediaMusicActivity;
import com.briletor.android.conference.pgLibConference;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renledex.pillowsdk.bluetooth.PillowHelper;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.bean.pushmsg.PayLoad;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;
import com.xg.smartbed.client.ui.album.DeviceMediaAlbumActivity;
import com.xg.smartbed.client.ui.device.AddDeviceWithBabyActivity;
import com.xg.smartbed.client.ui.device.DeviceManagementActivity;
import com.xg.smartbed.client.ui.device.DeviceProfilesActivity;
import com.xg.smartbed.client.ui.device.bed.DeviceBedShakeActivity;
import com.xg.smartbed.client.ui.device.ligthing.DeviceLightingActivity;
import com.xg.smartbed.client.ui.device.mattress.DeviceMattressDynamicDataActivity;
import com.xg.smartbed.client.ui.device.mattress.DeviceMattressExceptionDataActivity;
import com.xg.smartbed.client.ui.device.mattress.DeviceMattressSleepActivity;
import com.xg.smartbed.client.ui.device.thermometer.DeviceThermometerActivity;
import com.xg.smartbed.client.ui.device.thermometer.DeviceTiwenExceptionDataActivity;
import com.xg.smartbed.client.ui.device.wetInstrument.DeviceWetExceptionDataActivity;
import com.xg.smartbed.client.ui.device.wetInstrument.DeviceWetInstrumentActivity;
import com.xg.smartbed.zxing.MipcaCaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartAssistantFragmentTest {

    static final String BODY = "{\"bodyInfo\":{\"mattress\":{\"heartRate\":120,\"breathingRate\":30,\"status\":0,"
            + "\"sleepStatus\":1,\"statusValue\":65,\"electricity\":80},\"tiwen\":{\"temperature\":36.5,\"electricity\":90},"
            + "\"niaoshi\":{\"status\":1,\"electricity\":70}}}";

    FragmentActivity host;
    SmartAssistantFragment f;
    String appCode, mark;
    int babyId;

    @Before
    public void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ReflectionHelpers.setStaticField(PillowHelper.class, "instance", null);
    }

    /** Logs in with a new baby ("小明", with a bed when bed is true), opens the tab and waits for its devices. */
    void open(boolean bed) {
        login(bed);
        start();
        loaded();
    }

    void login(boolean bed) {
        Session.login();
        appCode = MySelfInfo.getInstance().getAppCode();
        babyId = addBaby("小明");
        if (bed) {
            mark = Session.newMobile();
            Session.call("bBaby/addEquipment", "appCode", appCode, "bBabyId", "" + babyId, "onlyMark", mark);
        }
    }

    int addBaby(String name) {
        JsonObject reply = Session.call("bBaby/addBBaby", "appCode", appCode, "nickName", name);
        return reply.getAsJsonObject("data").getAsJsonObject("bBaby").get("bBabyId").getAsInt();
    }

    /** Registers another account, logs it in on the server and returns its {mobile, appCode, sysUserid}. */
    static String[] other() {
        String mobile = Session.register();
        JsonObject u = Session.call("user/login", "account", mobile, "userPassword", MD5Util.md5(Session.PASSWORD).toUpperCase())
                .getAsJsonObject("data").getAsJsonObject("sysUser");
        return new String[]{mobile, u.get("appCode").getAsString(), u.get("sysUserid").getAsString()};
    }

    void start() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        f = new SmartAssistantFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
    }

    void loaded() {
        Http.await(() -> f.babyDeviceItem != null && f.babyDeviceItem.getbBaby() != null);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View view(int id) {
        View v = f.getView().findViewById(id);
        return v != null ? v : f.mWindow_conference.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    List<String[]> sent() {
        return pgLibConference.current.sent;
    }

    String[] lastSent() {
        return sent().get(sent().size() - 1);
    }

    void deliver(String act, String data, String peer) {
        pgLibConference.current.deliver(act, data, "_DEV_" + peer);
        idle();
    }

    static Intent broadcast(String action) {
        Intent last = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            last = action.equals(i.getAction()) ? i : last;
        }
        return last;
    }

    static void toast(String text) {
        Http.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    void assertReadings() {
        assertEquals("120", text(R.id.text_xinlv_value));
        assertEquals("30", text(R.id.text_huxi_value));
        assertEquals("正常卧床", text(R.id.text_sleep_status));
        assertEquals("卧床", text(R.id.text_shuimian_value));
        assertEquals("持续时间:\n00:01:05", text(R.id.text_shuimian_time_value));
        assertEquals("80%", text(R.id.text_device_battery));
        assertEquals("36.5℃", text(R.id.text_tiwen_value));
        assertEquals("90%", text(R.id.text_tiwen_battery));
        assertEquals("尿湿", text(R.id.text_niaoshi_value));
        assertEquals(View.GONE, view(R.id.rl_mattress_add).getVisibility());
    }

    @Test
    public void titleShowsTheManagedBaby() {
        open(false);
        assertEquals("小明(管)", text(R.id.title));
        assertEquals("床垫未绑定>", text(R.id.text_mattress_status));
        assertEquals("扫描平板二维码添加婴儿床", text(R.id.text_bed_add));
        assertEquals("" + babyId, MySelfInfo.getInstance().getCurrentBabyId());
    }

    @Test
    public void pickingAnotherBabyLoadsItsDevices() {
        Session.login();
        appCode = MySelfInfo.getInstance().getAppCode();
        int first = addBaby("大宝");
        addBaby("二宝");
        start();
        Http.await(() -> text(R.id.title).equals("二宝(管)"));
        click(R.id.title);
        ListView list = (ListView) f.popupWindow.getContentView().findViewById(R.id.listView);
        assertEquals(View.GONE, f.adapter.getView(0, null, list).findViewById(R.id.text_baby_current).getVisibility());
        assertEquals(View.VISIBLE, f.adapter.getView(1, null, list).findViewById(R.id.text_baby_current).getVisibility());
        list.performItemClick(null, 0, 0);
        Http.await(() -> f.babyDeviceItem.getbBaby().getbBabyId() == first);
        assertEquals("大宝(管)", text(R.id.title));
        assertEquals("" + first, MySelfInfo.getInstance().getCurrentBabyId());
        assertEquals(View.GONE, f.adapter.getView(1, null, list).findViewById(R.id.text_baby_current).getVisibility());
    }

    @Test
    public void addButtonOpensAddBabyAndReloads() {
        Session.login();
        appCode = MySelfInfo.getInstance().getAppCode();
        start();
        Http.await(() -> view(R.id.topRightButton).getVisibility() == View.VISIBLE);
        assertEquals("智能助手", text(R.id.title));
        click(R.id.topRightButton);
        Intent add = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AddDeviceWithBabyActivity.class.getName(), add.getComponent().getClassName());
        addBaby("小红");
        shadowOf(host).receiveResult(add, Activity.RESULT_OK, null);
        Http.await(() -> text(R.id.title).equals("小红(管)"));
    }

    @Test
    public void deviceManagementResultReloads() {
        open(false);
        click(R.id.topBackButtonLayout);
        Intent manage = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(DeviceManagementActivity.class.getName(), manage.getComponent().getClassName());
        Session.call("bBaby/updateEquipment", "appCode", appCode, "bBabyId", "" + babyId, "nickName", "明明");
        shadowOf(host).receiveResult(manage, 110, null);
        Http.await(() -> text(R.id.title).equals("明明(管)"));
    }

    @Test
    public void scannedBedQrCodeAddsTheBed() {
        open(false);
        click(R.id.ll_bed);
        Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MipcaCaptureActivity.class.getName(), scan.getComponent().getClassName());
        String qr = Session.newMobile();
        shadowOf(host).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "callback://xiaoguai?qrCode=" + qr));
        toast("添加设备成功,请重启平板");
        Http.await(() -> f.babyDeviceItem.geteBabyBed() != null);
        assertEquals(qr, f.babyDeviceItem.geteBabyBed().getOnlyMark());
        assertEquals("婴儿床未连接", text(R.id.text_bed_add));
    }

    @Test
    public void otherQrCodeIsRefused() {
        open(false);
        click(R.id.ll_bed);
        Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://example.com"));
        toast("请扫描平板中的二维码");
        assertNull(f.babyDeviceItem.geteBabyBed());
    }

    /** Taps an add panel, lets the scan find the devices {address, name, scan record} and picks the one listed. */
    void scanAndPick(int panel, String[][] found) {
        click(panel);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Http.await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        for (String[] d : found) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(d[0]);
            shadowOf(device).setName(d[1]);
            for (BluetoothAdapter.LeScanCallback c : shadowOf(adapter).getLeScanCallbacks()) {
                c.onLeScan(device, -40, d[2].getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        idle();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        toast("添加设备成功");
    }

    @Test
    public void mattressIsAddedFromTheScan() {
        open(false);
        scanAndPick(R.id.rl_mattress_add, new String[][]{{"00:11:22:33:44:55", "M", "\r\u00ffP1ABCDEFGHIJ"},
                {"00:11:22:33:44:56", "M", "\r\u00ffQ1ABCDEFGHIJ"}});
        Http.await(() -> text(R.id.text_mattress_status).equals("床垫未连接>"));
        assertEquals("P1-ABCDEFGHIJ", f.babyDeviceItem.geteMattress().getOnlyMark());
    }

    @Test
    public void thermometerIsAddedFromTheScan() {
        open(false);
        scanAndPick(R.id.rl_tiwenyi_add, new String[][]{{"00:11:22:33:44:57", "T100", ""}, {"00:11:22:33:44:58", "H100", ""}});
        Http.await(() -> text(R.id.text_tiwen_status).equals("体温仪未连接>"));
        assertEquals("00:11:22:33:44:57", f.babyDeviceItem.geteThermometer().getOnlyMark());
    }

    @Test
    public void memberIsShownTheDataScreensInsteadOfAdding() {
        Session.login();
        String[] admin = other();
        appCode = admin[1];
        babyId = addBaby("小明");
        Session.call("bBaby/invitationBBabyBMember2", "appCode", appCode, "bBabyId", "" + babyId,
                "memberId", MySelfInfo.getInstance().getSysUserid());
        start();
        loaded();
        assertEquals("小明", text(R.id.title));
        assertEquals(View.VISIBLE, view(R.id.topRightButton).getVisibility());
        int[] panels = {R.id.rl_mattress_add, R.id.rl_tiwenyi_add, R.id.rl_niaoshiyi_add, R.id.ll_bed};
        Class<?>[] screens = {DeviceMattressExceptionDataActivity.class, DeviceTiwenExceptionDataActivity.class,
                DeviceWetExceptionDataActivity.class};
        for (int i = 0; i < panels.length; i++) {
            click(panels[i]);
            Intent next = next();
            assertEquals(i < 3 ? screens[i].getName() : null, next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void deviceScreensOpenFromTheTab() {
        open(false);
        int[] ids = {R.id.rl_tiwen, R.id.rl_niaoshi, R.id.rl_tabItem1, R.id.rl_tabItem2, R.id.rl_tabItem3, R.id.btn_xiangce,
                R.id.btn_entertainment, R.id.btn_yaochuang, R.id.btn_qingjingmoshi, R.id.btn_dengguang};
        Class<?>[] screens = {DeviceThermometerActivity.class, DeviceWetInstrumentActivity.class, DeviceMattressDynamicDataActivity.class,
                DeviceMattressDynamicDataActivity.class, DeviceMattressSleepActivity.class, DeviceMediaAlbumActivity.class,
                DeviceMediaMusicActivity.class, DeviceBedShakeActivity.class, DeviceProfilesActivity.class, DeviceLightingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            Intent next = next();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (ids[i] == R.id.btn_xiangce) {
                assertEquals(babyId, (int) ((BabyDeviceItem) next.getSerializableExtra("data")).getbBaby().getbBabyId());
            }
        }
    }

    @Test
    public void bedOnlineShowsTheVideoPanel() {
        open(true);
        Http.await(() -> view(R.id.ll_video).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.ll_bed).getVisibility());
        assertEquals("1", MySelfInfo.getInstance().getIsPadOnline());
        deliver("ChairmanOffline", "", mark);
        assertEquals(View.VISIBLE, view(R.id.ll_bed).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_video).getVisibility());
    }

    @Test
    public void bedReadingsAreShown() {
        open(true);
        deliver("Message", BODY.replace("120", "99"), "13900000000");
        deliver("Notify", BODY, mark);
        assertReadings();
    }

    @Test
    public void sleepStatusRules() {
        open(true);
        String[][] cases = {{"\"status\":0", "\"status\":5", "离床"}, {"\"status\":0", "\"status\":6", "翻身"},
                {"\"sleepStatus\":1", "\"sleepStatus\":0", "离床"}, {"\"statusValue\":65", "\"statusValue\":65,\"bodyMoving\":1", "体动"}};
        for (String[] c : cases) {
            deliver("Message", BODY.replace(c[0], c[1]), mark);
            assertEquals(c[2], text(R.id.text_sleep_status));
        }
        assertEquals("体动", text(R.id.text_xinlv_value));
    }

    @Test
    public void adminSharesTheReadingsOfHisPhoneWithTheMembers() {
        login(false);
        String[] member = other();
        Session.call("bBaby/invitationBBabyBMember2", "appCode", appCode, "bBabyId", "" + babyId, "memberId", member[2]);
        start();
        loaded();
        Http.await(() -> broadcast("ACTION_DEVICE_CONFIG_UPDATE") != null);
        BabyDeviceItem config = (BabyDeviceItem) broadcast("ACTION_DEVICE_CONFIG_UPDATE").getSerializableExtra("data");
        assertEquals(babyId, (int) config.getbBaby().getbBabyId());
        MySelfInfo.getInstance().setBodyInfo(JsonParser.parseString(BODY).getAsJsonObject().get("bodyInfo").toString());
        Http.await(() -> sent().stream().anyMatch(s -> s[0].equals("MessageSend") && s[2].equals(member[0])));
        Http.await(() -> text(R.id.text_xinlv_value).equals("120"));
        assertReadings();
    }

    /** Connect: the request goes to the tablet, which accepts; the video opens in the panel. */
    void connectVideo() {
        open(true);
        click(R.id.text_video_connect);
        assertEquals("CallSend", lastSent()[0]);
        assertEquals("{\"cmdType\":\"3\",\"group\":{\"eventId\":\"1\"}}", lastSent()[1]);
        assertEquals(mark, lastSent()[2]);
        deliver("Message", "{\"cmdType\":\"3\",\"group\":{\"eventId\":\"0\"}}", mark);
        Http.await(() -> view(R.id.text_video_disconnect).getVisibility() == View.VISIBLE);
    }

    @Test
    public void videoConnectsAndDisconnects() {
        connectVideo();
        assertEquals(1, ((ViewGroup) view(R.id.ll_video_view)).getChildCount());
        assertEquals(View.GONE, view(R.id.img_baby_video).getVisibility());
        click(R.id.text_video_disconnect);
        assertEquals(0, ((ViewGroup) view(R.id.ll_video_view)).getChildCount());
        assertEquals(View.VISIBLE, view(R.id.text_video_connect).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.img_baby_video).getVisibility());
    }

    @Test
    public void slidingTheUnlockVibrates() {
        connectVideo();
        View slider = view(R.id.slideUnlockView);
        slider.layout(0, 0, 400, 50);
        long t = 0;
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 25, 0));
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 400, 25, 0));
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 400, 25, 0));
        assertEquals(100, shadowOf((android.os.Vibrator) host.getSystemService(android.content.Context.VIBRATOR_SERVICE))
                .getMilliseconds());
    }

    @Test
    public void fullScreenVideoSendsCommandsToTheBed() {
        connectVideo();
        click(R.id.text_video_large);
        assertTrue(f.mWindow_conference.isAttachedToWindow());
        assertEquals(1, ((ViewGroup) view(R.id.layoutVideoS1)).getChildCount());
        click(R.id.text_light);
        assertEquals("{\"cmdType\":\"7\",\"light\":{\"mode\":\"2\",\"status\":1,\"liangdu\":0,\"index\":0}}", lastSent()[1]);
        toast("发送成功");
        click(R.id.text_yaochuang);
        assertEquals("{\"cmdType\":\"1\",\"sway\":{\"action\":\"1\",\"status\":1,\"rate\":0,\"time\":0,\"timeProgress\":0}}", lastSent()[1]);
        click(R.id.text_dazhaohu);
        assertTrue(lastSent()[1].contains("\"mode\":\"3\""));
        click(R.id.text_video_guaduan);
        assertFalse(f.mWindow_conference.isAttachedToWindow());
        assertEquals(1, ((ViewGroup) view(R.id.ll_video_view)).getChildCount());
    }

    @Test
    public void snapshotIsSavedAndUploaded() {
        connectVideo();
        click(R.id.text_video_large);
        click(R.id.text_jieping);
        String path = broadcast("ACTION_FILEUPLOAD_PICTURE").getStringExtra("path");
        assertTrue(path.endsWith("_" + babyId + ".jpg"));
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void recordingStartsAndStopsThenUploads() {
        connectVideo();
        click(R.id.text_video_large);
        click(R.id.text_luzhi);
        assertTrue(MySelfInfo.getInstance().isVideoRecording());
        assertNull(broadcast("ACTION_FILEUPLOAD_VIDEO"));
        click(R.id.text_luzhi);
        assertFalse(MySelfInfo.getInstance().isVideoRecording());
        String path = broadcast("ACTION_FILEUPLOAD_VIDEO").getStringExtra("path");
        assertTrue(path.endsWith("_" + babyId + ".avi") && new File(path).exists());
    }

    @Test
    public void commandsFromOtherScreensGoToTheBedOnlyWhileItIsOnline() {
        open(true);
        Http.await(() -> "1".equals(MySelfInfo.getInstance().getIsPadOnline()));
        host.sendBroadcast(new Intent(SmartAssistantFragment.ACTION_CMD_RECEIVER).putExtra("cmdData", "{\"cmdType\":\"6\"}"));
        toast("发送成功");
        assertEquals("{\"cmdType\":\"6\"}", lastSent()[1]);
        assertEquals(mark, lastSent()[2]);
        host.sendBroadcast(new Intent(SmartAssistantFragment.ACTION_NOTIFY_RECEIVER).putExtra("cmdData", "{\"cmdType\":\"5\"}"));
        idle();
        assertEquals("NotifySend", lastSent()[0]);
        deliver("ChairmanOffline", "", mark);
        int before = sent().size();
        host.sendBroadcast(new Intent(SmartAssistantFragment.ACTION_CMD_RECEIVER).putExtra("cmdData", "{\"cmdType\":\"6\"}"));
        idle();
        assertEquals(before, sent().size());
    }

    @Test
    public void pushedBabyChangesReload() {
        open(false);
        Session.call("bBaby/addEquipmentByMacAddress", "appCode", appCode, "bBabyId", "" + babyId, "eTypeId", "03",
                "macAddress", "00:11:22:33:44:59");
        host.sendBroadcast(new Intent(SmartAssistantFragment.ACTION_BABY_INFO_SYNC).putExtra("data",
                JsonHelper.getData("{\"msgType\":\"1\",\"babyId\":" + babyId + ",\"baby\":{\"action\":\"2.1\"}}", PayLoad.class)));
        Http.await(() -> text(R.id.text_tiwen_status).equals("体温仪未连接>"));
        Session.call("bBaby/deleteBBabyInformation", "appCode", appCode, "bBabyId", "" + babyId);
        host.sendBroadcast(new Intent(SmartAssistantFragment.ACTION_BABY_INFO_SYNC).putExtra("data",
                JsonHelper.getData("{\"msgType\":\"1\",\"babyId\":" + babyId + ",\"baby\":{\"action\":\"1.0\"}}", PayLoad.class)));
        Http.await(() -> text(R.id.title).equals("智能助手"));
    }

    @Test
    public void disconnectedSensorIsResetAfterTwoSeconds() {
        open(true);
        deliver("Notify", BODY, mark);
        host.sendBroadcast(new Intent("ACTION_BLE_DISCONNECTED").putExtra("deviceType", 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals("36.5℃", text(R.id.text_tiwen_value));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("--", text(R.id.text_tiwen_value));
        assertEquals("体温仪未绑定>", text(R.id.text_tiwen_status));
        assertEquals("120", text(R.id.text_xinlv_value));
    }

    @Test
    public void loggedOutPageIsReset() {
        open(true);
        host.sendBroadcast(new Intent(SmartAssistantFragment.ACTION_NOT_LOGINED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("智能助手", text(R.id.title));
        assertEquals(0, broadcast("ACTION_BLE_REQUEST_DISCONNECT").getIntExtra("deviceType", -1));
        assertFalse(f.isPPinited);
        assertEquals(View.VISIBLE, view(R.id.ll_bed).getVisibility());
    }

    @Test
    public void bluetoothOffOrMissingIsReported() {
        BluetoothAdapter.getDefaultAdapter().disable();
        open(false);
        Intent enable = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        f.onResume();
        toast("不支持ble");
    }
}
