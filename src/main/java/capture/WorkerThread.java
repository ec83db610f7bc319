/*
 * Decodes camera frames on its own looper thread. run() creates the Handler and releases the latch
 * the CaptureHandler waits on. Each DECODE message (arg1 width, arg2 height, obj bytes) is decoded
 * as a QR code and answered with decode_succeeded carrying the text, or with decode_failed. A quit
 * message stops the looper. decode() is also used for images picked from files.
 */
package capture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.CountDownLatch;

import app.webview.R;

/** The scanner's decode thread: decodes preview frames and reports to the CaptureHandler. */
public final class WorkerThread extends Thread implements Handler.Callback {

    public static final int DECODE = 1;

    public final CaptureHandler captureHandler;
    public final CountDownLatch latch = new CountDownLatch(1);
    public Handler handler;

    public WorkerThread(CaptureHandler captureHandler) {
        this.captureHandler = captureHandler;
    }

    /** The QR code's text in the source, or null when there is none. */
    public static String decode(LuminanceSource source) {
        try {
            // Reads QR codes only; not-found, checksum and format errors, and bad dimensions, all
            // come back as null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        this.handler = new Handler(Looper.myLooper(), this);
        // The latch is counted down only after handler is set, so the latch's ordering makes the
        // field visible to the waiting thread.
        this.latch.countDown();
        Looper.loop();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == DECODE) {
            byte[] data = (byte[]) msg.obj;
            int width = msg.arg1;
            int height = msg.arg2;
            String text = data == null ? null
                    : decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
            if (text != null) {
                Message.obtain(captureHandler, R.id.decode_succeeded, text).sendToTarget();
            } else {
                Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
            }
            return true;
        }
        if (msg.what == R.id.quit) {
            Looper.myLooper().quit();
            return true;
        }
        return false;
    }
}
