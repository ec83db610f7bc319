/*
 * Coordinates a scan on the main looper. The constructor starts the decode thread and the preview,
 * then asks for one frame for that thread and one focus pass for itself. Each decode_failed reply
 * requests the next frame, and each AUTO_FOCUS reply, sent by FocusCallback 1500 ms after
 * focusing, requests another focus pass. A decode_succeeded reply hands the text to the activity
 * and ends both loops.
 */
package capture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.dialog2.AnalyticsEvent;
import app.flash.activity.FlashActivity;
import camera.CameraManager;
import event.EventHub;
import app.webview.R;

/** Runs the scan on the main thread: feeds frames to the WorkerThread until one decodes. */
public final class CaptureHandler extends Handler {

    public static final int AUTO_FOCUS = 1;

    /** 1 previewing, 2 done, 3 stopped (set by FlashActivity.onPause). */
    public int state;
    public final FlashActivity activity;
    public final WorkerThread workerThread;

    public CaptureHandler(FlashActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.workerThread = new WorkerThread(this);
        this.workerThread.start();
        CameraManager.instance.startPreview();
        this.state = 1;
        // Waits until the decode thread has created its Handler; without this wait,
        // workerThread.handler could still be null when it is passed to the camera.
        try {
            this.workerThread.latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        CameraManager.instance.requestPreviewFrame(workerThread.handler, WorkerThread.DECODE);
        CameraManager.instance.requestAutoFocus(this, AUTO_FOCUS);
    }

    /** A scanned text: the browser loads it, the scanner screen closes. */
    public static void deliver(FlashActivity activity, String text) {
        // ActivityTask also calls this for codes found in a picked image, so both paths report the
        // same way.
        EventHub.getInstance().post(new AnalyticsEvent(33221, text));
        Message.obtain(activity.messageHandler, 101, text).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case R.id.decode_succeeded:
                state = 2;
                deliver(activity, (String) msg.obj);
                break;
            case R.id.decode_failed:
                if (state != 3) {
                    state = 1;
                    CameraManager.instance.requestPreviewFrame(workerThread.handler, WorkerThread.DECODE);
                }
                break;
            case AUTO_FOCUS:
                if (state == 1) {
                    CameraManager.instance.requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            default:
                break;
        }
    }
}
