/*
 * Robolectric tests for the BLE device list screen. The first test turns on the LE feature, waits
 * for a scan, advertises a fake device into it, and checks the row's name, dark text and hidden
 * empty view. It also checks that a click opens the control screen with the device address. The
 * second test checks that the screen finishes when LE is missing and when the user declines to
 * turn on Bluetooth.
 */
package com.base.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartDeviceListActivityTest {

    @Test
    public void scannedDeviceIsListedAndOpensItsControlScreen() {
        // Set before the activity is built; the second test shows the screen finishes without this
        // feature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        FakeBleDevice thermometer = new FakeBleDevice("D0:00:00:00:10:01", "T100", DeviceSmartControlActivityTest.FFF0,
                DeviceSmartControlActivityTest.FFF3, DeviceSmartControlActivityTest.FFF0, DeviceSmartControlActivityTest.FFF4);
        SmartDeviceListActivity screen = Robolectric.buildActivity(SmartDeviceListActivity.class).setup().get();
        // advertise reaches only scans that are already registered, so this waits until the screen
        // has started one.
        Http.await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        thermometer.advertise(new byte[]{2, 1, 6});

        ListView list = screen.findViewById(R.id.device_list);
        // Makes the ListView create its rows, so getChildAt(0) below is not null.
        shadowOf(list).populateItems();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_no_device).getVisibility());
        TextView name = list.getChildAt(0).findViewById(android.R.id.text1);
        assertEquals("T100", name.getText().toString());
        // A luminance below 0.5 means the name is drawn in a dark colour.
        assertTrue(Color.luminance(name.getCurrentTextColor()) < 0.5f);
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceSmartControlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D0:00:00:00:10:01", next.getStringExtra("address"));
    }

    @Test
    public void closesWithoutBluetoothLeOrWhenEnablingIsDeclined() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        SmartDeviceListActivity noLe = Robolectric.buildActivity(SmartDeviceListActivity.class).create().get();
        assertTrue(noLe.isFinishing());
        // A null adapter shows the screen finished before it set up its list or scan.
        assertNull(((ListView) noLe.findViewById(R.id.device_list)).getAdapter()); // no scan was set up

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // With the adapter off, the screen asks the system to turn Bluetooth on, checked next.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SmartDeviceListActivity off = Robolectric.buildActivity(SmartDeviceListActivity.class).setup().get();
        Intent ask = shadowOf(off).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // Feeds a cancelled result back to the screen, as if the user had declined.
        shadowOf(off).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(off.isFinishing());
    }
}
