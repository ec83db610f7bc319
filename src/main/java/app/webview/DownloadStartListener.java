/*
 * Starts a download of one url into the public Pictures directory and switches the download bar
 * into its running state. Any earlier task on the activity is cancelled and replaced, so
 * downloadTask only refers to the latest one. Progress goes to a DownloadCallback built around
 * this listener, and ActionClickListener actions 2 and 3 later cancel the task.
 */
package app.webview;

import android.os.Environment;
import android.view.View;

import com.liulishuo.okdownload.DownloadTask;

import java.io.File;

public final class  DownloadStartListener implements View.OnClickListener {

    public final BrowserActivity activity;
    public final String url;

    public DownloadStartListener(final BrowserActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
        emptyText();
    }

    public static void placeholderPair(String key, String value) {
    }

    public static String emptyText() {
        return "";
    }

    @Override
    public void onClick(final View v) {
        if (activity.downloadTask != null) {
            activity.downloadTask.cancel();
        }
        final File externalStorage =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!externalStorage.exists()) {
            //noinspection ResultOfMethodCallIgnored
            externalStorage.mkdirs();
        }
        final String fileName = BrowserActivity.resolveFileName(url);
        // Progress is reported at most every 100 ms on the UI thread. A file of the same name that
        // has already finished is downloaded again rather than skipped.
        activity.downloadTask = new DownloadTask.Builder(url, externalStorage)
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(100)
                .setPassIfAlreadyCompleted(false)
                .setAutoCallbackToUIThread(true)
                .build();
        activity.downloadTask.enqueue(new DownloadCallback(this));
        // Left (start) off and center (cancel) on; the stop and cancel actions reverse this.
        activity.leftButton.setEnabled(false);
        activity.centerButton.setEnabled(true);
        emptyText();
    }

}
