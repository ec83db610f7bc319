/*
 * Implements all three TextWatcher callbacks as no-ops, so attaching it changes neither the typed
 * text nor the page. It keeps only the BrowserActivity reference.
 */
package app.webview;

import android.text.Editable;
import android.text.TextWatcher;

/** Watches the URL field; typing changes nothing until Enter (UrlKeyListener). */
public final class UrlTextWatcher implements TextWatcher {
    public final BrowserActivity activity;

    public UrlTextWatcher(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
