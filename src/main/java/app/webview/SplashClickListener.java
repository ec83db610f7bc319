package app.webview;

import android.view.View;

/** A click on the splash image (kind 0) or the skip text (kind 1) ends the countdown and opens the start page. */
public final class SplashClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final boolean plainStart;
    public final int kind;

    public SplashClickListener(BrowserActivity activity, boolean plainStart, int kind) {
        this.activity = activity;
        this.plainStart = plainStart;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (WorkerThread.splashTimer != null) {
            WorkerThread.splashTimer.cancel();
            WorkerThread.splashTimer = null;
        }
        activity.loadDefaultUrl();
    }
}
