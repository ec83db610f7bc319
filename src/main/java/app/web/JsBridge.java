/*
 * Exposes methods that page scripts can call through the name WebViewController registers.
 * getSource updates the static FlagHolder.portraitVideo flag, openImage does nothing, and down
 * hands a URL and file name to a mode 0 DownloadTask2 on the UI thread.
 */
package app.web;

import android.webkit.JavascriptInterface;

import app.webview.BrowserActivity;
import app.webview.FlagHolder;

public final class JsBridge {
    public final WebViewController owner;

    public JsBridge(WebViewController owner) {
        this.owner = owner;
        emptyText();
    }

    public static void noOp(String a1, String a2) {}

    public static String emptyText() { return ""; }

    @JavascriptInterface
    public void getSource(String value) {
        emptyText();
        noOp("true", "true");
        // Only the exact strings "true" and "false" change the flag; anything else, including
        // null, leaves it as it was.
        if ("true".equals(value)) {
            FlagHolder.portraitVideo = "true".equals(value);
        } else {
            emptyText();
            noOp("false", "false");
            if ("false".equals(value)) {
                FlagHolder.portraitVideo = "true".equals(value);
            }
        }
        emptyText();
    }

    @JavascriptInterface
    public void openImage(String imageUrl) {
        emptyText();
    }

    /**
     * Bridge calls arrive off the UI thread, so the save is posted with runOnUiThread because
     * DownloadTask2 shows toasts and opens files.
     */
    @JavascriptInterface
    public void down(String url, String filename) {
        ((BrowserActivity) owner.activity).runOnUiThread(new DownloadTask2(owner.activity, filename, url, 0));
        emptyText();
    }
}
