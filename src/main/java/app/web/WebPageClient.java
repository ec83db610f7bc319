/*
 * One WebViewClient serving two roles, chosen by kind: kind 0 treats target as a
 * WebViewController, and every other kind treats it as a BrowserActivity. For the controller, each
 * in-page navigation resets loadState and starts the progress animation that
 * ChromeClient2.onProgressChanged completes, URLs with certain looked-up prefixes are sent to
 * another app through an Intent, and page start and finish pass the URL and title to the host
 * activity. For the activity, links are filtered by isAppLink and AppConfig.internalKeywords, and
 * page finish schedules a handler message, refreshes navigation buttons and evaluates injected
 * scripts. Both roles cancel SSL errors.
 */
package app.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import config.AppConfig;
import app.webview.BrowserActivity;
import app.webview.StringLookup;

public final class WebPageClient extends WebViewClient {

    /**
     * Only 0 has its own branches; target is cast by kind, so a kind that does not match its
     * target throws ClassCastException on the first callback that casts it.
     */
    public final int kind;

    public final Object target;

    public WebPageClient(final int kind, final Object target) {
        super();
        this.kind = kind;
        this.target = target;
        marker();
    }

    public static String marker() {
        return "";
    }

    public static void traceCall(final String name, final String value) {
        // no-op
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // For kind 0 the base onPageStarted is not called; the URL goes to the host activity
        // instead.
        switch (this.kind) {
            case 0: {
                WebViewController controller = (WebViewController) this.target;
                BrowserActivity host = controller.host;
                if (host != null) {
                    host.loadInputUrl(url);
                }
                marker();
                break;
            }
            default: {
                super.onPageStarted(view, url, favicon);
                marker();
                break;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        switch (this.kind) {
            case 0:
                // Kind 0 turns the request into its URL string so both overloads share one
                // decision; the base request overload forwards to the String overload, so other
                // kinds also reach its default branch.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        switch (this.kind) {
            case 0: {
                WebViewController controller = (WebViewController) this.target;
                // Matching schemes are handed to another app; everything else loads in the page.
                loadInPage:
                {
                    // Every break out of loadInPage skips to the progress reset below and returns
                    // false, letting WebView load the URL.
                    Uri uri;
                    boolean matched;
                    try {
                        marker();
                        traceCall("", "");
                        if (url.startsWith(StringLookup.lookup(""))) {
                            break loadInPage;
                        }
                        marker();
                        traceCall("", "");
                        if (url.startsWith(StringLookup.lookup(""))) {
                            break loadInPage;
                        }
                        marker();
                        if (url.startsWith("ftp")) {
                            break loadInPage;
                        }
                        // A string without a scheme, such as "folder/page", has an empty scheme
                        // and loads in the page.
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInPage;
                        }
                        marker();
                        traceCall("", "");
                        // matched skips the nested prefix chain below and goes straight to the
                        // Intent launch.
                        matched = url.startsWith(StringLookup.lookup(""));
                    } catch (Exception e) {
                        break loadInPage;
                    }
                    marker();
                    // Looked up before the chain and tested together with another prefix in the
                    // innermost condition.
                    String lastPrefix = StringLookup.lookup("");
                    try {
                        // A prefix match at any level falls out of the nested ifs to the Intent
                        // launch below.
                        if (!matched) {
                            marker();
                            if (!url.startsWith(StringLookup.lookup(""))) {
                                marker();
                                traceCall("", "");
                                if (!url.startsWith("")) {
                                    marker();
                                    if (!url.startsWith(StringLookup.lookup(""))) {
                                        marker();
                                        if (!url.startsWith(StringLookup.lookup(""))) {
                                            marker();
                                            traceCall("", "");
                                            if (!url.startsWith(StringLookup.lookup(""))) {
                                                marker();
                                                traceCall("", "");
                                                if (!url.startsWith(StringLookup.lookup(""))) {
                                                    marker();
                                                    if (!url.startsWith(StringLookup.lookup(""))
                                                            && !url.startsWith(lastPrefix)) {
                                                        marker();
                                                        traceCall("", "");
                                                        if (!url.startsWith(StringLookup.lookup(""))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        marker();
                        traceCall("", "");
                        // If no app handles the Intent, startActivity throws
                        // ActivityNotFoundException; the catch below then loads the URL in the
                        // page.
                        String action = StringLookup.lookup("");
                        Intent intent = new Intent(action, uri);
                        controller.activity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // fall back to loading the URL in the page
                    }
                }
                // Resets the counter that onProgressChanged checks against 95 before animating the
                // bar from 0 to 95 over 400.
                controller.loadState = 0;
                ProgressBar progressBar = controller.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                controller.animateProgress(0, 95, 400);
                return false;
            }
            default: {
                // isAppLink gets the lowercased URL; the keyword test lowercases both sides, so
                // keyword "Shop" matches ".../shop/...".
                String lowerUrl = url.toLowerCase();
                BrowserActivity activity = (BrowserActivity) this.target;
                boolean handled = true;
                // An app link loads in the WebView when the keyword list is empty or any keyword
                // matches; an app link with no match goes to the browser app and returns true.
                if (BrowserActivity.isAppLink(activity, lowerUrl)) {
                    String keywords = AppConfig.internalKeywords;
                    marker();
                    if (!keywords.equals("")) {
                        String keywordList = AppConfig.internalKeywords;
                        marker();
                        String[] parts = keywordList.split("");
                        boolean listed = false;
                        for (String keyword : parts) {
                            if (url.toLowerCase().contains(keyword.toLowerCase())) {
                                listed = true;
                                break;
                            }
                        }
                        // URLs matching none of the keywords are opened outside the app
                        if (!listed) {
                            BrowserActivity.openWithBrowserApp(activity.activity, url);
                            return handled;
                        }
                    }
                    // False lets WebView load the link itself.
                    handled = false;
                } else {
                    // Other links are opened externally, and handled stays true so WebView does
                    // not load them.
                    BrowserActivity.openExternalUri(activity, url);
                }
                return handled;
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
        switch (this.kind) {
            case 0: {
                // Null makes WebView fetch the resource normally; the base method is not called
                // for kind 0.
                marker();
                return null;
            }
            default: {
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                marker();
                return response;
            }
        }
    }

    @Override
    public final void onReceivedSslError(
            final WebView view, final SslErrorHandler errorHandler, final SslError error) {
        switch (this.kind) {
            case 0: {
                // Both roles cancel, so a page with a certificate error is not loaded.
                errorHandler.cancel();
                marker();
                break;
            }
            default: {
                errorHandler.cancel();
                marker();
                break;
            }
        }
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        switch (this.kind) {
            case 0: {
                WebViewController controller = (WebViewController) this.target;
                // Hides the bar and shows the page even when the onProgressChanged thresholds were
                // never reached; the title is passed on as it is in onReceivedTitle.
                controller.progressBar.setVisibility(View.GONE);
                controller.webView.setVisibility(View.VISIBLE);
                BrowserActivity host = controller.host;
                if (host != null) {
                    host.loadInputUrl(view.getTitle());
                }
                super.onPageFinished(view, url);
                marker();
                break;
            }
            default: {
                super.onPageFinished(view, url);
                BrowserActivity activity = (BrowserActivity) this.target;
                // Sends message 0 to the activity's handler after 5000 ms.
                activity.uiHandler.sendEmptyMessageDelayed(0, 5000);
                // Build.VERSION.SDK is the API level as a string, so it is parsed before the
                // comparison with 16.
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    activity.updateNavButtons();
                }
                String inline = AppConfig.script;
                marker();
                traceCall("", "");
                // Up to three scripts run in order: the configured one, then the default one
                // unless skipDefaultScript is set, then the composed one below; each uses a null
                // callback, so results are ignored.
                if (!"".equals(inline)) {
                    activity.systemWebView.evaluateJavascript(AppConfig.script, null);
                }
                if (!AppConfig.skipDefaultScript) {
                    WebView wv = activity.systemWebView;
                    marker();
                    traceCall("", "");
                    wv.evaluateJavascript(StringLookup.lookup(""), null);
                }
                WebView wv = activity.systemWebView;
                marker();
                String jsInject = StringLookup.lookup("");
                // The composed script always starts with a base piece; injectExtra adds two more
                // pieces to it, otherwise one.
                StringBuilder script = new StringBuilder(jsInject);
                if (AppConfig.injectExtra) {
                    marker();
                    traceCall("", "");
                    StringBuilder append = script.append(StringLookup.lookup(""));
                    marker();
                    append.append(StringLookup.lookup(""));
                } else {
                    StringBuilder append = script;
                    marker();
                    append.append(StringLookup.lookup(""));
                }
                wv.evaluateJavascript(script.toString(), null);
                marker();
                break;
            }
        }
    }
}
