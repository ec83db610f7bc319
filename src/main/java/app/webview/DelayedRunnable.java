/*
 * Runs one of four deferred jobs chosen by typeId, casting payload to the type that job expects.
 * One job hides the browser's empty view through a DownloadCallback. Another finishes a
 * pull-to-refresh no earlier than the layout's minimum loading time, and ids 1 and 2 share that
 * same code. The last shows a no-space toast using the context of an X5DownloadListener or a
 * SystemDownloadListener.
 */
package app.webview;

import android.content.Context;
import android.view.View;

import app.dialog2.AppUtils;
import holder.ContextWrapperHolder;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public final class DelayedRunnable implements Runnable {

    public final int typeId;
    public final Object payload;

    public DelayedRunnable(final int typeId, final Object payload) {
        this.typeId = typeId;
        this.payload = payload;
        emptyText();
    }

    public static void placeholderPair(String key, String value) {
    }

    public static String emptyText() {
        return "";
    }

    @Override
    public void run() {
        switch (typeId) {
            case 0:
                ((DownloadCallback) payload).listener.activity.emptyView.setVisibility(View.GONE);
                emptyText();
                break;
            case 1: {
                final PtrClassicFrameLayout layout = ((PtrHolder) payload).frame;
                // Remaining wait is loadingMinTime minus the time since loading started. For
                // example, with a minimum of 800 ms and a start 300 ms ago the wait is 500, so the
                // completion is posted 500 ms later. With a start 900 ms ago the wait is -100, and
                // the refresh finishes now.
                int delay = (int) (layout.loadingMinTime - (System.currentTimeMillis() - layout.loadingStartTime));
                if (delay <= 0) {
                    layout.status = 4;
                    // Status is set to 4 first. The finish call is skipped here only when the
                    // scroll checker is running and this is an auto refresh.
                    if (!layout.scrollChecker.isRunning || !layout.isAutoRefresh()) {
                        layout.finishRefresh();
                    }
                } else {
                    layout.postDelayed(layout.completeRefresh, delay);
                }
                emptyText();
                break;
            }
            case 2: {
                // Same as case 1.
                final PtrClassicFrameLayout layout = ((PtrHolder) payload).frame;
                int delay = (int) (layout.loadingMinTime - (System.currentTimeMillis() - layout.loadingStartTime));
                if (delay <= 0) {
                    layout.status = 4;
                    if (!layout.scrollChecker.isRunning || !layout.isAutoRefresh()) {
                        layout.finishRefresh();
                    }
                } else {
                    layout.postDelayed(layout.completeRefresh, delay);
                }
                emptyText();
                break;
            }
            case 3: {
                // payload must be a ContextWrapperHolder whose wrapper is an X5DownloadListener;
                // the default branch expects a SystemDownloadListener instead, and either mismatch
                // throws ClassCastException.
                final Context context = ((X5DownloadListener) ((ContextWrapperHolder) payload).wrapper).holder.context;
                final String error = context.getString(R.string.no_enough_space);
                AppUtils.showToast(context, error);
                emptyText();
                break;
            }
            default: {
                final Context context = ((SystemDownloadListener) ((ContextWrapperHolder) payload).wrapper).holder.context;
                final String noEnoughSpace = context.getString(R.string.no_enough_space);
                AppUtils.showToast(context, noEnoughSpace);
                emptyText();
                break;
            }
        }
    }
}
