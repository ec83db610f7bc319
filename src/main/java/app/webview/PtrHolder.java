/*
 * Drives pull-to-refresh for one of the BrowserActivity's two web views, reached through the
 * WebMessageHandler's target. A pull is allowed only at the page top. A refresh reloads the page
 * and, one second later, posts a DelayedRunnable to the frame.
 */
package app.webview;

import android.view.View;

import app.dialog2.WebMessageHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** Pull to refresh: kind 0 the X5 web view, kind 1 the system one; reloads, then completes (DelayedRunnable 1/2). */
public final class PtrHolder implements PtrHandler {
    public final WebMessageHandler handler;
    public final PtrClassicFrameLayout frame;
    public final int kind;

    public PtrHolder(WebMessageHandler handler, PtrClassicFrameLayout frame, int kind) {
        this.handler = handler;
        this.frame = frame;
        this.kind = kind;
    }

    @Override
    public boolean checkCanDoRefresh(PtrClassicFrameLayout frame, View content, View header) {
        BrowserActivity activity = (BrowserActivity) handler.target;
        // Any scroll offset away from the top blocks the pull.
        return kind == 0 ? activity.x5WebView.getWebScrollY() == 0 : activity.systemWebView.getScrollY() == 0;
    }

    @Override
    public void onRefreshBegin(PtrClassicFrameLayout frame) {
        BrowserActivity activity = (BrowserActivity) handler.target;
        if (kind == 0) {
            activity.x5WebView.reload();
        } else {
            activity.systemWebView.reload();
        }
        // Kind 0 gives DelayedRunnable kind 1, and kind 1 gives kind 2. The post uses the frame
        // passed in, not the field.
        frame.postDelayed(new DelayedRunnable(kind + 1, this), 1000);
    }
}
