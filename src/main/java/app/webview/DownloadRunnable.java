/*
 * Shows a confirmation dialog whose message is the download URL. OK wraps the URL and the
 * BrowserActivity in a ClickPayload for a DialogClickListener of kind 4, and Cancel just closes
 * the dialog.
 */
package app.webview;

import android.app.Activity;
import android.app.AlertDialog;

/** Asks before a download; OK shows the download panel and starts it (DialogClickListener's default kind). */
public final class DownloadRunnable implements Runnable {
    public final BrowserActivity browser;
    public final Activity activity;
    public final String url;

    public DownloadRunnable(BrowserActivity browser, Activity activity, String url) {
        this.browser = browser;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        // This builds a dialog, so run() must execute on the given activity's UI thread.
        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.dialog_title)).setMessage(url)
                .setPositiveButton(activity.getString(R.string.ok), new DialogClickListener(4, new ClickPayload(url, browser)))
                .setNegativeButton(activity.getString(R.string.cancel), null).show();
    }
}
