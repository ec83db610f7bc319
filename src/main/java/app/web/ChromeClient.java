/*
 * Handles the X5 page's chrome events for a BrowserView. Load progress reveals the page and hides
 * the bar, and titles go to the activity's address input. Full-screen video is moved into the
 * window's decor view and back, JS alerts and confirms become dialogs, permission requests are
 * granted on the UI thread, and the file chooser callback is handed to the activity. State is
 * shared with BrowserView (customView, customViewCallback, zoomLevel) and with BrowserActivity
 * through host.host.
 */
package app.web;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.dialog2.AnalyticsEvent;
import app.events.PermissionGrant;
import app.webview.R;
import app.webview.AlertBuilder;
import app.webview.BrowserActivity;
import app.webview.CountdownTimer;
import app.webview.FlagHolder;
import config.AppConfig;
import event.EventHub;

/** The X5 twin of ChromeClient2, for BrowserView. */
public final class ChromeClient extends WebChromeClient {
    public final BrowserView host;

    public ChromeClient(BrowserView host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // zoomLevel is reset to 0 by PageClient before it animates toward 95. Once it has reached
        // 95 and the page is at least 40% loaded, the bar animates on to 100.
        int state = host.zoomLevel;
        if (state >= 95 && progress >= 40) {
            host.animateProgress(state, 100, 100);
        }
        if (progress >= 40 && host.progressBar.getVisibility() == View.VISIBLE) {
            host.progressBar.setVisibility(View.GONE);
        }
        // The page becomes visible at 60% even though it may still be loading.
        if (progress >= 60 && host.webView.getVisibility() != View.VISIBLE) {
            host.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        host.host.loadInputUrl(title);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // The event, the flags and full-screen mode are all set before the duplicate check, so
        // they change even when the new view is then refused through onCustomViewHidden.
        EventHub.getInstance().post(new AnalyticsEvent(332341));
        FlagHolder.portraitVideo = "true".equals(AppConfig.fullscreenMode);
        FlagHolder.videoFullScreen = true;
        host.host.setFullScreen(true);
        if (host.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        host.webView.setVisibility(View.GONE);
        // The view is detached from any old parent first, because addView throws an
        // IllegalStateException for a view that already has one.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        host.customView = view;
        host.customViewCallback = callback;
        ((ViewGroup) host.activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (AppConfig.showPopup) {
            PopupWindow popup = host.host.menuPopup;
            popup.showAsDropDown(host.host.findViewById(R.id.popup_anchor));
            new CountdownTimer(popup).start();
        }
    }

    @Override
    public void onHideCustomView() {
        if (host.customView == null) {
            return;
        }
        // 1 and 0 are the portrait and landscape orientation constants; any fullscreenMode value
        // other than "false" picks portrait.
        host.activity.setRequestedOrientation(!AppConfig.fullscreenMode.equals("false") ? 1 : 0);
        ((ViewGroup) host.activity.getWindow().getDecorView()).removeView(host.customView);
        host.customView = null;
        host.customViewCallback.onCustomViewHidden();
        host.webView.setVisibility(View.VISIBLE);
        host.host.setFullScreen(AppConfig.exitFullscreen);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return showJsDialog(R.string.alert_title, message, result, 0);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return showJsDialog(R.string.confirm_title, message, result, 2);
    }

    /** The page's alert or confirm; OK confirms the result, cancel cancels it (JsResultListener kinds). */
    private boolean showJsDialog(int titleId, String message, JsResult result, int cancelKind) {
        AlertBuilder dialog = new AlertBuilder(host.activity);
        dialog.title = host.activity.getString(titleId);
        dialog.message = message;
        dialog.positiveText = host.activity.getString(R.string.ok);
        // The OK listener gets cancelKind+1, which is odd and confirms, and cancel gets
        // cancelKind, which is even and cancels. So an alert uses kinds 1 and 0, and a confirm
        // uses 3 and 2.
        dialog.positiveListener = new JsResultListener(result, cancelKind + 1);
        dialog.negativeText = host.activity.getString(R.string.cancel);
        dialog.negativeListener = new JsResultListener(result, cancelKind);
        dialog.show();
        // Returning true tells the web view that the page's dialog is handled here, so one of the
        // two listeners must complete the result.
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // All resources the page asks for are granted.
        host.activity.runOnUiThread(new PermissionGrant(this, 0, request));
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        BrowserActivity activity = host.host;
        // The callback is stored on the activity so it can answer once showFileChooserDialog has
        // been handled, and returning true claims the chooser.
        activity.x5UploadCallback = callback;
        activity.showFileChooserDialog();
        return true;
    }
}
