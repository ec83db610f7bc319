package app.webview;

import android.view.View;

/** Focusing the URL field selects its address, ready to be typed over. */
public final class UrlFocusListener implements View.OnFocusChangeListener {
    public final BrowserActivity activity;

    public UrlFocusListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.urlInput.selectAll();
        }
    }
}
