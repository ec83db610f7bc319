package app.webview;

/** Kind 0 starts the splash countdown, kind 1 the orientation turn of a full-screen video, on the main thread. */
public final class WorkerThread extends Thread {
    /** The running splash countdown, cancelled when the splash is skipped. */
    public static CountdownTimer splashTimer;
    public final BrowserActivity activity;
    public final int kind;

    public WorkerThread(BrowserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            CountdownTimer timer = new CountdownTimer(activity, kind);
            if (kind == 0) {
                splashTimer = timer;
            }
            timer.start();
        });
    }
}
