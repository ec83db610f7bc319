/*
 * Loads the URL field's trimmed text in the BrowserActivity when Enter goes down. Other keys and
 * the Enter release are passed on unconsumed.
 */
package app.webview;

import android.view.KeyEvent;
import android.view.View;

/** Enter in the URL field loads the typed address. */
public final class UrlKeyListener implements View.OnKeyListener {
    public final BrowserActivity activity;

    public UrlKeyListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        String url = activity.urlInput.getText().toString().trim();
        // Blank input such as "   " still consumes Enter but loads nothing.
        if (!url.isEmpty()) {
            activity.loadUrl(url);
        }
        return true;
    }
}
