/*
 * Methods the X5 page's JavaScript calls, which arrive off the UI thread. getSource is forwarded
 * to an ownerless JsBridge, and down queues a kind-1 DownloadTask2 on the UI thread.
 */
package app.web;

import android.webkit.JavascriptInterface;

/** The X5 page's JS bridge: as JsBridge, for BrowserView. */
public final class JsBridge2 {
    public final BrowserView owner;

    public JsBridge2(BrowserView owner) {
        this.owner = owner;
    }

    @JavascriptInterface
    public void getSource(String value) {
        new JsBridge(null).getSource(value);
    }

    @JavascriptInterface
    public void down(String url, String filename) {
        owner.activity.runOnUiThread(new DownloadTask2(owner.activity, filename, url, 1));
    }
}
