/*
 * Owns the scanner's camera and forwards its preview frames and focus results to Handlers. open()
 * opens the camera once, rotates the preview, attaches it to the surface and starts it.
 * requestPreviewFrame and requestAutoFocus then load the target handler and message id into the
 * shared callbacks and ask the camera for one frame or one focus pass. Both requests do nothing
 * until the preview is running.
 */
package camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/** The scanner's camera: opens it on a surface, runs the preview, hands out frames and focus passes. */
public final class CameraManager {

    public static CameraManager instance;
    /**
     * This field is static, so the open camera is shared by every CameraManager, and open() reuses
     * it instead of opening it twice.
     */
    public static Camera camera;

    public final Context context;
    public final PreviewFrameCallback previewCallback = new PreviewFrameCallback();
    public final FocusCallback focusCallback = new FocusCallback();
    public boolean previewing;
    public boolean oneShotPreview = true;

    public CameraManager(Context context) {
        this.context = context;
    }

    public void open(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            // Camera.open() returns null on a device without a back-facing camera.
            if (camera == null) {
                throw new IOException();
            }
        }
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
        startPreview();
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void requestPreviewFrame(Handler handler, int messageId) {
        if (camera != null && previewing) {
            previewCallback.handler = handler;
            previewCallback.messageId = messageId;
            // With the repeating callback the camera keeps calling back, but PreviewFrameCallback
            // forwards only the first frame of each request.
            if (oneShotPreview) {
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    public void requestAutoFocus(Handler handler, int messageId) {
        if (camera != null && previewing) {
            focusCallback.handler = handler;
            focusCallback.messageId = messageId;
            try {
                camera.autoFocus(focusCallback);
            } catch (RuntimeException e) {
                // No auto focus on this camera: frames are decoded as they come.
                focusCallback.handler = null;
            }
        }
    }
}
