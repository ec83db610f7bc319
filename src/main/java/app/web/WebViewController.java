/*
 * Configures a TouchWebView and its progress bar when constructed and keeps the view state that
 * its page and chrome clients share. The constructor registers a JsBridge, loads and corrects the
 * stored text zoom, applies the WebView settings, styles the progress bar and then attaches the
 * clients. animateProgress moves the bar with at most one running animator.
 */
package app.web;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.webview2.TouchWebView;
import app.webview.FlagHolder;
import app.webview.StringLookup;
import app.webview.BrowserActivity;
import app.dialog2.AppUtils;
import config.AppConfig;

public final class WebViewController {
    public final BrowserActivity host;
    public final TouchWebView webView;
    public final ProgressBar progressBar;
    public final Activity activity;
    public final WebSettings settings;
    public WebChromeClient.CustomViewCallback fullscreenCallback;
    public ValueAnimator progressAnimator;
    public int loadState = 0;
    public View customView;
    public View fullscreenView;

    public WebViewController(BrowserActivity host, TouchWebView webView,
                      ProgressBar progressBar, Activity activity) {
        // Both clients receive this controller before any of its fields are assigned.
        WebPageClient webViewClient = new WebPageClient(0, this);
        ChromeClient2 chromeClient = new ChromeClient2(this);
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;
        settings = webView.getSettings();
        JsBridge jsBridge = new JsBridge(this);
        emptyText();
        String bridgeName = StringLookup.lookup(emptyText());
        // Page scripts see JsBridge's @JavascriptInterface methods under the looked-up name.
        webView.addJavascriptInterface(jsBridge, bridgeName);
        {
            settings.setBlockNetworkImage(false);
            Context context = FlagHolder.context;
            // FlagHolder.context must be set before construction, otherwise the constructor fails
            // with IllegalStateException.
            if (context == null) {
                throw new IllegalStateException();
            }
            // The current AppUtils.textZoom is the fallback when nothing is stored, and the shared
            // preferences are created once and cached in AppUtils.prefs.
            int fb1 = AppUtils.textZoom;
            SharedPreferences prefs = AppUtils.prefs;
            emptyText();
            if (prefs == null) {
                AppUtils.prefs = context.getSharedPreferences(emptyText(), Context.MODE_MULTI_PROCESS);
            }

            prefs = AppUtils.prefs;
            emptyText();
            noOp(emptyText(), emptyText());
            AppUtils.textZoom = prefs.getInt(emptyText(), fb1);

            // Values below 50 are reset to 100 and stored
            if (AppUtils.textZoom < 50) {
                // For example, a stored 30 becomes 100 and is committed synchronously, so later
                // starts read 100, while a stored 50 or higher is applied unchanged.
                AppUtils.textZoom = 100;
                Context context1 = FlagHolder.context;
                if (context1 == null) {
                    throw new IllegalStateException();
                }
                int fb2 = AppUtils.textZoom;
                if (AppUtils.prefs == null) {
                    AppUtils.prefs = context1.getSharedPreferences(emptyText(), Context.MODE_MULTI_PROCESS);
                }
                AppUtils.prefs.edit().putInt(emptyText(), fb2).commit();
            }
            settings.setTextZoom(AppUtils.textZoom);
        }
        {
            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            ws.setAllowFileAccess(true);
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            ws.setSupportZoom(false);
            ws.setBuiltInZoomControls(false);
            ws.setDisplayZoomControls(false);
            ws.setUseWideViewPort(true);
            ws.setSupportMultipleWindows(false);
            ws.setLoadWithOverviewMode(true);
            String userAgentString = AppConfig.userAgent;
            emptyText();
            // The user agent is overridden only when AppConfig.userAgent is not the empty string.
            if (!emptyText().equals(userAgentString)) {
                ws.setUserAgentString(AppConfig.userAgent);
            }
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            // With caching off, every load skips the cache.
            if (AppConfig.cacheEnabled) {
                ws.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            ws.setDatabaseEnabled(true);
            ws.setDomStorageEnabled(true);
            ws.setGeolocationEnabled(true);
            ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
            Context appContext = webView.getContext().getApplicationContext();
            emptyText();
            noOp(emptyText(), emptyText());
            // getDir creates the directory if it is missing; the returned path is not used.
            appContext.getDir(StringLookup.lookup(emptyText()), Context.MODE_MULTI_PROCESS).getPath();
            Context context2 = webView.getContext();
            emptyText();
            noOp(emptyText(), emptyText());
            // The database path comes from a directory under the WebView's own context.
            ws.setDatabasePath(context2.getDir(StringLookup.lookup(emptyText()), Context.MODE_MULTI_PROCESS).getPath());
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            ws.setLoadsImagesAutomatically(true);
            ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.setEnabled(true);
            webView.requestFocus();
            webView.requestFocus(View.FOCUS_DOWN);
            webView.requestFocusFromTouch();
        }
        {
            progressBar.setProgress(0);
            // The range 0 to 100 matches the values that animateProgress passes to the bar.
            progressBar.setMax(100);
            progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
            progressBar.setPadding(-5, 0, -5, 0);
            progressBar.setSecondaryProgress(0);
        }
        // The clients are attached last, after all settings are in place.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        emptyText();
    }

    public static String emptyText() { return ""; }

    public static void noOp(String a1, String a2) {}

    /**
     * Animates the bar from `from` to `target` over `duration` milliseconds with deceleration,
     * e.g. (20, 100, 300) moves from 20 to 100 in 300 ms. A running animator first loses its
     * listeners and is cancelled so its updates cannot fight the new one.
     */
    public final void animateProgress(int from, int target, int duration) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }

        progressAnimator = ValueAnimator.ofInt(from, target);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        progressAnimator.addListener(new ProgressAnimatorListener(0, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        emptyText();
    }
}
