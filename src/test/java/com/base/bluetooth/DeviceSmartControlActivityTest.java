/*
 * Robolectric tests for the BLE command screen, with FakeBleDevice acting as the peripheral. The
 * first test routes bindService to a real BluetoothLeService and connects the fake device. It then
 * checks that a reply is shown only after a command was sent, that typed hex reaches the device,
 * and that the loop button toggles and writes on its own. The second test checks that the screen
 * finishes when Bluetooth is unsupported.
 */
package com.base.bluetooth;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceSmartControlActivityTest {
    /**
     * The 16-bit UUIDs FFF0, FFF3 and FFF4 in the standard Bluetooth base form. The tests use FFF0
     * as the service for both the write (FFF3) and notify (FFF4) characteristics.
     */
    static final String FFF0 = "0000fff0-0000-1000-8000-00805f9b34fb", FFF3 = "0000fff3-0000-1000-8000-00805f9b34fb",
            FFF4 = "0000fff4-0000-1000-8000-00805f9b34fb";

    @Test
    public void typedCommandIsSentAndTheReplyShown() {
        FakeBleDevice thermometer = new FakeBleDevice("D0:00:00:00:10:02", "T101", FFF0, FFF3, FFF0, FFF4);
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), BluetoothLeService.class);
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class, bind).create().get();
        // Makes bindService for this intent return the created service's binder, so the activity
        // talks to a real BluetoothLeService without a system service manager.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.onBind(bind));
        DeviceSmartControlActivity screen = Robolectric.buildActivity(DeviceSmartControlActivity.class,
                new Intent().putExtra("address", "D0:00:00:00:10:02")).setup().get();
        // gatt is set by FakeBleDevice's connection interceptor, so this waits until the screen
        // has called connectGatt.
        Http.await(() -> thermometer.gatt != null);
        thermometer.connect();
        Http.await(() -> screen.findViewById(R.id.text_send).isEnabled());
        assertEquals("已连接", ((TextView) screen.findViewById(R.id.topRightButton)).getText().toString());
        thermometer.notify(new byte[]{0x5A, 0x24, 0x32}); // a reply before any command is sent
        shadowOf(Looper.getMainLooper()).idle();
        // The reply that arrived before any command left the content empty.
        assertEquals("", ((TextView) screen.findViewById(R.id.text_content)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_input)).setText("a1b3");
        screen.findViewById(R.id.text_send).performClick();
        assertEquals("A1B3", thermometer.written.get(0));
        thermometer.notify(new byte[]{0x5A, 0x24, 0x32});
        // The same three bytes, received after a command, are now shown as 36.5.
        Http.await(() -> "36.5".equals(((TextView) screen.findViewById(R.id.text_content)).getText().toString()));

        Button loop = screen.findViewById(R.id.text_loop_send);
        loop.performClick();
        assertEquals("循环中", loop.getText().toString());
        // The loop sends the second command with no further click.
        Http.await(() -> thermometer.written.size() == 2);
        loop.performClick();
        assertEquals("循环查询", loop.getText().toString());

        ((EditText) screen.findViewById(R.id.et_input)).setText("a1b"); // odd length, sent from the loop's timer
        loop.performClick();
        Http.await(() -> "Data length inaccuracy".equals(ShadowToast.getTextOfLatestToast()));
        // The second click stops the loop, so no timer keeps running after the test.
        loop.performClick();
    }

    @Test
    public void withoutBluetoothTheScreenClosesCleanly() {
        // With Bluetooth unsupported, BluetoothAdapter.getDefaultAdapter() returns null under
        // Robolectric.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        DeviceSmartControlActivity screen = Robolectric.buildActivity(DeviceSmartControlActivity.class,
                new Intent().putExtra("address", "D0:00:00:00:10:02")).setup().destroy().get();
        assertTrue(screen.isFinishing());
    }
}
