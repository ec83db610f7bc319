/*
 * Runs one of two jobs, picked by kind. Kind 9 passes the stored string to the BrowserActivity's
 * loadUrl. Kind 1 decodes the FlashActivity's chosen image, then either hands the text on through
 * CaptureHandler.deliver or sends message 102 to the activity's messageHandler. Any other kind
 * does nothing.
 */
package event;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.google.zxing.RGBLuminanceSource;

import app.flash.activity.FlashActivity;
import app.webview.BrowserActivity;
import capture.CaptureHandler;
import capture.WorkerThread;

/** kind 9: run a script on the browser's web view; kind 1: decode the QR code in the scanner's picked image. */
public final class ActivityTask implements Runnable {

    /**
     * The longest side, in pixels, that the image is downsampled to before decoding, which keeps
     * the pixel array bounded.
     */
    public static final int MAX_SIDE = 2048;

    public final int kind;
    public final Object target;
    public final Object payload;

    public ActivityTask(BrowserActivity activity, int kind, String command) {
        this.kind = kind;
        this.target = activity;
        this.payload = command;
    }

    public ActivityTask(int kind, FlashActivity activity) {
        this.kind = kind;
        this.target = activity;
        this.payload = null;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                FlashActivity activity = (FlashActivity) target;
                String text = decodeImage(activity.imagePath);
                if (text != null) {
                    CaptureHandler.deliver(activity, text);
                } else {
                    Message.obtain(activity.messageHandler, 102).sendToTarget();
                }
                break;
            }
            case 9:
                ((BrowserActivity) target).loadUrl((String) payload);
                break;
            default:
                break;
        }
    }

    /** The QR code's text in the image file, or null. */
    public static String decodeImage(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longest side fits: for 5000x3000 the side goes 5000, 2500,
        // then 1250 at sample 4. If the bounds pass fails, the sizes are -1 and the sample stays
        // 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file ends here with null.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Frees the bitmap's pixels once they are copied, before the decode allocates more memory.
        bitmap.recycle();
        return WorkerThread.decode(new RGBLuminanceSource(width, height, pixels));
    }
}
