package com.renledex.pillowsdk.bluetooth;

import com.base.bluetooth.FakeBleDevice;
import com.renledex.pillowsdk.bluetooth.DataPacket.*;

import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mattress end of PillowHelper's protocol on a {@link FakeBleDevice}: decodes each request the app
 * writes (kept in {@link #requests}), answers it as a working mattress would, and sends reports.
 */
public class FakeMattress {
    public final String id;
    public final FakeBleDevice ble = new FakeBleDevice("C8:FD:19:00:00:01", "Pillow",
            "0000ffe5-0000-1000-8000-00805f9b34fb", "0000ffe9-0000-1000-8000-00805f9b34fb",
            "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe4-0000-1000-8000-00805f9b34fb");
    public final List<DataPacket> requests = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream in = new ByteArrayOutputStream();

    public FakeMattress(String id) {
        this.id = id;
        ReflectionHelpers.setStaticField(PillowHelper.class, "instance", null); // one per test Application
        ble.onWrite = this::received;
    }

    /** Advertises its id as manufacturer data, as PillowHelper's scan reads it. */
    public void advertise() {
        byte[] name = id.replace("-", "").getBytes();
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = (byte) 0xFF;
        System.arraycopy(name, 0, record, 2, name.length);
        ble.advertise(record);
    }

    private synchronized void received(byte[] chunk) {
        in.write(chunk, 0, chunk.length);
        byte[] b = in.toByteArray();
        if (b.length < 4 || b.length < ((b[2] & 0xFF) << 8 | (b[3] & 0xFF))) {
            return;
        }
        in.reset();
        DataPacket request = new DataPacket();
        request.parse(ByteBuffer.wrap(b));
        requests.add(request);
        send(request.head.type | 0x80, request.msg.type, answer(request.msg.type), request.head.senquence);
    }

    /** A mattress that does what it is asked: 80 % battery, version 1.02, one night of two records. */
    private static BasePacket answer(int type) {
        switch (type) {
            case 0: case 1: return new MsgLoginResponse();
            case 20: MsgDeviceVersionResponse v = new MsgDeviceVersionResponse();
                v.HWVersion = new Version((byte) 1, (byte) 0);
                v.SWVersion = new Version((byte) 1, (byte) 2);
                return v;
            case 28: MsgGetDevicePowerStatusResponse p = new MsgGetDevicePowerStatusResponse();
                p.batteryPer = 80;
                return p;
            case 9: HistorySummary s = new HistorySummary();
                s.recordCount = 2;
                MsgHistoryQueryResponse q = new MsgHistoryQueryResponse();
                q.responseMsg = new HistorySummary[]{s};
                return q;
            case 11: MsgHistoryDownResponse d = new MsgHistoryDownResponse();
                d.count = 2;
                d.desc = desc(0, 1, 2, 3);
                d.values = new int[][]{{30, 120, 0, 1}, {32, 118, 0, 1}};
                return d;
            case 21: MsgUpgradeResponse u = new MsgUpgradeResponse();
                u.count = 1;
                return u;
            default: return new MsgResultCodeResponse(); // 6, 25: done
        }
    }

    /** A record layout: one byte for each field type. */
    public static StructureDesc desc(int... types) {
        StructureDesc desc = new StructureDesc(new StructureDesc.FieldDesc[types.length]);
        for (int i = 0; i < types.length; i++) {
            desc.descs[i] = new StructureDesc.FieldDesc((byte) types[i], (byte) 1);
        }
        return desc;
    }

    /** The bytes of one packet. */
    public static byte[] packet(int headType, int msgType, BasePacket content, int sequence) {
        DataPacket p = new DataPacket();
        p.msg = new PacketBody((byte) msgType, (short) 1, content);
        p.fill((byte) headType, (byte) sequence);
        return Arrays.copyOf(p.buffer.array(), p.buffer.limit());
    }

    /** Notifies these bytes in 20-byte pieces, as the mattress's BLE link carries them. */
    public void notify(byte[] bytes) {
        for (int i = 0; i < bytes.length; i += 20) {
            ble.notify(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
        }
    }

    public void send(int headType, int msgType, BasePacket content, int sequence) {
        notify(packet(headType, msgType, content, sequence));
    }

    /** A realtime report (head type 1, message 7): breath rate, heart rate, status, sleep flag, wake flag. */
    public void report(int breath, int heart, int status, int sleep, int wake) {
        MsgRealUpReport r = new MsgRealUpReport();
        r.desc = desc(0, 1, 2, 5, 6);
        r.values = new int[][]{{breath, heart, status, sleep, wake}};
        send(1, 7, r, 0);
    }

    /** Whether the app has asked for this: message type, and for a notice (type 6) its item type. */
    public boolean asked(int msgType, int noticeType) {
        return requests.stream().anyMatch(r -> r.msg.type == msgType && (msgType != 6
                || ((MsgNoticeReport) r.msg.content).item.type == noticeType));
    }
}
