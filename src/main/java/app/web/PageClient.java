/*
 * Routes X5 page events by kind. For kind 0 the target is a BrowserView: its address input follows
 * page starts, and its progress bar and animated progress follow navigation. For kind 1 the target
 * is the BrowserActivity: URL decisions go to a kind-1 WebPageClient, and finished pages schedule
 * message 0, refresh the navigation buttons and run the configured script.
 */
package app.web;

import android.os.Build;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.webview.BrowserActivity;
import config.AppConfig;

/** The X5 twin of WebPageClient: kind 0 for BrowserView, kind 1 for the browser screen. */
public final class PageClient extends WebViewClient {
    public final int kind;
    public final Object target;

    public PageClient(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (kind == 0) {
            ((BrowserView) target).host.loadInputUrl(url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (kind == 0) {
            BrowserView browserView = (BrowserView) target;
            // Resets the position that ChromeClient reads, then animates it from 0 to 95 over 400.
            // Returning false lets X5 load the URL itself.
            browserView.zoomLevel = 0;
            browserView.progressBar.setVisibility(View.VISIBLE);
            browserView.animateProgress(0, 95, 400);
            return false;
        }
        // The delegate is given a null view, so its decision rests on the url alone.
        return new WebPageClient(1, target).shouldOverrideUrlLoading((android.webkit.WebView) null, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (kind == 0) {
            ((BrowserView) target).progressBar.setVisibility(View.GONE);
            return;
        }
        BrowserActivity activity = (BrowserActivity) target;
        // Message 0 reaches uiHandler 5000 ms after each finished page.
        activity.uiHandler.sendEmptyMessageDelayed(0, 5000);
        // Build.VERSION.SDK holds the API level as a string, so it is parsed before the
        // comparison.
        if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
            activity.updateNavButtons();
        }
        // The configured script runs only when it is non-empty, and for kind 1 it always runs in
        // x5WebView.
        if (!"".equals(AppConfig.script)) {
            activity.x5WebView.evaluateJavascript(AppConfig.script, null);
        }
    }
}
