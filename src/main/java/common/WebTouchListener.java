package common;

import android.view.MotionEvent;
import android.view.View;

/** Gives the touched web view focus, so page inputs get the keyboard; the touch goes on. */
public final class WebTouchListener implements View.OnTouchListener {
    public final int kind;

    public WebTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
            v.requestFocus();
        }
        return false;
    }
}
