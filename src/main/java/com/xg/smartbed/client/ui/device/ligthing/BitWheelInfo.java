package com.xg.smartbed.client.ui.device.ligthing;

import android.graphics.Bitmap;

/**
 * One sector of the colour wheel: its label and an optional icon (null draws the label only).
 */
public class BitWheelInfo {

    String name;
    Bitmap icon;

    public BitWheelInfo(String name, Bitmap icon) {
        this.name = name;
        this.icon = icon;
    }
}
