package camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/** Tells the handler that asked for auto focus, after a pause, that the focus pass ended. */
public final class FocusCallback implements Camera.AutoFocusCallback {

    public static final long INTERVAL_MS = 1500L;

    public Handler handler;
    public int messageId;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Handler target = this.handler;
        if (target != null) {
            target.sendMessageDelayed(Message.obtain(target, this.messageId, success), INTERVAL_MS);
            this.handler = null;
        }
    }
}
