/*
 * Checks how PillowHelper encodes requests and decodes reports, using a FakeMattress over
 * Robolectric's Bluetooth shadows. connect() builds a fresh mattress, points the device at its
 * address and id, connects, and waits for the CONNECT_DEVICE result. The one realtime callback
 * stores each method's result in results and each report in reports. Tests wait on a result with
 * Http.await before reading what the mattress decoded or sent.
 */
package com.renledex.pillowsdk.bluetooth;

import com.renledex.pillowsdk.bluetooth.DataPacket.MsgLoginRequest;
import com.renledex.pillowsdk.domain.BleDevice;
import com.renledex.pillowsdk.domain.RealTimeData;
import com.renledex.pillowsdk.interfs.Method;
import com.renledex.pillowsdk.interfs.RealtimeDataCallback;
import com.renledex.pillowsdk.util.SleepUtil;
import com.xg.smartbed.Http;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** The packet rules, through PillowHelper on a mattress over Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class DataPacketTest {

    FakeMattress mattress;
    PillowHelper helper;
    BleDevice device = new BleDevice();
    final Map<Method, Object> results = new ConcurrentHashMap<>();
    final List<RealTimeData> reports = new CopyOnWriteArrayList<>();
    final RealtimeDataCallback realtime = new RealtimeDataCallback() {
        public void onResult(Method m, Object result) {
            results.put(m, result);
        }

        public void handleRealtimeData(RealTimeData data) {
            reports.add(data);
        }
    };

    @Before
    public void connect() {
        // Creating the FakeMattress clears PillowHelper's static instance, so the getInstance call
        // below builds a helper for this test's Application.
        mattress = new FakeMattress("P1-0123456789");
        helper = PillowHelper.getInstance(RuntimeEnvironment.getApplication());
        device.address = mattress.ble.device.getAddress();
        device.deviceId = mattress.id;
        helper.connDevice(device, realtime);
        // The fake link only completes when told, after connDevice has started it.
        mattress.ble.connect();
        Http.await(() -> results.containsKey(Method.CONNECT_DEVICE));
    }

    @Test
    public void aRequestDecodesToTheFieldsPillowHelperPutIn() {
        helper.loginDevice(device, 42, realtime);
        Http.await(() -> results.containsKey(Method.LOGIN));

        // The login is the first request the mattress decoded: head type 2, message type 0, with
        // the device id, the sync time in seconds, a field layout and two infos.
        DataPacket login = mattress.requests.get(0);
        MsgLoginRequest r = (MsgLoginRequest) login.msg.content;
        assertEquals(true, results.get(Method.LOGIN));
        assertEquals(2, login.head.type);
        assertEquals(0, login.msg.type);
        assertEquals(mattress.id, new String(r.nope));
        // The sync time may differ from now by up to 5 seconds.
        assertEquals(System.currentTimeMillis() / 1000, r.syncTime, 5);
        assertEquals(3, r.desc.descs[1].type);
        assertEquals(42, r.infos[0]);
        // The time zone goes out in seconds: for example 8 hours gives 8 * 3600 = 28800.
        assertEquals((int) (SleepUtil.getTimeZone() * 3600), r.infos[1]);
    }

    @Test
    public void aMattressReportBecomesHeartRateBreathRateAndSleepState() {
        helper.seeRealtimeData(realtime);
        Http.await(() -> results.containsKey(Method.SEE_REALTIME_DATA));
        // Arguments run breath, heart, status, sleep, wake: the first report sets the sleep flag,
        // the second the wake flag.
        mattress.report(28, 131, 0, 1, 0);
        mattress.report(30, 125, 0, 0, 1);

        // No wait is used here; both reports are expected to be in the list as soon as report()
        // returns.
        assertEquals(2, reports.size());
        assertEquals(28, reports.get(0).breathRate);
        assertEquals(131, reports.get(0).heartRate);
        assertEquals(1, reports.get(0).sleepFlag);
        assertEquals(1, reports.get(1).wakeFlag);
    }

    @Test
    public void aBadHeaderOrLengthIsDropped() {
        helper.seeRealtimeData(realtime);
        Http.await(() -> results.containsKey(Method.SEE_REALTIME_DATA));
        DataPacket.MsgRealUpReport r = new DataPacket.MsgRealUpReport();
        r.desc = FakeMattress.desc(0, 1);
        r.values = new int[][]{{20, 100}};
        byte[] badHead = FakeMattress.packet(1, 7, r, 0);
        badHead[7]++;
        byte[] badLength = FakeMattress.packet(1, 7, r, 0);
        // FakeMattress reads the length from bytes 2 and 3, so lowering byte 3 by one declares a
        // length one short of the bytes sent.
        badLength[3]--;
        badLength[7]--;
        // Five bytes, too few to form a packet.
        mattress.notify(new byte[]{0x12, (byte) 0xEF, 1, 2, 3});
        mattress.notify(badHead);
        mattress.notify(badLength);
        mattress.report(30, 120, 0, 1, 0);

        // Of the four deliveries only the final valid report arrives, with heart rate 120.
        assertEquals(1, reports.size());
        assertEquals(120, reports.get(0).heartRate);
    }
}
