package app.webview;

import android.os.Environment;
import android.os.StatFs;
import android.webkit.DownloadListener;

import holder.ContextWrapperHolder;

/** The system web view's downloads: a no-space toast when storage is short, else on to downloadByUrl. */
public final class SystemDownloadListener implements DownloadListener {
    public final BrowserActivity activity;
    public final app.util.ContextWrapperHolder holder;

    public SystemDownloadListener(BrowserActivity activity) {
        this.activity = activity;
        this.holder = new app.util.ContextWrapperHolder(activity, null);
    }

    /** Whether external storage has room for contentLength bytes (at least one byte when the length is unknown). */
    public static boolean hasSpace(long contentLength) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() >= Math.max(contentLength, 1);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (!hasSpace(contentLength)) {
            FlagHolder.mainHandler.post(new DelayedRunnable(4, new ContextWrapperHolder(this)));
            return;
        }
        new Thread(() -> activity.downloadByUrl(activity, url)).start();
    }
}
