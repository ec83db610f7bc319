/*
 * Hosts a camera preview with a torch toggle and a media-picker result handler, sharing the camera
 * through the static CameraManager.instance and CameraManager.camera. The camera opens only once a
 * preview surface exists: onResume opens it at once if the surface survived, or registers this
 * activity as the holder callback so surfaceCreated opens it. initCamera then creates a
 * CaptureHandler, which onPause later stops by detaching preview callbacks, quitting and joining
 * its worker thread, and releasing the camera. updateFlash opens the camera itself when needed and
 * applies flashOn to the flash mode. A picked image is resolved to a path in onActivityResult
 * before an ActivityTask is posted.
 */
package app.flash.activity;

import event.ActivityTask;

import app.dialog2.AppUtils;
import common.MessageListener;
import app.dialog2.WebMessageHandler;

import camera.CameraManager;
import camera.FlashlightService;
import camera.FocusCallback;
import camera.PreviewFrameCallback;

import capture.CaptureHandler;
import capture.WorkerThread;

import listeners.ActivityClickListener;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import app.webview.R;
import app.webview.StringLookup;
import app.browser.main.flash.view.CameraPreview;

public class FlashActivity extends Activity implements SurfaceHolder.Callback, MessageListener {
    public RelativeLayout actionLayout;
    public RelativeLayout flashLayout;
    public TextView actionText;
    /**
     * Desired torch state that updateFlash applies; onPause flips it back to false so the torch is
     * turned off before the camera is released.
     */
    public boolean flashOn = false;
    public CaptureHandler captureHandler;
    public CameraPreview cameraPreview;
    /**
     * Set true at the end of each onResume.
     */
    public boolean resumed;
    /**
     * True from surfaceCreated until surfaceDestroyed; decides whether onResume can open the
     * camera at once or must wait for the surface callback.
     */
    public boolean hasSurface;
    public final WebMessageHandler messageHandler = new WebMessageHandler(this);
    /**
     * Set by onActivityResult before the ActivityTask is posted; null when the media lookup
     * failed.
     */
    public String imagePath;
    public ProgressDialog progressDialog;

    public FlashActivity() {
        emptyString();
    }

    // Placeholder helpers: they do no work.
    public static void ignore(String first, String second) {}

    public static String emptyString() {
        return "";
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_flash);
        Application application = this.getApplication();
        // The manager is built only on the first onCreate, from the Application context, and later
        // activities reuse it.
        if (CameraManager.instance == null) {
            CameraManager.instance = new CameraManager(application);
        }
        this.cameraPreview = this.findViewById(R.id.finder);
        this.actionLayout = this.findViewById(R.id.action_layout);
        this.flashLayout = this.findViewById(R.id.flash_layout);
        this.actionText = this.findViewById(R.id.action_text);
        // One listener class serves all three views; the integer tells which view was tapped (0
        // action layout, 1 flash layout, 2 action text).
        this.actionLayout.setOnClickListener(new ActivityClickListener(this, 0));
        this.flashLayout.setOnClickListener(new ActivityClickListener(this, 1));
        this.actionText.setOnClickListener(new ActivityClickListener(this, 2));
        this.hasSurface = false;
        emptyString();
    }

    @Override
    public final void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = ((SurfaceView) this.findViewById(R.id.preview_surface)).getHolder();
        // A surface that outlived a pause can be used right away; otherwise surfaceCreated will
        // open the camera once the holder reports it.
        if (this.hasSurface) {
            this.initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push-buffer surfaces are needed for camera preview on older Android versions; newer
            // ones ignore this setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        emptyString();
        ((AudioManager) this.getSystemService(StringLookup.lookup(""))).getRingerMode();
        this.resumed = true;
        emptyString();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Turning the torch off goes through updateFlash with flashOn false, which sets flash mode
        // "off" on the still-open camera.
        if (this.flashOn) {
            this.flashOn = !this.flashOn;
            this.updateFlash();
        }
        CaptureHandler handler = this.captureHandler;
        if (handler != null) {
            handler.state = 3;
            CameraManager manager = CameraManager.instance;
            Camera camera = CameraManager.camera;
            if (camera != null) {
                // Preview is torn down only if running; the per-frame callback is cleared only
                // outside one-shot mode, and both preview and focus callbacks are detached from
                // the handler by nulling handler and messageId.
                if (manager.previewing) {
                    if (!manager.oneShotPreview) {
                        camera.setPreviewCallback(null);
                    }
                    CameraManager.camera.stopPreview();
                    PreviewFrameCallback previewCallback = manager.previewCallback;
                    previewCallback.handler = null;
                    previewCallback.messageId = 0;
                    FocusCallback focusCallback = manager.focusCallback;
                    focusCallback.handler = null;
                    focusCallback.messageId = 0;
                    manager.previewing = false;
                }
            }
            WorkerThread workerThread = handler.workerThread;
            // Interrupts are swallowed so teardown always proceeds: wait on the worker's latch
            // before using its handler, send quit, then join so the thread has finished.
            try {
                workerThread.latch.await();
            }
            catch (InterruptedException interruptedException) {}
            Message.obtain(workerThread.handler, R.id.quit).sendToTarget();
            try {
                workerThread.join();
            }
            catch (InterruptedException interruptedException) {}
            // Decode results already queued before the worker exited are dropped so none is
            // handled after captureHandler is set to null.
            handler.removeMessages(R.id.decode_succeeded);
            handler.removeMessages(R.id.decode_failed);
            this.captureHandler = null;
        }
        // The flashlight service, when present, is invoked with false before release; nulling the
        // static camera makes initCamera or updateFlash open a fresh one later.
        if (CameraManager.camera != null) {
            Object service = FlashlightService.service;
            if (service != null) {
                Object[] args = new Object[]{Boolean.FALSE};
                FlashlightService.invoke(FlashlightService.enableMethod, service, args);
            }
            CameraManager.camera.release();
            CameraManager.camera = null;
        }
        emptyString();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful result for request code 100 is handled; every result, handled or not,
        // still reaches super below.
        if (resultCode == RESULT_OK && requestCode == 100) {
            Uri uri = intent.getData();
            String path = null;
            try {
                String documentId = DocumentsContract.getDocumentId(uri);
                emptyString();
                ignore("", "");
                // The second part of the document id is used when the split yields more than one
                // part, else the first; it becomes the sole selection argument.
                String[] parts = documentId.split("");
                if (parts != null) {
                    String id = parts.length > 1 ? parts[1] : parts[0];
                    emptyString();
                    String[] projection = new String[]{StringLookup.lookup("")};
                    emptyString();
                    ignore("", "");
                    String selection = StringLookup.lookup("");
                    String[] selectionArgs = new String[]{id};
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    // An empty result leaves the path null; otherwise the first row's value of the
                    // projected column is used.
                    String result = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    path = result;
                }
            }
            catch (Exception exception) {
                // The path stays null when the lookup fails.
            }
            this.imagePath = path;
            // The dialog is created once and reused for later results.
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(this);
            }
            ProgressDialog dialog = this.progressDialog;
            emptyString();
            ignore("", "");
            dialog.setMessage(StringLookup.lookup(""));
            // The dialog cannot be dismissed by the user and is already showing when the task is
            // posted.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            AppUtils.getResultCallback().post(new ActivityTask(1, this));
        }
        super.onActivityResult(requestCode, resultCode, intent);
        emptyString();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Repeated surfaceCreated calls open the camera only once until surfaceDestroyed clears
        // the flag.
        if (!this.hasSurface) {
            this.hasSurface = true;
            this.initCamera(surfaceHolder);
        }
        emptyString();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        emptyString();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the flag is cleared; the camera itself is released in onPause.
        this.hasSurface = false;
        emptyString();
    }

    /**
     * If opening fails with an IOException or RuntimeException, a toast is shown and no
     * CaptureHandler is created; an existing handler is reused.
     */
    public final void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.instance.open(surfaceHolder);
        }
        catch (IOException | RuntimeException exception) {
            emptyString();
            Toast.makeText(this, R.string.no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.captureHandler == null) {
            this.captureHandler = new CaptureHandler(this);
        }
        emptyString();
    }

    public final void updateFlash() {
        // The camera may be null after onPause released it, so the torch opens its own camera
        // directly.
        if (CameraManager.camera == null) {
            CameraManager.camera = Camera.open();
        }
        Camera camera = CameraManager.camera;
        if (this.flashOn) {
            this.flashLayout.setBackground(this.getResources().getDrawable(R.drawable.flash_on));
            Camera.Parameters parameters = camera.getParameters();
            emptyString();
            ignore("", "");
            // On uses a looked-up mode string; off uses the literal "off"; the flash layout's
            // background follows the same state.
            parameters.setFlashMode(StringLookup.lookup(""));
            camera.setParameters(parameters);
        } else {
            this.flashLayout.setBackground(this.getResources().getDrawable(R.drawable.flash_off));
            Camera.Parameters parameters = camera.getParameters();
            emptyString();
            parameters.setFlashMode("off");
            camera.setParameters(parameters);
        }
        emptyString();
    }
}
