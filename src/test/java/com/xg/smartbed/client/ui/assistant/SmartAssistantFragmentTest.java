/*
 * Tests SmartAssistantFragment, hosted in a plain FragmentActivity, against the test server, a
 * shadowed Bluetooth adapter and pgLibConference.current, which records outgoing messages and
 * delivers incoming ones. Helpers log in, add babies and devices through Session.call, then
 * start() adds the fragment and waits for the selected baby's devices. Tests drive the fragment
 * through clicks, broadcasts, activity results, BLE scan callbacks and conference deliveries. They
 * then read the views, started intents and sent messages.
 */
package com.xg.smartbed.client.ui.assistant;

import android.app.Activity;
import android.bluetooth.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.*;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.widget.*;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.network.volley.VolleyService;
import com.briletor.android.conference.pgLibConference;
import com.google.gson.*;
import com.renledex.pillowsdk.bluetooth.PillowHelper;
import com.xg.smartbed.*;
import com.xg.smartbed.client.bean.pushmsg.PayLoad;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartAssistantFragmentTest {

    /**
     * One reading of all three sensors; tests replace substrings to vary it, and assertReadings
     * expects heart rate 120, breathing 30, mattress battery 80%, 36.5℃ at 90% and the wet status.
     */
    static final String BODY = "{\"bodyInfo\":{\"mattress\":{\"heartRate\":120,\"breathingRate\":30,\"status\":0,"
            + "\"sleepStatus\":1,\"statusValue\":65,\"electricity\":80},\"tiwen\":{\"temperature\":36.5,\"electricity\":90},"
            + "\"niaoshi\":{\"status\":1,\"electricity\":70}}}";

    /**
     * Set by start(); the fragment and its host are rebuilt in every test.
     */
    ActivityController<FragmentActivity> controller;
    FragmentActivity host;
    SmartAssistantFragment f;
    /**
     * Set by login(); mark, the bed's onlyMark, is set only when a bed is added.
     */
    String appCode, mark;
    /**
     * Stays 0 when no baby is added, and start() then skips waiting for devices.
     */
    int babyId;

    @Before
    public void bluetoothOn() {
        // Each test starts with BLE supported and the adapter on, except where a test turns them
        // off.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        // Clears PillowHelper's static instance so each test gets a fresh one and none is carried
        // over from an earlier test.
        ReflectionHelpers.setStaticField(PillowHelper.class, "instance", null);
    }

    /** Leaves no request or timer of this test running into the next. */
    @After
    public void close() {
        VolleyService.newInstance().cancelAll();
        // Every test calls start(), so controller is set here.
        controller.destroy();
    }

    /** Logs in with a new baby "小明" (with a bed when bed is true) and opens the tab. */
    void open(boolean bed) {
        login(bed);
        start();
    }

    void login(boolean bed) {
        Session.login();
        appCode = MySelfInfo.getInstance().getAppCode();
        babyId = addBaby("小明");
        if (bed) {
            // A fresh number from Session.newMobile serves as the bed's onlyMark and later as its
            // conference peer.
            mark = Session.newMobile();
            call("bBaby/addEquipment", "onlyMark", mark);
        }
    }

    int addBaby(String name) {
        JsonObject reply = Session.call("bBaby/addBBaby", "appCode", appCode, "nickName", name);
        // The new baby's id is read from data.bBaby.bBabyId in the reply.
        return reply.getAsJsonObject("data").getAsJsonObject("bBaby").get("bBabyId").getAsInt();
    }

    void call(String tail, String... more) {
        // Puts appCode and bBabyId first, so call("x", "memberId", "7") sends appCode, code,
        // bBabyId, id, memberId, 7.
        Session.call(tail, Stream.concat(Stream.of("appCode", appCode, "bBabyId", "" + babyId), Stream.of(more)).toArray(String[]::new));
    }

    /** Opens the tab in a plain host and, when the user has babies, waits for the selected one's devices. */
    void start() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = controller.get();
        f = new SmartAssistantFragment();
        // commitNow makes the fragment's view exist as soon as this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        if (babyId > 0) {
            // Waits for the selected baby's device item to arrive from the server, then runs the
            // queued UI work.
            Http.await(() -> f.babyDeviceItem != null && f.babyDeviceItem.getbBaby() != null);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View view(int id) {
        View v = f.getView().findViewById(id);
        // Ids not found in the fragment's view are looked up in the conference window.
        return v != null ? v : f.mWindow_conference.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    int shown(int id) {
        return view(id).getVisibility();
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    String next() {
        Intent next = shadowOf(host).getNextStartedActivity();
        // Removes any prefix ending in ".Device" and every "Activity", so a
        // DeviceThermometerActivity gives "Thermometer"; returns null when nothing was started.
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.Device|Activity", "");
    }

    Intent nextForResult() {
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    List<String[]> sent() {
        return pgLibConference.current.sent;
    }

    /** The last message to the bed: "CallSend|NotifySend|MessageSend data peer". */
    String lastSent() {
        // Joins the last recorded entry with spaces.
        return String.join(" ", sent().get(sent().size() - 1));
    }

    void deliver(String act, String data, String peer) {
        // Delivers a conference event as if from the device peer, whose id carries the "_DEV_"
        // prefix.
        pgLibConference.current.deliver(act, data, "_DEV_" + peer);
        idle();
    }

    void send(String action, String data) {
        // Sends a broadcast with the command JSON in cmdData, as other screens do.
        host.sendBroadcast(new Intent(action).putExtra("cmdData", data));
        idle();
    }

    static Intent broadcast(String action) {
        Intent last = null;
        // Keeps the latest broadcast with the given action, or null when none was sent.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            last = action.equals(i.getAction()) ? i : last;
        }
        return last;
    }

    static void toast(String text) {
        // Waits until the latest toast shows the given text.
        Http.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    void assertReadings() {
        // Expects the values in BODY plus a duration of one minute.
        assertEquals("120 30 正常卧床 卧床 持续时间:\n00小时01分 80% 36.5℃ 90% 尿湿", String.join(" ", text(R.id.text_xinlv_value),
                text(R.id.text_huxi_value), text(R.id.text_sleep_status), text(R.id.text_shuimian_value),
                text(R.id.text_shuimian_time_value), text(R.id.text_device_battery), text(R.id.text_tiwen_value),
                text(R.id.text_tiwen_battery), text(R.id.text_niaoshi_value)));
        // With readings shown, the mattress add panel is hidden.
        assertEquals(View.GONE, shown(R.id.rl_mattress_add));
    }

    @Test
    public void babiesAreListedAndPickingOneLoadsItsDevices() {
        login(false);
        int first = babyId;
        babyId = addBaby("二宝");
        start();
        // The last baby added, 二宝, is selected, and "(管)" follows the name of a baby the user
        // manages. With no bed bound, the bed panel asks for the tablet QR code.
        assertEquals("二宝(管) 床垫未绑定> 扫描平板二维码添加婴儿床 " + babyId, text(R.id.title) + " " + text(R.id.text_mattress_status)
                + " " + text(R.id.text_bed_add) + " " + MySelfInfo.getInstance().getCurrentBabyId());
        click(R.id.title);
        ListView list = (ListView) f.popupWindow.getContentView().findViewById(R.id.listView);
        for (int i = 0; i < 2; i++) { // only the baby shown is marked
            // Of the two babies, only index 1, the one shown, has its current marker visible.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, f.adapter.getView(i, null, list).findViewById(R.id.text_baby_current).getVisibility());
        }
        // Picking index 0 switches to the first baby and reloads its devices.
        list.performItemClick(null, 0, 0);
        Http.await(() -> f.babyDeviceItem.getbBaby().getbBabyId() == first);
        assertEquals("小明(管) " + first, text(R.id.title) + " " + MySelfInfo.getInstance().getCurrentBabyId());
    }

    @Test
    public void addButtonOpensAddBabyAndReloads() {
        Session.login();
        appCode = MySelfInfo.getInstance().getAppCode();
        start();
        // With no baby, the add button shows and the title stays "智能助手".
        Http.await(() -> shown(R.id.topRightButton) == View.VISIBLE);
        assertEquals("智能助手", text(R.id.title));
        click(R.id.topRightButton);
        Intent add = nextForResult();
        assertTrue(add.getComponent().getClassName().endsWith(".AddDeviceWithBabyActivity"));
        // Adds the baby on the server directly, so RESULT_OK only has to trigger a reload.
        addBaby("小红");
        shadowOf(host).receiveResult(add, Activity.RESULT_OK, null);
        Http.await(() -> text(R.id.title).equals("小红(管)"));
    }

    @Test
    public void scannedBedQrCodeAddsTheBed() {
        open(false);
        click(R.id.ll_bed);
        // A scan result without the expected form only shows a toast and adds no bed.
        shadowOf(host).receiveResult(nextForResult(), Activity.RESULT_OK, new Intent().putExtra("result", "http://example.com"));
        toast("请扫描平板中的二维码");
        assertNull(f.babyDeviceItem.geteBabyBed());
        click(R.id.ll_bed);
        Intent scan = nextForResult();
        assertTrue(scan.getComponent().getClassName().endsWith(".MipcaCaptureActivity"));
        String qr = Session.newMobile();
        // A result carrying a qrCode parameter binds a bed whose onlyMark is that code.
        shadowOf(host).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "callback://xiaoguai?qrCode=" + qr));
        toast("添加设备成功,请重启平板");
        Http.await(() -> f.babyDeviceItem.geteBabyBed() != null);
        assertEquals(qr, f.babyDeviceItem.geteBabyBed().getOnlyMark());
        assertEquals("婴儿床未连接", text(R.id.text_bed_add));
    }

    /** Taps an add panel, lets the scan find the devices {address, name, scan record} and picks the one listed. */
    void scanAndPick(int panel, String[][] found) {
        click(panel);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Waits until the tapped panel has started an LE scan.
        Http.await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        for (String[] d : found) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(d[0]);
            shadowOf(device).setName(d[1]);
            for (BluetoothAdapter.LeScanCallback c : shadowOf(adapter).getLeScanCallbacks()) {
                // Every device is reported to every registered callback with RSSI -40. ISO-8859-1
                // turns each char of the record into one byte.
                c.onLeScan(device, -40, d[2].getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        idle();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Exactly one of the reported devices must be listed; that one is picked.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        toast("添加设备成功");
    }

    @Test
    public void sensorsAreAddedFromTheScan() {
        open(false);
        // Of two mattresses reported, only the one listed gets bound, with onlyMark P1-ABCDEFGHIJ.
        scanAndPick(R.id.rl_mattress_add, new String[][]{{"00:11:22:33:44:55", "M", "\r\u00ffP1ABCDEFGHIJ"},
                {"00:11:22:33:44:56", "M", "\r\u00ffQ1ABCDEFGHIJ"}});
        Http.await(() -> text(R.id.text_mattress_status).equals("床垫未连接>"));
        assertEquals("P1-ABCDEFGHIJ", f.babyDeviceItem.geteMattress().getOnlyMark());
        // Of the two thermometers reported, T100 is bound, and its address becomes its onlyMark.
        scanAndPick(R.id.rl_tiwenyi_add, new String[][]{{"00:11:22:33:44:57", "T100", ""}, {"00:11:22:33:44:58", "H100", ""}});
        Http.await(() -> text(R.id.text_tiwen_status).equals("体温仪未连接>"));
        assertEquals("00:11:22:33:44:57", f.babyDeviceItem.geteThermometer().getOnlyMark());
    }

    @Test
    public void memberIsShownTheDataScreensInsteadOfAdding() {
        login(false);
        // A second login makes a new user. The invitation is still sent with the first user's
        // appCode, so the new user becomes a member.
        Session.login();
        call("bBaby/invitationBBabyBMember2", "memberId", MySelfInfo.getInstance().getSysUserid());
        start();
        // A member's title has no "(管)".
        assertEquals("小明", text(R.id.title));
        String opened = "";
        for (int id : new int[]{R.id.rl_mattress_add, R.id.rl_tiwenyi_add, R.id.rl_niaoshiyi_add, R.id.ll_bed}) {
            click(id);
            opened += next() + " ";
        }
        // Members get the data screens instead of adding devices, and the bed panel opens nothing.
        assertEquals("MattressExceptionData TiwenExceptionData WetExceptionData null ", opened);
    }

    @Test
    public void deviceScreensOpenFromTheTab() {
        open(false);
        String opened = "";
        for (int id : new int[]{R.id.rl_tiwen, R.id.rl_niaoshi, R.id.rl_tabItem1, R.id.rl_tabItem3, R.id.btn_entertainment,
                R.id.btn_yaochuang, R.id.btn_qingjingmoshi, R.id.btn_dengguang}) {
            click(id);
            opened += next() + " ";
        }
        assertEquals("Thermometer WetInstrument MattressDynamicData MattressSleep MediaMusic BedShake Profiles Lighting ", opened);
        click(R.id.btn_xiangce);
        Intent album = shadowOf(host).getNextStartedActivity();
        // The album receives the selected baby's device item.
        assertEquals(babyId, (int) ((BabyDeviceItem) album.getSerializableExtra("data")).getbBaby().getbBabyId());
        click(R.id.topBackButtonLayout);
        Intent manage = nextForResult();
        assertTrue(manage.getComponent().getClassName().endsWith(".DeviceManagementActivity"));
        call("bBaby/updateEquipment", "nickName", "明明");
        // The management screen's result code 110 triggers a reload, which shows the new nickname.
        shadowOf(host).receiveResult(manage, 110, null);
        Http.await(() -> text(R.id.title).equals("明明(管)"));
    }

    @Test
    public void bedReadingsAreShownUntilTheSensorDisconnects() {
        open(true);
        // A Message from another peer with heart rate 99 is ignored; only the Notify from the
        // bed's peer is shown.
        deliver("Message", BODY.replace("120", "99"), "13900000000");
        deliver("Notify", BODY, mark);
        assertReadings();
        String[][] cases = {{"\"status\":0", "\"status\":5", "离床"}, {"\"status\":0", "\"status\":6", "翻身"},
                {"\"sleepStatus\":1", "\"sleepStatus\":0", "离床"}, {"\"statusValue\":65", "\"statusValue\":65,\"bodyMoving\":1", "体动"}};
        for (String[] c : cases) {
            deliver("Message", BODY.replace(c[0], c[1]), mark);
            assertEquals(c[2], text(R.id.text_sleep_status));
        }
        // After the body-moving case, the heart rate field shows "体动" too.
        assertEquals("体动", text(R.id.text_xinlv_value));
        host.sendBroadcast(new Intent("ACTION_BLE_DISCONNECTED").putExtra("deviceType", 2));
        // deviceType 2 clears the thermometer only after a delay. After 1900 ms it still shows,
        // and after 2100 ms in all it is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals("36.5℃", text(R.id.text_tiwen_value));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("-- 体温仪未绑定> 体动", text(R.id.text_tiwen_value) + " " + text(R.id.text_tiwen_status) + " " + text(R.id.text_xinlv_value));
    }

    @Test
    public void adminSharesTheReadingsOfHisPhoneWithTheMembers() {
        String member = Session.login(), memberId = MySelfInfo.getInstance().getSysUserid();
        login(false);
        call("bBaby/invitationBBabyBMember2", "memberId", memberId);
        start();
        // Starting as admin broadcasts the baby's device config.
        Http.await(() -> broadcast("ACTION_DEVICE_CONFIG_UPDATE") != null);
        assertEquals(babyId, (int) ((BabyDeviceItem) broadcast("ACTION_DEVICE_CONFIG_UPDATE").getSerializableExtra("data")).getbBaby().getbBabyId());
        MySelfInfo.getInstance().setBodyInfo(JsonParser.parseString(BODY).getAsJsonObject().get("bodyInfo").toString());
        // Setting bodyInfo on the admin's phone makes the fragment send it as a MessageSend to the
        // member's peer, the third field of the entry.
        Http.await(() -> sent().stream().anyMatch(s -> s[0].equals("MessageSend") && s[2].equals(member)));
        Http.await(() -> text(R.id.text_xinlv_value).equals("120"));
        assertReadings();
    }

    /** Connect: the request goes to the tablet, which accepts; the video opens in the panel. */
    void connectVideo() {
        open(true);
        click(R.id.text_video_connect);
        // The request carries eventId 1; the tablet's reply with eventId 0 means accepted.
        assertEquals("CallSend {\"cmdType\":\"3\",\"group\":{\"eventId\":\"1\"}} " + mark, lastSent());
        deliver("Message", "{\"cmdType\":\"3\",\"group\":{\"eventId\":\"0\"}}", mark);
        assertEquals(1, ((ViewGroup) view(R.id.ll_video_view)).getChildCount());
    }

    @Test
    public void videoConnectsUnlocksAndDisconnects() {
        connectVideo();
        assertEquals(View.GONE, shown(R.id.img_baby_video));
        View slider = view(R.id.slideUnlockView);
        // Gives the slider a width of 400 px, then drags from x 10 to x 400 at y 25.
        slider.layout(0, 0, 400, 50);
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 25, 0));
        }
        // A full slide vibrates for 100 ms.
        assertEquals(100, shadowOf((Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        click(R.id.text_video_disconnect);
        assertEquals(0, ((ViewGroup) view(R.id.ll_video_view)).getChildCount());
        assertEquals(View.VISIBLE, shown(R.id.img_baby_video));
    }

    @Test
    public void fullScreenVideoSendsCommandsAndSavesSnapshotsAndRecordings() {
        connectVideo();
        click(R.id.text_video_large);
        // Full screen moves the video into the large layout.
        assertEquals(1, ((ViewGroup) view(R.id.layoutVideoS1)).getChildCount());
        click(R.id.text_light);
        assertEquals("CallSend {\"cmdType\":\"7\",\"light\":{\"mode\":\"2\",\"status\":1,\"liangdu\":0,\"index\":0}} " + mark, lastSent());
        toast("发送成功");
        click(R.id.text_yaochuang);
        assertTrue(lastSent().contains("{\"cmdType\":\"1\",\"sway\":{\"action\":\"1\",\"status\":1,"));
        click(R.id.text_dazhaohu);
        assertTrue(lastSent().contains("\"sway\":{\"mode\":\"3\""));
        click(R.id.text_jieping);
        // The snapshot is saved to a file, announced with its path in an upload broadcast.
        assertTrue(new File(broadcast("ACTION_FILEUPLOAD_PICTURE").getStringExtra("path")).length() > 0);
        click(R.id.text_luzhi);
        // The first click starts recording and the second stops it.
        click(R.id.text_luzhi);
        String video = broadcast("ACTION_FILEUPLOAD_VIDEO").getStringExtra("path");
        // The recording's name ends with the baby id and ".avi".
        assertTrue(video.endsWith("_" + babyId + ".avi") && new File(video).length() > 0);
        click(R.id.text_video_guaduan);
        assertFalse(f.mWindow_conference.isAttachedToWindow());
        // Hanging up closes the full-screen window and puts the video back in the panel.
        assertEquals(1, ((ViewGroup) view(R.id.ll_video_view)).getChildCount());
    }

    @Test
    public void bedOnlineShowsTheVideoPanelAndTakesTheCommandsOfOtherScreens() {
        open(true);
        // With a bed bound, the add-bed panel is hidden.
        assertEquals(View.GONE, shown(R.id.ll_bed));
        send(SmartAssistantFragment.ACTION_CMD_RECEIVER, "{\"cmdType\":\"6\"}");
        toast("发送成功");
        assertEquals("CallSend {\"cmdType\":\"6\"} " + mark, lastSent());
        send(SmartAssistantFragment.ACTION_NOTIFY_RECEIVER, "{\"cmdType\":\"5\"}");
        // Notify commands are sent with an empty peer, hence the trailing space.
        assertEquals("NotifySend {\"cmdType\":\"5\"} ", lastSent());
        deliver("ChairmanOffline", "", mark);
        assertEquals(View.GONE, shown(R.id.ll_video));
        int before = sent().size();
        send(SmartAssistantFragment.ACTION_CMD_RECEIVER, "{\"cmdType\":\"6\"}");
        // Once the bed goes offline the video panel hides, and commands are no longer sent.
        assertEquals(before, sent().size());
    }

    void push(String action) {
        // Wraps a sync message for the current baby, parsed into PayLoad, in the sync broadcast.
        host.sendBroadcast(new Intent(SmartAssistantFragment.ACTION_BABY_INFO_SYNC).putExtra("data", JsonHelper.getData(
                "{\"msgType\":\"1\",\"babyId\":" + babyId + ",\"baby\":{\"action\":\"" + action + "\"}}", PayLoad.class)));
    }

    @Test
    public void pushedBabyChangesReload() {
        open(false);
        call("bBaby/addEquipmentByMacAddress", "eTypeId", "03", "macAddress", "00:11:22:33:44:59");
        // Action "2.1" reloads the devices after a thermometer was added by MAC address.
        push("2.1");
        Http.await(() -> text(R.id.text_tiwen_status).equals("体温仪未连接>"));
        call("bBaby/deleteBBabyInformation");
        // Action "1.0" reloads after the baby was deleted, so the tab falls back to its default
        // title.
        push("1.0");
        Http.await(() -> text(R.id.title).equals("智能助手"));
    }

    @Test
    public void loggedOutPageIsReset() {
        open(true);
        host.sendBroadcast(new Intent(SmartAssistantFragment.ACTION_NOT_LOGINED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("智能助手", text(R.id.title));
        // Logging out asks for every BLE device to disconnect with deviceType 0, and resets the
        // title and isPPinited.
        assertEquals(0, broadcast("ACTION_BLE_REQUEST_DISCONNECT").getIntExtra("deviceType", -1));
        assertFalse(f.isPPinited);
    }

    @Test
    public void bluetoothOffOrMissingIsReported() {
        BluetoothAdapter.getDefaultAdapter().disable();
        open(false);
        // With the adapter off, the fragment asks to enable Bluetooth.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, nextForResult().getAction());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        // Without BLE support, onResume shows the "不支持ble" toast.
        f.onResume();
        toast("不支持ble");
    }
}
