// Stand-in for CameraKit: no camera device here (see CameraView).
package com.flurgle.camerakit;

/** Receives the shots of a CameraView. */
public abstract class CameraListener {

    /** picture: the JPEG bytes of the shot. */
    public void onPictureTaken(byte[] picture) {
    }
}
