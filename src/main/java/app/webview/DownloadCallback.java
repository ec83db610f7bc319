/*
 * Mirrors an okdownload task on the BrowserActivity reached through the DownloadStartListener. The
 * title text shows the file name, then the name plus a percent as bytes arrive. At the end it
 * re-enables the left button, disables the center one and posts a DelayedRunnable of kind 0 to the
 * main handler. Retry and connected events are ignored.
 */
package app.webview;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

/** Shows a download's progress on the download panel and hides the panel when it ends. */
public final class DownloadCallback extends DownloadListener1 {
    public final DownloadStartListener listener;

    public DownloadCallback(DownloadStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
        listener.activity.titleText.setText(task.getFilename());
    }

    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {
    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
        // The percent is an integer, floored: 1023 of 2048 bytes gives 102300 / 2048 = 49. An
        // unknown or zero total shows 0 instead of dividing by zero.
        long percent = totalLength > 0 ? currentOffset * 100 / totalLength : 0;
        listener.activity.titleText.setText(task.getFilename() + " " + percent + "%");
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
        BrowserActivity activity = listener.activity;
        activity.leftButton.setEnabled(true);
        activity.centerButton.setEnabled(false);
        // Any other end cause keeps the last percent shown.
        if (cause == EndCause.COMPLETED) {
            activity.titleText.setText(task.getFilename() + " 100%");
        }
        FlagHolder.mainHandler.post(new DelayedRunnable(0, this));
    }
}
