/*
 * Handles downloads started in the X5 web view. It checks free space with SystemDownloadListener's
 * shared test and posts a DelayedRunnable of kind 3 to the main thread when space is short.
 * Otherwise it runs downloadByUrl on a new thread, so the callback returns at once.
 */
package app.webview;

import com.tencent.smtt.sdk.DownloadListener;

import holder.ContextWrapperHolder;

/** The X5 web view's downloads: a no-space toast when storage is short, else on to downloadByUrl. */
public final class X5DownloadListener implements DownloadListener {
    public final BrowserActivity activity;
    public final app.util.ContextWrapperHolder holder;

    public X5DownloadListener(BrowserActivity activity) {
        this.activity = activity;
        this.holder = new app.util.ContextWrapperHolder(activity, null);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (!SystemDownloadListener.hasSpace(contentLength)) {
            FlagHolder.mainHandler.post(new DelayedRunnable(3, new ContextWrapperHolder(this)));
            return;
        }
        new Thread(() -> activity.downloadByUrl(activity, url)).start();
    }
}
