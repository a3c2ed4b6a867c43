// Stand-in for CameraKit's CameraView: no camera device here; a shot is a plain grey frame.
package com.flurgle.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraView extends FrameLayout {

    private CameraListener listener;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // No lens, focus, zoom or flash to drive: the settings change nothing in a plain frame.
    public void setFacing(int facing) {
    }

    public void setFocus(int focus) {
    }

    public void setZoom(int zoom) {
    }

    public void setFlash(int flash) {
    }

    public void setCameraListener(CameraListener listener) {
        this.listener = listener;
    }

    // No device to open or release.
    public void start() {
    }

    public void stop() {
    }

    /** Hands the listener, at once, the JPEG of a plain grey frame the view's size (at least 1x1). */
    public void captureImage() {
        Bitmap frame = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        frame.recycle();
        listener.onPictureTaken(jpeg.toByteArray());
    }
}
