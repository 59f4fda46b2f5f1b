/*
 * Runs the camera while the preview surface exists and feeds each preview frame to decodeFrame
 * until one yields a QR code. The SurfaceHolder callbacks set the camera's lifetime.
 * surfaceCreated opens the camera, or first asks for permission, in which case
 * onRequestPermissionsResult opens it if the surface still exists. surfaceDestroyed stops and
 * releases it.
 */
package com.xg.smartbed.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.base.common.ui.base.BaseActivity;
import com.base.common.util.ToastAlert;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xg.smartbed.R;

/**
 * 二维码扫描：相机预览的每一帧用 zxing 解码，解出后 RESULT_OK 返回，文本在 "result"
 */
public class MipcaCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder holder;
    private Camera camera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        initTitle();
        titleHelper.setTitle("扫描二维码");
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        // Request code 1; onRequestPermissionsResult does not check the code, since it is the only
        // request made here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            return;
        }
        openCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // holder is null if the surface was destroyed while the permission dialog was showing, so
        // the camera is not opened with no surface to draw on.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && holder != null) {
            openCamera();
        }
    }

    void openCamera() {
        try {
            // Camera.open() returns null when there is no back-facing camera; the next call then
            // throws, and the catch shows the toast.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview for portrait; the bytes passed to onPreviewFrame
            // stay in sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            ToastAlert.showMsg("无法打开相机");
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /**
     * 解码一帧的亮度数据（YUV 预览帧的前 width*height 字节），解出后返回结果并关闭
     */
    void decodeFrame(byte[] luminance, int width, int height) {
        try {
            // Preview frames default to NV21, whose first width*height bytes are the Y (luminance)
            // plane. The crop covers the whole frame, and false means no horizontal flip.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
            // decode throws when the frame holds no readable code, which sends control to the
            // empty catch.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
            finish();
        } catch (Exception e) {
            // 这一帧没有可识别的二维码，等下一帧
        } finally {
            // Clears the reader's state after every attempt, whether or not it succeeded, so each
            // frame is decoded on its own.
            reader.reset();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Nulled so a permission grant that arrives later does not open the camera on a dead
        // surface.
        holder = null;
        if (camera != null) {
            // The callback is removed before release, so no frame reaches onPreviewFrame for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
