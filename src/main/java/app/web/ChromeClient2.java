/*
 * Connects WebView browser-chrome events to a WebViewController and its BrowserActivity. Page
 * progress hides the progress bar and reveals the web view, and received titles are passed to the
 * activity's loadInputUrl. JavaScript alert and confirm prompts become AlertBuilder dialogs that
 * resolve the page's JsResult. Fullscreen video works as a pair of calls: onShowCustomView
 * attaches the player view to the window's decor view and stores it, with its callback, on the
 * controller, and onHideCustomView removes it, sets the orientation, shows the web view again and
 * clears that state. File choosing and permission requests are handed to the activity, and
 * AppConfig flags choose between branches.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import config.AppConfig;
import app.dialog2.AnalyticsEvent;
import app.events.PermissionGrant;
import event.EventHub;
import app.webview.R;
import app.webview.AlertBuilder;
import app.webview.BrowserActivity;
import app.webview.CountdownTimer;
import app.webview.FlagHolder;

public final class ChromeClient2 extends WebChromeClient {

    /**
     * The controller whose fields every callback reads and writes; being final, one client serves
     * a single controller for its whole life.
     */
    public final WebViewController host;

    public ChromeClient2(final WebViewController host) {
        super();
        this.host = host;
        touch();
    }

    public static String touch() {
        return "";
    }

    public static void logPair(final String key, final String value) {
        // no-op
    }

    @Override
    public final void onProgressChanged(final WebView view, final int progress) {
        WebViewController controller = this.host;
        // loadState reaching 95 means the navigation animation that WebPageClient starts (0 to 95)
        // has finished; once real progress is at least 40 it is carried on to 100, so loadState 95
        // with progress 45 animates 95 to 100.
        int state = controller.loadState;
        if (state >= 95 && progress >= 40) {
            controller.animateProgress(state, 100, 100);
        }
        // The bar hides at 40 but the page is revealed only from 60, so at progress 50 a hidden
        // web view stays hidden with no bar showing.
        if (progress >= 40 && controller.progressBar.getVisibility() == View.VISIBLE) {
            controller.progressBar.setVisibility(View.GONE);
        }
        if (progress >= 60 && ((controller.webView.getVisibility() != View.VISIBLE))) {
            controller.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, progress);
        touch();
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        // The title goes to the same loadInputUrl that onPageStarted feeds with the URL; a null
        // host activity is skipped.
        super.onReceivedTitle(view, title);
        WebViewController controller = this.host;
        BrowserActivity host = controller.host;
        if (host != null) {
            host.loadInputUrl(title);
        }
        touch();
    }

    @Override
    public final void onShowCustomView(final android.view.View view, final CustomViewCallback callback) {
        AnalyticsEvent event = new AnalyticsEvent(332341);
        EventHub.getInstance().post(event);
        String mode = AppConfig.fullscreenMode;
        touch();
        logPair("true", "true");
        // portraitVideo is true only when fullscreenMode is exactly "true"; any other value,
        // including null, gives false.
        FlagHolder.portraitVideo = "true".equals(mode);
        FlagHolder.videoFullScreen = true;
        WebViewController controller = this.host;
        Activity activity = controller.activity;
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).setFullScreen(true);
        }
        // With injectExtra the player view is never attached: the callback is told at once that it
        // is hidden, yet the popup and super calls below still run.
        if (AppConfig.injectExtra) {
            callback.onCustomViewHidden();
        } else {
            // The web view is hidden before this check, so on the early return it stays hidden; a
            // second custom view is refused through its callback and the popup is skipped.
            controller.webView.setVisibility(View.GONE);
            if (controller.fullscreenView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                touch();
                return;
            }
            // A view can have only one parent, so it is detached first; addView on a view that
            // still has a parent throws IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            // Both the view and its callback are kept on the controller because onHideCustomView
            // needs them to remove the view and signal the exit.
            controller.fullscreenView = view;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(controller.fullscreenView, params);
            controller.fullscreenCallback = callback;
        }
        if (AppConfig.showPopup) {
            // Unlike the instanceof checks above, this cast requires the activity to be a
            // BrowserActivity whenever showPopup is set.
            BrowserActivity browser = (BrowserActivity) activity;
            PopupWindow popup = browser.menuPopup;
            popup.showAsDropDown(browser.findViewById(R.id.popup_anchor));
            new CountdownTimer(popup).start();
        }
        super.onShowCustomView(view, callback);
        touch();
    }

    @Override
    public final void onHideCustomView() {
        // With injectExtra nothing was attached on show, so there is nothing to undo.
        if (!AppConfig.injectExtra) {
            WebViewController controller = this.host;
            // A null view means nothing is showing, so a repeated hide call returns here.
            if (controller.fullscreenView == null) {
                touch();
                return;
            }
            Activity activity = controller.activity;
            String mode = AppConfig.fullscreenMode;
            touch();
            // fullscreenMode must be non-null here; any value other than "false" chooses portrait.
            // This test differs from the one on show: mode "auto" gives portraitVideo false on
            // show, but portrait on exit.
            boolean enable = !mode.equals("false");
            activity.setRequestedOrientation(enable ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            controller.fullscreenView.setVisibility(View.GONE);
            ((ViewGroup) activity.getWindow().getDecorView())
                    .removeView(controller.fullscreenView);
            // Clearing the field lets the next onShowCustomView attach a new view instead of
            // refusing it.
            controller.fullscreenView = null;
            // fullscreenCallback is set together with fullscreenView on show, so it is non-null
            // whenever this line is reached.
            controller.fullscreenCallback.onCustomViewHidden();
            controller.webView.setVisibility(View.VISIBLE);
            if (activity instanceof BrowserActivity) {
                ((BrowserActivity) activity).setFullScreen(AppConfig.exitFullscreen);
            }
        }
        touch();
    }

    @Override
    public final boolean onJsAlert(
            final WebView view,
            final String url,
            final String message,
            final JsResult result) {
        // Returning true tells WebView the app will resolve the result itself; if building or
        // showing the dialog throws, the result is cancelled so the page's alert call does not
        // stay pending.
        WebViewController controller = this.host;
        try {
            Activity activity = controller.activity;
            Context context = controller.activity;
            AlertBuilder dialog = new AlertBuilder(activity);
            dialog.title = context.getString(R.string.alert_title);
            dialog.message = message;
            dialog.positiveText = context.getString(R.string.ok);
            dialog.positiveListener = new JsResultListener(result, 1);
            dialog.negativeText = context.getString(R.string.cancel);
            dialog.negativeListener = new JsResultListener(result, 0);
            dialog.show();
        } catch (Exception e) {
            result.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(
            final WebView view,
            final String url,
            final String message,
            final JsResult result) {
        // Same dialog as onJsAlert with a confirm title and codes 3 and 2 instead of 1 and 0, but
        // with no try block, so an exception here propagates rather than cancelling the result.
        WebViewController controller = this.host;
        AlertBuilder dialog = new AlertBuilder(controller.activity);
        Context context = controller.activity;
        dialog.title = context.getString(R.string.confirm_title);
        dialog.message = message;
        dialog.positiveText = context.getString(R.string.ok);
        dialog.positiveListener = new JsResultListener(result, 3);
        dialog.negativeText = context.getString(R.string.cancel);
        dialog.negativeListener = new JsResultListener(result, 2);
        dialog.show();
        return true;
    }

    @Override
    public final boolean onShowFileChooser(
            final WebView webView,
            final ValueCallback<Uri[]> callback,
            final FileChooserParams params) {
        WebViewController controller = this.host;
        Activity activity = controller.activity;
        // The activity must be a BrowserActivity; it keeps WebView's callback so the chooser it
        // shows can later deliver the picked URIs, and returning true claims the request.
        BrowserActivity ba = (BrowserActivity) activity;
        ba.systemUploadCallback = callback;
        ba.showFileChooserDialog();
        return true;
    }

    @Override
    public final android.view.View getVideoLoadingProgressView() {
        WebViewController controller = this.host;
        // Inflated once on first use and then reused; passing a null root means no parent layout
        // params are applied.
        if (controller.customView == null) {
            controller.customView =
                    LayoutInflater.from(controller.activity).inflate(R.layout.video_loading, null);
        }
        android.view.View view = controller.customView;
        touch();
        return view;
    }

    @Override
    public final void onPermissionRequest(final PermissionRequest request) {
        Activity activity = this.host.activity;
        // The request is passed, together with this client and the code 1, to a PermissionGrant
        // that runs on the UI thread.
        activity.runOnUiThread(new PermissionGrant(this, 1, request));
        touch();
    }
}
