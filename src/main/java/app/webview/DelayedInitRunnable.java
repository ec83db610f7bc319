package app.webview;

import android.os.Handler;

/** Blocks copying from the page: clears the clipboard every two seconds while the screen lives. */
public final class DelayedInitRunnable implements Runnable {
    public final BrowserActivity activity;
    public final Handler handler;
    public final int kind;

    public DelayedInitRunnable(BrowserActivity activity, Handler handler, int kind) {
        this.activity = activity;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isDestroyed()) {
            return;
        }
        activity.clearClipboard();
        handler.postDelayed(this, 2000);
    }
}
