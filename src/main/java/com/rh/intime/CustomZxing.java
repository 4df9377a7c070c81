/*
 * Extends the scanner view so that, after the scanner handles each camera preview frame, the raw
 * bytes of the latest frame stay in imageData.
 */
package com.rh.intime;

import android.content.Context;
import android.hardware.Camera;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class CustomZxing extends ZXingScannerView {
    public byte[] imageData;

    public CustomZxing(Context context) {
        super(context);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        super.onPreviewFrame(data, camera);
        this.imageData = data;

    }
}
