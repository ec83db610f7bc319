/*
 * Robolectric tests for the QR scanner screen and the browser logo that opens it. scanner() builds
 * and resumes FlashActivity, then fires surfaceCreated itself so the camera starts previewing.
 * frame() builds NV21 preview frames with ZXing's QRCodeWriter, and showFrame() hands them to the
 * shadow camera's preview callback. Decoding runs on a worker thread, so waitFor() alternates
 * main-looper idling with real sleeps. @Before clears CameraManager's static state so each test
 * opens its own camera, and @After pauses the scanners so their threads stop.
 */
package app.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.flash.activity.FlashActivity;
import app.webview.BrowserActivity;
import app.webview.BrowserScreenTest;
import camera.CameraManager;
import capture.WorkerThread;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /** A device whose camera can't be opened. */
    @Implements(Camera.class)
    public static class NoCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private final List<ActivityController<FlashActivity>> scanners = new ArrayList<>();

    @Before
    public void freshCamera() {
        // CameraManager keeps its instance and camera in static fields, which outlive a test in
        // the same JVM. Without this reset, a test would reuse the camera left by an earlier one.
        CameraManager.instance = null;
        CameraManager.camera = null;
        // The device resolves the screen's hidden service and permission names; here the test answers for it.
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(application).setSystemService("", application.getSystemService(android.media.AudioManager.class));
        // Returning true marks every permission request as handled, so no system dialog appears.
        // The tests then deliver the answer themselves through onRequestPermissionsResult.
        androidx.core.app.ActivityCompat.setPermissionCompatDelegate(new androidx.core.app.ActivityCompat.PermissionCompatDelegate() {
            @Override
            public boolean requestPermissions(android.app.Activity activity, String[] permissions, int requestCode) {
                return true;
            }

            @Override
            public boolean onActivityResult(android.app.Activity activity, int requestCode, int resultCode, Intent data) {
                // Returning false leaves activity results to the activity's own onActivityResult.
                return false;
            }
        });
    }

    @After
    public void leaveScanners() {
        // Puts the default permission handling back so later test classes are not affected.
        androidx.core.app.ActivityCompat.setPermissionCompatDelegate(null);
        for (ActivityController<FlashActivity> scanner : scanners) {
            // Pausing releases the camera and stops the decode thread, as the last test checks.
            // Scanners without a capture handler are skipped.
            if (scanner.get().captureHandler != null) {
                scanner.pause();
            }
        }
    }

    /** The scanner, resumed, with its surface created (the camera previews on it). */
    ActivityController<FlashActivity> scanner() {
        // setup() takes the activity through create, start and resume.
        ActivityController<FlashActivity> controller = Robolectric.buildActivity(FlashActivity.class).setup();
        scanners.add(controller);
        SurfaceHolder holder = surface(controller.get()).getHolder();
        // The fake surface holder only collects callbacks, so the test calls surfaceCreated on
        // each one itself. The preview asserted in the tests starts from this call.
        for (SurfaceHolder.Callback callback : shadowOf(surface(controller.get())).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    static SurfaceView surface(FlashActivity activity) {
        return activity.findViewById(2131230888);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about 5 seconds in all. Unlike
        // BrowserScreenTest.waitFor, it does not assert, so each caller checks the condition
        // afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs any message the worker posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A preview frame (NV21: luminance plane, then neutral chroma) showing text as a QR code, or blank. */
    static byte[] frame(String text, int side) throws Exception {
        // NV21 stores a full luminance plane and then half as many chroma bytes. For side 240 that
        // is 57600 + 28800 = 86400 bytes.
        byte[] data = new byte[side * side * 3 / 2];
        // Luminance 0xFF makes a white background.
        java.util.Arrays.fill(data, (byte) 0xFF);
        // Chroma 128 carries no colour, so the frame is pure grey scale.
        java.util.Arrays.fill(data, side * side, data.length, (byte) 128);
        if (text != null) {
            // Encoding at side × side maps each matrix cell to one frame pixel.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (matrix.get(x, y)) {
                        // Dark modules become luminance 0, which is black on the white background.
                        data[y * side + x] = 0;
                    }
                }
            }
        }
        return data;
    }

    static void showFrame(byte[] data, int side) {
        Camera camera = CameraManager.camera;
        // The preview size must match the frame's dimensions, or the decoder would read the bytes
        // with the wrong width.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(side, side);
        camera.setParameters(parameters);
        // Delivers the bytes to the preview callback the app registered, just as a camera frame
        // would arrive.
        shadowOf(camera).invokePreviewCallback(data);
    }

    @Test
    public void logoOpensTheScanner() {
        BrowserActivity activity = BrowserScreenTest.start("http://127.0.0.1:8000/a");
        activity.logoView.performClick();
        // The logo click only requests the permission, and the delegate swallows that request, so
        // no scanner starts yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Request code 1 matches PermissionRequest.request, and 0 is
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1, new String[]{""}, new int[]{0});
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlashActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void logoWithoutCameraShowsTheNoCameraToast() {
        BrowserActivity activity = BrowserScreenTest.start("http://127.0.0.1:8000/a");
        activity.logoView.performClick();
        // With NoCamera, nothing appears until the permission answer arrives. Then the browser
        // shows the no-camera toast instead of starting the scanner.
        assertNull(ShadowToast.getLatestToast());
        activity.onRequestPermissionsResult(1, new String[]{""}, new int[]{0});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(app.webview.R.string.no_camera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensWithPreviewAndTheFlashViewTogglesTheFlash() {
        FlashActivity activity = scanner().get();
        Camera camera = CameraManager.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(surface(activity).getHolder(), shadowOf(camera).getPreviewDisplay());
        assertEquals(View.VISIBLE, activity.cameraPreview.getVisibility());
        assertEquals(View.VISIBLE, activity.actionLayout.getVisibility());

        // Each click flips flashOn and swaps the flash view's background drawable. The second
        // click sets the camera's flash mode to "off".
        activity.flashLayout.performClick();
        assertTrue(activity.flashOn);
        assertEquals("", camera.getParameters().getFlashMode());
        assertEquals(0x7f070065, shadowOf(activity.flashLayout.getBackground()).getCreatedFromResId());

        activity.flashLayout.performClick();
        assertFalse(activity.flashOn);
        assertEquals("off", camera.getParameters().getFlashMode());
        assertEquals(0x7f07006a, shadowOf(activity.flashLayout.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aFrameWithAQrCodeIsLoadedByTheBrowser() throws Exception {
        BrowserActivity browser = BrowserScreenTest.start("http://127.0.0.1:8000/a");
        FlashActivity activity = scanner().get();
        // A 240-pixel frame holding the URL as a QR code. Once decoded, the scanner finishes and
        // the browser started earlier loads the URL.
        showFrame(frame("http://127.0.0.1:8000/scanned", 240), 240);
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("http://127.0.0.1:8000/scanned", shadowOf(browser.systemWebView).getLastLoadedUrl());
    }

    @Test
    public void aFrameWithoutACodeKeepsScanning() throws Exception {
        FlashActivity activity = scanner().get();
        WorkerThread worker = activity.captureHandler.workerThread;
        showFrame(frame(null, 240), 240);
        // Right after a frame is delivered, the preview callback has no handler. It gets the
        // worker's handler again once the worker asks for the next frame, so a blank frame leads
        // to another scan rather than a result.
        assertNull(CameraManager.instance.previewCallback.handler);
        waitFor(() -> CameraManager.instance.previewCallback.handler != null);
        assertSame(worker.handler, CameraManager.instance.previewCallback.handler);
        assertEquals(1, activity.captureHandler.state);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pickingAnImageRunsTheDecodeTaskWithAProgressDialog() throws Exception {
        FlashActivity activity = scanner().get();
        // actionText opens the image picker, and the picked URI is fed back as an OK result.
        activity.actionText.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The progress dialog must be showing while the decode task runs, and it is dismissed
        // again before the scanner finishes.
        assertSame(activity.progressDialog, ShadowDialog.getLatestDialog());
        assertTrue(activity.progressDialog.isShowing());
        // No image path follows from the lookup: the task finds no code, says so and closes the scanner.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void leavingStopsThePreviewAndTheDecodeThread() throws Exception {
        ActivityController<FlashActivity> controller = scanner();
        Camera camera = CameraManager.camera;
        WorkerThread worker = controller.get().captureHandler.workerThread;
        assertTrue(worker.isAlive());
        // Pausing stops the preview, releases the camera, ends the worker thread and clears both
        // the static camera and the callback's handler.
        controller.pause();
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(worker.isAlive());
        assertNull(CameraManager.camera);
        assertNull(CameraManager.instance.previewCallback.handler);
    }
}
