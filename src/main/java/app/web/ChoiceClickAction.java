package app.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import app.dialog2.UpdateChecker;
import app.dialog2.WebImageLongPressHandler;
import app.webview.R;
import app.webview.BrowserActivity;

/**
 * Kind 1: the update dialog's update button opens the new version's link in a browser.
 * Kind 3: an item of the system web view's image menu (see {@link #onImageItem}).
 */
public final class ChoiceClickAction implements DialogInterface.OnClickListener {
    public final Object owner;
    public final Object payload;
    public final int kind;

    public ChoiceClickAction(UpdateChecker checker, String url, int kind) {
        this.owner = checker;
        this.payload = url;
        this.kind = kind;
    }

    public ChoiceClickAction(WebImageLongPressHandler handler, int kind, WebView.HitTestResult result) {
        this.owner = handler;
        this.payload = result;
        this.kind = kind;
    }

    /** Image menu items: 0 save (downloadByUrl), 1 share the link, 2 open it in the page, 3 cancel. */
    public static void onImageItem(Activity activity, String url, DialogInterface dialog, int which) {
        dialog.dismiss();
        BrowserActivity browser = (BrowserActivity) activity;
        if (which == 0) {
            new Thread(() -> browser.downloadByUrl(browser, url)).start();
        } else if (which == 1) {
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
            activity.startActivity(Intent.createChooser(share, activity.getString(R.string.image_share)));
        } else if (which == 2) {
            browser.loadUrl(url);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            UpdateChecker checker = (UpdateChecker) owner;
            BrowserActivity.openWithBrowserApp(checker.context, (String) payload);
            return;
        }
        WebImageLongPressHandler handler = (WebImageLongPressHandler) owner;
        onImageItem(handler.activity, ((WebView.HitTestResult) payload).getExtra(), dialog, which);
    }
}
