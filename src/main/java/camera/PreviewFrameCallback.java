package camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/** Hands one preview frame (arg1 width, arg2 height, obj data) to the handler that asked for it. */
public final class PreviewFrameCallback implements Camera.PreviewCallback {

    public Handler handler;
    public int messageId;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler target = this.handler;
        if (target != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            Message.obtain(target, this.messageId, size.width, size.height, data).sendToTarget();
            this.handler = null;
        }
    }
}
