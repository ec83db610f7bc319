/*
 * Consumes every touch by returning true, so the view's own touch handling never runs. kind is
 * only stored.
 */
package util;

import android.view.MotionEvent;
import android.view.View;

/** Swallows every touch on its view. */
public final class TouchBlocker implements View.OnTouchListener {
    public final int kind;

    public TouchBlocker(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
