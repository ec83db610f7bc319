/*
 * Handles a long press on a ScrollWebView, using the com.tencent.smtt.sdk WebView hit-test types.
 * When storage permission is granted and the pressed element is an image, it shows a cancelable
 * single-choice dialog with save, share, open and cancel entries. A pick goes to a ChoiceListener
 * built with this listener and the hit-test result.
 */
package app.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.webview2.ScrollWebView;
import app.webview.R;
import app.webview.BrowserActivity;
import config.AppConfig;

public final class WebImageLongPressListener implements View.OnLongClickListener {
    public final Activity activity;
    public final ScrollWebView webView;

    public WebImageLongPressListener(Activity activity, ScrollWebView webView) {
        this.activity = activity;
        this.webView = webView;
        blankString();
    }

    @Override
    public final boolean onLongClick(View view) {
        AlertDialog create;
        Activity activity = this.activity;
        // Returning false leaves the press unconsumed, so the view's default long-press handling
        // still runs.
        if (!((BrowserActivity) activity).checkStoragePermission()) {
            return false;
        }
        ScrollWebView scrollWebView = webView;
        WebView.HitTestResult hitTestResult = scrollWebView.getHitTestResult();
        // Plain images and images inside links both qualify; any other target falls through to
        // default handling.
        if (hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE && hitTestResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }
        if (!AppConfig.imageMenuEnabled) {
            // With the image menu disabled, the press is still consumed, so no default menu
            // appears for images.
            return true;
        }
        AppUtils.requestPermissions(activity);
        // The order of entries fixes the index ChoiceListener receives: 0 save, 1 share, 2 open, 3
        // cancel.
        CharSequence[] items = new String[]{activity.getString(R.string.image_save), activity.getString(R.string.image_share), activity.getString(R.string.image_open), activity.getString(R.string.cancel)};
        create = new AlertDialog.Builder(activity).setSingleChoiceItems(items, 0, new ChoiceListener(this, hitTestResult)).create();
        create.setCancelable(true);
        create.setTitle(activity.getString(R.string.dialog_title));
        create.show();
        return true;
    }

    public static void logCall(String call, String arg) {
        return;
    }

    public static String blankString() {
        return "";
    }
}
