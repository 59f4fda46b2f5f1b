/*
 * Feeds camera frames straight into the scan activity's onPreviewFrame. A flat frame must leave
 * the activity open. A frame carrying a QR code must finish it with RESULT_OK and the code's text
 * in the result extra.
 */
package com.xg.smartbed.zxing;

import android.app.Activity;
import android.hardware.Camera;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MipcaCaptureActivityTest {

    @Test
    public void frameWithAQrCodeReturnsItsText() throws Exception {
        MipcaCaptureActivity a = Robolectric.buildActivity(MipcaCaptureActivity.class).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters p = camera.getParameters();
        // A 240x240 preview matches the QR matrix, so each matrix cell maps to one luma byte.
        p.setPreviewSize(240, 240);
        camera.setParameters(p);
        // A YUV 4:2:0 frame: 57600 luma bytes plus 28800 colour bytes, 86400 in all.
        byte[] frame = new byte[240 * 240 * 3 / 2];
        // A uniform value of 200 gives nothing to decode, so the first frame must be ignored.
        java.util.Arrays.fill(frame, (byte) 200);
        a.onPreviewFrame(frame, camera);
        assertFalse(a.isFinishing());

        BitMatrix qr = new QRCodeWriter().encode("callback://xiaoguai?qrCode=12345678", BarcodeFormat.QR_CODE, 240, 240);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Dark cells become luma 20 and light ones 230, written row by row at y*240+x.
                // Only the first 57600 bytes change; the colour bytes keep 200.
                frame[y * 240 + x] = qr.get(x, y) ? (byte) 20 : (byte) 230;
            }
        }
        a.onPreviewFrame(frame, camera);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("callback://xiaoguai?qrCode=12345678", shadowOf(a).getResultIntent().getStringExtra("result"));
    }
}
