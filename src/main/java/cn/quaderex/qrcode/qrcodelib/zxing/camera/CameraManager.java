/*
 * Holds one process-wide instance, made by init and returned by get; get returns null until init
 * has run. openCamera opens the default camera and starts the preview on the given surface.
 * requestPreviewFrame asks for a single frame at a time, and closeCamera stops and releases the
 * camera so it can be opened again.
 */
package cn.quaderex.qrcode.qrcodelib.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera's preview for the scan screen; frames are handed out one at a time on request.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private static CameraManager cameraManager;
    private Camera camera;

    private CameraManager() {
    }

    public static void init(Context context) {
        // A second init keeps the first instance and any camera it holds.
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openCamera(SurfaceHolder holder) throws IOException {
        // Calling again while a camera is open does nothing, even with a different surface.
        if (camera == null) {
            camera = Camera.open();
            // Camera.open returns null on a device without a back camera.
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        }
    }

    public void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Clearing the field lets openCamera open the camera again later.
            camera = null;
        }
    }

    /**
     * The next preview frame goes to handler as message what, with width, height and the NV21 bytes.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null) {
            // The callback is one-shot, so the caller must ask again after each frame. With no
            // open camera, the request is dropped and no message comes.
            camera.setOneShotPreviewCallback((data, cam) -> {
                Camera.Size size = cam.getParameters().getPreviewSize();
                // arg1 is the width, arg2 the height and obj the frame bytes.
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            });
        }
    }
}
