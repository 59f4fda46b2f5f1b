/*
 * Builds the peripheral's GATT services in the constructor and installs a connection interceptor.
 * When the app calls connectGatt, the interceptor captures the app's callback, installs this
 * object in its place and registers the services. From then on, GATT events come here: connection,
 * discovery and read events are forwarded to the app, while writes are recorded instead. connect
 * and notify dereference gatt and app, so a test must wait until the app has started a connection
 * before calling them.
 */
package com.base.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A BLE peripheral on Robolectric's Bluetooth shadows: the app's GATT connects to it, discovers its
 * write and notify characteristics, writes to it (kept in {@link #written}, handed to {@link #onWrite})
 * and receives what it {@link #notify}s.
 */
public class FakeBleDevice extends BluetoothGattCallback {
    public final BluetoothDevice device;
    /**
     * A CopyOnWriteArrayList can be read by the test while writes are appended from a callback on
     * another thread.
     */
    public final List<String> written = new CopyOnWriteArrayList<>();
    public volatile Consumer<byte[]> onWrite = b -> { };
    public volatile BluetoothGatt gatt;
    /**
     * The app's own callback, replaced on the GATT by this object; every forwarded event goes to
     * it.
     */
    private volatile BluetoothGattCallback app;
    private final BluetoothGattCharacteristic notify;

    public FakeBleDevice(String address, String name, String writeService, String write, String notifyService, String notifyChar) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        BluetoothGattService ws = new BluetoothGattService(UUID.fromString(writeService), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // When both UUIDs match, as with FFF0 and FFF0 in the tests, one service object holds both
        // characteristics.
        BluetoothGattService ns = writeService.equals(notifyService) ? ws
                : new BluetoothGattService(UUID.fromString(notifyService), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ws.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(write),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(UUID.fromString(notifyChar),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard Client Characteristic Configuration descriptor, which an app
        // writes to turn on notifications.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        ns.addCharacteristic(notify);
        shadowOf(device).setGattConnectionInterceptor(g -> {
            app = shadowOf(g).getGattCallback();
            shadowOf(g).setGattCallback(this);
            shadowOf(g).addDiscoverableService(ws);
            shadowOf(g).addDiscoverableService(ns);
            // gatt is set last, so a test that polls for a non-null gatt also finds app already
            // captured.
            gatt = g;
        });
    }

    /** Shows the device to every LE scan running, with this advertisement record. */
    public void advertise(byte[] record) {
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            // Every scan callback registered at this moment gets the device, with a fixed RSSI of
            // -50. Scans started later see nothing.
            scan.onLeScan(device, -50, record);
        }
    }

    /** Accepts the app's pending GATT connection. */
    public void connect() {
        // The resulting connection-state change reaches this object, which passes it on to the
        // app.
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    /** Sends a notification on the notify characteristic (also what a read returns). */
    public void notify(byte[] value) {
        // The value is set before the callback because the app reads it from the characteristic.
        notify.setValue(value);
        app.onCharacteristicChanged(gatt, notify);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        app.onCharacteristicRead(g, c, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        // Stored as text such as "A1B3" and not forwarded, so the app never receives
        // onCharacteristicWrite.
        written.add(BytesUtils.BytesToString(c.getValue()));
        onWrite.accept(c.getValue());
    }

    public boolean isConnected() {
        // False until the app has started a connection and connect has been called.
        return gatt != null && shadowOf(gatt).isConnected();
    }
}
