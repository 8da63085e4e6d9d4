// Stand-in for the HiddenCamera library (com.androidhiddencamera), which no registry here serves:
// the members camservice and MainActivity call, over the camera stand-in device.SceneCamera.
package com.androidhiddencamera;

import android.Manifest;
import android.app.Service;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import device.SceneCamera;

/** A service that takes photos with no preview on the screen. */
public abstract class HiddenCameraService extends Service {
    private static final int ERROR_CAMERA_OPEN_FAILED = 1;
    private static final int ERROR_CAMERA_PERMISSION_NOT_AVAILABLE = 2;
    private static final int ERROR_DOES_NOT_HAVE_OVERDRAW_PERMISSION = 3;
    private static final int ERROR_IMAGE_WRITE_FAILED = 4;

    private CameraConfig config;

    public void startCamera(CameraConfig config) {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            onCameraError(ERROR_CAMERA_PERMISSION_NOT_AVAILABLE);
        } else if (!HiddenCameraUtils.canOverDrawOtherApps(this)) {
            onCameraError(ERROR_DOES_NOT_HAVE_OVERDRAW_PERMISSION);
        } else {
            try {
                SceneCamera.look();
                this.config = config;
            } catch (IOException e) {
                onCameraError(ERROR_CAMERA_OPEN_FAILED);
            }
        }
    }

    /** Writes a photo to the configured file and hands it on on the main thread; nothing while the camera is off. */
    public void takePicture() {
        if (config == null) return;
        File file = config.getImageFile();
        try {
            // Writes the photo at once on the calling thread. The library's takePicture returns
            // before its camera callback saves the image.
            SceneCamera.takePhoto(file);
            new Handler(Looper.getMainLooper()).post(() -> onImageCapture(file));
        } catch (IOException e) {
            onCameraError(ERROR_IMAGE_WRITE_FAILED);
        }
    }

    public void stopCamera() {
        config = null;
    }

    public abstract void onImageCapture(File imageFile);

    public abstract void onCameraError(int errorCode);
}
