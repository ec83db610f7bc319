package app.webview;

import android.view.View;

/** Consumes a long press on the web view (kind 0 X5, 1 system), so no text gets selected. */
public final class WebLongClickListener implements View.OnLongClickListener {
    public final int kind;

    public WebLongClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
