package listener;

import android.content.DialogInterface;

import app.webview.BrowserActivity;

/** The notice's OK button (kind 2): opens the notice's link, when it has one, in the web view. */
public final class LinkClickListener implements DialogInterface.OnClickListener {
    public final String url;
    public final int kind;
    public final BrowserActivity activity;

    public LinkClickListener(String url, int kind, BrowserActivity activity) {
        this.url = url;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!url.isEmpty()) {
            activity.loadUrl(url);
        }
    }
}
