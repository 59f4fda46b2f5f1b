/*
 * Creates TaskService as a Robolectric service against Session's stub server and fake BLE devices,
 * and checks each job by what it leaves behind: preferences, files, server queries, pushes, toasts
 * and broadcasts. start() logs in a new user, adds a baby on the server, stores its id and a
 * per-test client id in MySelfInfo, turns on BLE support, builds a mattress whose id embeds the
 * baby id, and starts recording broadcasts in seen. All of this happens before the service is
 * created. Tests bind devices with configure(), connect them, and wait with await(), which also
 * moves the main looper's clock forward. stop() destroys the service after each test.
 */
package com.xg.smartbed.client.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.base.bluetooth.FakeBleDevice;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.util.EnvironmentShare;
import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.StringUtils;
import com.google.gson.JsonObject;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgRawDataResponse;
import com.renledex.pillowsdk.bluetooth.FakeMattress;
import com.xg.smartbed.Http;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each job of the background service, started as MainActivity starts it, on the stand-in server and fake BLE devices. */
@RunWith(RobolectricTestRunner.class)
public class TaskServiceTest {
    static final String FFF0 = "0000fff0-0000-1000-8000-00805f9b34fb";
    static final String TODAY = LocalDate.now().toString();

    ServiceController<TaskService> controller;
    TaskService service;
    MySelfInfo me;
    SharedPreferencesUtil prefs;
    FakeMattress mattress;
    /**
     * Unique per test, so a push found for this id came from this run.
     */
    String cid = "cid" + System.nanoTime();
    int babyId;
    final List<Intent> seen = new ArrayList<>();

    @Before
    public void start() {
        Session.login();
        me = MySelfInfo.getInstance();
        // The baby is 100 days old; its server id also goes into the mattress id, the sensor
        // addresses and the health file names.
        babyId = call("bBaby/addBBaby", "nickName", "小宝", "birthday", LocalDate.now().minusDays(100).toString())
                .getAsJsonObject("bBaby").get("bBabyId").getAsInt();
        me.setCurrentBabyId("" + babyId);
        me.setCid(cid);
        me.writeToCache();
        prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // For example, babyId 42 gives the id "P1-0000000042".
        mattress = new FakeMattress(String.format("P1-%010d", babyId));
        IntentFilter heard = new IntentFilter(TaskService.ACTION_BLE_DISCONNECTED);
        // Hears disconnects, mattress refreshes, collect status, upgrade progress and notify
        // broadcasts. The receiver is registered before the service exists, so no early broadcast
        // is missed.
        for (String a : new String[]{TaskService.ACTION_REFRESH_DATA_MATTRESS, TaskService.ACTION_DEVICE_MATTRESS_COLLECT_STATUS,
                TaskService.ACTION_DEVICE_BLE_UPGRADE_PROGRESS, "ACTION_NOTIFY_RECEIVER"}) {
            heard.addAction(a);
        }
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                seen.add(intent);
            }
        }, heard, Context.RECEIVER_NOT_EXPORTED);
        controller = Robolectric.buildService(TaskService.class).create();
        service = controller.get();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    /** Awaits a condition while the service's delayed posts (on the fake clock) come due. */
    static void await(BooleanSupplier done) {
        Http.await(() -> {
            // Each poll moves the looper's fake clock forward by 100 ms, so a post delayed by 5 s
            // runs after about 50 polls; Http.await on its own only idles and never advances the
            // clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** A call to the server as this user about this baby; its data, or the reply if it has none. */
    JsonObject call(String tail, String... keyValues) {
        // Puts appCode and bBabyId first; with two caller pairs, kv holds 8 entries and the
        // caller's sit at indexes 4 to 7.
        String[] kv = Arrays.copyOf(new String[]{"appCode", me.getAppCode(), "bBabyId", "" + babyId}, keyValues.length + 4);
        System.arraycopy(keyValues, 0, kv, 4, keyValues.length);
        JsonObject reply = Session.call(tail, kv);
        // Unwraps "data" only when it is an object; otherwise the whole reply is returned, so
        // callers can still search its text.
        return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : reply;
    }

    /** Whether the server pushed this alert to that client id. */
    static boolean pushed(String to, String action) {
        // Searches the stub's push record as text for the action in its JSON form.
        return Session.call("stub/push", "cId", to).toString().contains("\"action\":\"" + action + "\"");
    }

    String shown() {
        // Empty text when nothing is shown yet, so contains() checks just return false.
        return Objects.toString(me.getBodyInfo(), "");
    }

    void send(Intent intent) {
        service.sendBroadcast(intent);
    }

    /** Binds the devices to the baby on the server and hands the baby's device list to the service, as the assistant tab does. */
    void configure(int kind, FakeBleDevice d) {
        // The mattress is bound by its id, every other device by its name.
        call("bBaby/addEquipment", "eTypeId", "" + kind, "macAddress", d.device.getAddress(),
                "onlyMark", d == mattress.ble ? mattress.id : d.device.getName());
        BabyDeviceItem item = JsonHelper.getData(call("bBaby/queryEquipmentList").toString(), BabyDeviceItem.class);
        // The 36 to 37.5 range is set on the list before it reaches the service; the fever test's
        // 38.5 lies above the maximum.
        item.getbBaby().setThermometerMinimum(36f);
        item.getbBaby().setThermometerMaximum(37.5f);
        send(new Intent(TaskService.ACTION_DEVICE_CONFIG_UPDATE).putExtra("data", item));
    }

    /** A thermometer ("T…") or wet sensor ("H…") of this baby's, bound and connected. */
    FakeBleDevice connectSensor(int kind, String name) {
        // The address carries the kind and the two low bytes of the baby id: kind 3 with babyId
        // 300 gives D0:00:00:03:01:2C, named "T300".
        FakeBleDevice sensor = new FakeBleDevice(String.format("D0:00:00:%02X:%02X:%02X", kind, babyId >> 8 & 0xFF, babyId & 0xFF),
                name + babyId, FFF0, FFF0.replace("fff0", "fff3"), FFF0, FFF0.replace("fff0", "fff4"));
        configure(kind, sensor);
        // The fake completes a connection only after the service has opened a GATT on it.
        await(() -> sensor.gatt != null);
        sensor.connect();
        return sensor;
    }

    void connectMattress() {
        configure(2, mattress.ble);
        // The service finds the mattress by scanning, so advertising before a scan callback exists
        // would go unheard.
        await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        mattress.advertise();
        await(() -> mattress.ble.gatt != null);
        mattress.ble.connect();
        // The connection counts as ready once the mattress has received a notice request (type 6)
        // with item type 0.
        await(() -> mattress.asked(6, 0));
    }

    boolean heard(String action, String extra, int value) {
        // -1 is the default for a missing extra, so heard(action) with extra "" and value -1
        // matches any intent with that action.
        return seen.stream().anyMatch(i -> action.equals(i.getAction()) && i.getIntExtra(extra, -1) == value);
    }

    boolean heard(String action) {
        return heard(action, "", -1);
    }

    static File file(File dir, String name, String text) throws IOException {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void musicListsAreCachedForTheDay() {
        // The lists are cached under keys "12", "10" and "3"; key "3" also carries today's date.
        await(() -> prefs.getData("12").contains("Goldilocks") && prefs.getData("10").contains("小兔子乖乖"));
        assertTrue(prefs.getData("3").contains("三字经"));
        assertTrue(prefs.getData("3").contains(TODAY));
    }

    @Test
    public void clientIdIsPostedAtStartAndWhenAsked() {
        // at start: Welcome's broadcast after the auto-login went out before MainActivity started the service
        String alert = "{babyId:" + babyId + ",bodyInfo:{action:'6.1'}}";
        // Each poll reports the alert again. A push to cid shows the service posted this client id
        // at start.
        await(() -> call("equipamentEception/appear", "dataSource", alert) != null && pushed(cid, "6.1"));
        me.setCid("new" + cid);
        // After the id changes, this request has the service post the new one, and pushes then
        // reach it.
        send(new Intent(TaskService.ACTION_UPLOAD_PUSH_CID));
        await(() -> call("equipamentEception/appear", "dataSource", alert) != null && pushed("new" + cid, "6.1"));
    }

    @Test
    public void deviceConfigFetchesTheMattressFirmware() {
        // The file is deleted first, so a 32-byte file proves a new download for edition 1.2.
        File firmware = new File(EnvironmentShare.getFirmWare(), "XG_mattress_1.2.bin");
        firmware.delete();
        configure(2, mattress.ble);
        await(() -> firmware.length() == 32 && prefs.getData("MATTRESS_FIRMWARE").contains("\"edition\":\"1.2\""));
    }

    @Test
    public void mattressReportIsShownAsHeartBreathAndSleep() {
        connectMattress();
        mattress.report(30, 120, 0, 1, 0);
        await(() -> shown().contains("\"heartRate\":120"));
        JsonObject m = JsonHelper.getData(shown(), JsonObject.class).getAsJsonObject("mattress");
        assertEquals(30, m.get("breathingRate").getAsInt());
        assertEquals(1, m.get("sleepStatus").getAsInt());
        // Battery 80 and version 1.02 are the fake mattress's answers to its power and version
        // requests.
        assertEquals(80, m.get("electricity").getAsInt());
        assertEquals("1.02", me.getMattressVersion());
        mattress.report(30, 125, 0, 0, 1);
        // The wake flag turns sleepStatus to 2 and brings a "1.2" alert push.
        await(() -> shown().contains("\"sleepStatus\":2") && pushed(cid, "1.2"));
    }

    @Test
    public void mattressWaveformAndHistoryFollowTheRawStream() {
        connectMattress();
        // mdSleepAllTime 2 matches the two history records the fake mattress returns.
        await(() -> mattress.asked(6, 2) && shown().contains("\"mdSleepAllTime\":2"));
        MsgRawDataResponse raw = new MsgRawDataResponse();
        raw.values = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        mattress.send(1, 29, raw, 0);
        await(() -> heard(TaskService.ACTION_REFRESH_DATA_MATTRESS));
        // Ten raw values give a 30-byte file, three bytes per value.
        assertEquals(30, new File(EnvironmentShare.getHealthRaw(), "raw_" + TODAY + "_" + babyId + ".bat").length());
        assertTrue(prefs.getData("summary_info").contains(mattress.id));
    }

    @Test
    public void thermometerReadingIsShownAndAFeverAlerted() {
        FakeBleDevice thermometer = connectSensor(3, "T");
        // The reading is sent only after the service has written A1B3 to the thermometer.
        await(() -> thermometer.written.contains("A1B3"));
        thermometer.notify(new byte[]{90, 38, 50});
        await(() -> shown().contains("\"temperature\":38.5"));
        // 38.5 is above the 37.5 maximum set in configure(), so status 1 and a "4.1" push follow.
        assertTrue(shown().contains("\"status\":1"));
        await(() -> pushed(cid, "4.1"));
    }

    /** One wet-sensor reading: humidity and temperature as the sensor's raw 16-bit values. */
    static byte[] wet(double celsius, double humidity) {
        // Inverts the code's conversion: humidity 60 gives h = 71 * 65536 / 125 = 37224, sent as
        // bytes 145 and 104.
        int h = (int) ((humidity + 11) * 65536 / 125), t = (int) ((celsius + 46.85) * 65536 / 175.72);
        return new byte[]{(byte) (h >> 8), (byte) h, (byte) (t >> 8), (byte) t};
    }

    @Test
    public void wetDiaperIsRecordedAndAlerted() {
        FakeBleDevice sensor = connectSensor(4, "H");
        await(() -> sensor.written.contains("A1B6"));
        // One dry reading, then eight at 98 % humidity, before the "5.1" push is awaited.
        sensor.notify(wet(30, 60));
        for (int i = 0; i < 8; i++) {
            sensor.notify(wet(33.5, 98));
        }
        await(() -> pushed(cid, "5.1"));
        await(() -> call("data/queryTWet", "date", TODAY).toString().contains(TODAY));
        // The NIAOSHI_TIME entry starts with today's date and the baby id.
        assertTrue(prefs.getData("NIAOSHI_TIME").startsWith("_" + TODAY + "|" + babyId + "|"));
    }

    @Test
    public void healthFilesAreUploadedAndImported() throws IOException {
        String tail = "_" + TODAY + "_" + babyId;
        // Names end in the date and baby id; after the upload the service has deleted each file,
        // and the server reports the 38.5 temperature and heart rate 150.
        File bh = file(EnvironmentShare.getHealthHBFileDir(), "bh" + tail + ".txt", "09:00:00 150 50 1 1 1\n");
        File t = file(EnvironmentShare.getHealthTFileDir(), "t" + tail + ".txt", "09:00:15 38.5 1\n");
        File raw = file(EnvironmentShare.getHealthRaw(), "raw" + tail + ".bat", "raw");
        File crash = file(EnvironmentShare.getLogDir(), "android_crash_mobile_1.log", "crash");
        send(new Intent(TaskService.ACTION_HEALTH_DATA_UPLOAD));
        await(() -> !bh.exists() && !t.exists() && !raw.exists() && !crash.exists()
                && call("data/queryTTemperature", "date", TODAY).toString().contains("38.5")
                && call("data/queryTHeartrateBreathing", "date", TODAY).toString().contains("\"heartrate\":150"));
    }

    @Test
    public void recordedAudioIsUploadedToTheAlbum() throws IOException {
        File audio = file(EnvironmentShare.getFamilyMediaAudio(), "a1.wav", "RIFF");
        send(new Intent(TaskService.ACTION_FILEUPLOAD_AUDIO).putExtra("path", audio.getPath()).putExtra("name", "宝宝的歌"));
        await(() -> call("multimedia/query", "methods", "audio").toString().contains("宝宝的歌"));
        // A notify broadcast follows the upload, and the recorded file is removed.
        await(() -> heard("ACTION_NOTIFY_RECEIVER"));
        assertFalse(audio.exists());
    }

    @Test
    public void videoAndItsThumbnailAreUploadedToTheAlbum() throws IOException {
        prefs.SaveData("BEDINFO", call("bBaby/queryEquipmentList").toString());
        File video = file(EnvironmentShare.getFamilyMediaVideo(), "v1.avi", "RIFF");
        // The shadow needs size, duration and a frame for this path to make a thumbnail; the album
        // entry is expected under the name v1.jpg.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        send(new Intent(TaskService.ACTION_FILEUPLOAD_VIDEO).putExtra("path", video.getPath()));
        await(() -> call("multimedia/query", "methods", "video").toString().contains("v1.jpg"));
    }

    @Test
    public void pictureIsUploadedToTheAlbum() throws IOException {
        prefs.SaveData("BEDINFO", call("bBaby/queryEquipmentList").toString());
        File picture = file(EnvironmentShare.getFamilyMediaPhoto(), "p1.jpg", "JFIF");
        send(new Intent(TaskService.ACTION_FILEUPLOAD_PICTURE).putExtra("path", picture.getPath()));
        // The stored URL ends in the picture's file name.
        await(() -> call("multimedia/query", "methods", "picture").toString().contains("babyhealth-img.oss-cn-shenzhen.aliyuncs.com/p1.jpg"));
    }

    @Test
    public void dataSyncCachesTheBabysOwnAudio() {
        // The audio is added on the server, and a data sync caches it under key "4".
        call("multimedia/add", "methods", "audio", "dataList", "[{name:'妈妈唱的歌',url:'https://babyhealth-audio.oss-cn-shenzhen.aliyuncs.com/m.wav',bBabyId:" + babyId + "}]");
        send(new Intent(TaskService.ACTION_DEVICE_DATA_SYNC));
        await(() -> StringUtils.isNotEmpty(prefs.getData("4")) && prefs.getData("4").contains("妈妈唱的歌"));
    }

    @Test
    public void mattressFirmwareIsUpgradedAfterCollectingStops() {
        File firmware = new File(EnvironmentShare.getFirmWare(), "XG_mattress_1.2.bin");
        connectMattress();
        // The firmware download started by binding the mattress in connectMattress() must finish
        // first.
        await(firmware::exists);
        // The first request stops collecting, which is seen as a collect-status broadcast; the
        // second one runs the upgrade to 100.
        send(new Intent(TaskService.ACTION_DEVICE_BLE_UPGRADE));
        await(() -> heard(TaskService.ACTION_DEVICE_MATTRESS_COLLECT_STATUS));
        send(new Intent(TaskService.ACTION_DEVICE_BLE_UPGRADE));
        await(() -> heard(TaskService.ACTION_DEVICE_BLE_UPGRADE_PROGRESS, "data", 100));
    }

    @Test
    public void upgradeWithoutTheMattressIsRefused() {
        send(new Intent(TaskService.ACTION_DEVICE_BLE_UPGRADE));
        // No mattress is connected, so the request ends in a toast.
        await(() -> "请先连接上上床垫".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void disconnectRequestDropsTheThermometer() {
        FakeBleDevice thermometer = connectSensor(3, "T");
        await(thermometer::isConnected);
        send(new Intent(TaskService.ACTION_BLE_REQUEST_DISCONNECT).putExtra("deviceType", 2));
        // Dropping the thermometer is announced as a disconnect with deviceType 2.
        await(() -> !thermometer.isConnected() && heard(TaskService.ACTION_BLE_DISCONNECTED, "deviceType", 2));
    }

    @Test
    public void logoutDisconnectsEveryDevice() {
        FakeBleDevice thermometer = connectSensor(3, "T");
        await(thermometer::isConnected);
        send(new Intent("ACTION_NOT_LOGINED"));
        // Logout brings disconnect broadcasts for deviceType 1 and deviceType 3.
        await(() -> !thermometer.isConnected() && heard(TaskService.ACTION_BLE_DISCONNECTED, "deviceType", 1)
                && heard(TaskService.ACTION_BLE_DISCONNECTED, "deviceType", 3));
    }
}
