/*
 * WebView that forwards each touch to an optional listener and controls whether a parent may
 * intercept a drag based on where it began. The constructor also installs its own WebTouchListener
 * through setOnTouchListener, separate from the listener that dispatchTouchEvent calls, so both
 * can see a touch. Horizontal scrollability is computed from the scroll offset, range and extent.
 * A few setters are no-ops.
 */
package app.webview2;

import app.dialog2.DialogUtils;
import common.WebTouchListener;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import app.webview.BrowserActivity;

public class TouchWebView extends WebView {
    public float downX;
    public View.OnTouchListener touchListener;

    public TouchWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setClickable(true);
        // This listener is installed through the standard View mechanism, while touchListener
        // below is invoked by dispatchTouchEvent.
        this.setOnTouchListener(new WebTouchListener(0));
        emptyString();
    }

    // Placeholder helpers: they do no work.
    public static void ignore(String first, String second) {}

    public static String emptyString() {
        return "";
    }

    public void setParent(int n) {
        emptyString();
    }

    public void setOnTouchListenerWebview(View.OnTouchListener onTouchListener) {
        // Invoked for every dispatched event with its result ignored, so it observes touches
        // without consuming them.
        this.touchListener = onTouchListener;
        emptyString();
    }

    public void setWebViewPage(BrowserActivity browserActivity) {
        emptyString();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        emptyString();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Every event first blocks parent interception; a move event may then lift the block.
        this.requestDisallowInterceptTouchEvent(true);
        View.OnTouchListener onTouchListener = this.touchListener;
        if (onTouchListener != null) {
            onTouchListener.onTouch(this, motionEvent);
        }
        int action = motionEvent.getAction();
        // On down (0) the raw X is stored; on move (2) it decides interception, e.g. screen width
        // 720 gives threshold 144, so a start at 100 lets the parent intercept and 400 keeps it
        // blocked; up and other actions keep the block.
        if (action != 0) {
            if (action == 2) {
                // Parent may intercept only when the touch started in the left fifth of the screen.
                float threshold = DialogUtils.screenWidth * 1.0f / 5.0f;
                boolean disallow = !(this.downX < threshold);
                this.requestDisallowInterceptTouchEvent(disallow);
            }
        } else {
            this.downX = motionEvent.getRawX();
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        int offset = this.computeHorizontalScrollOffset();
        int range = this.computeHorizontalScrollRange();
        int extent = this.computeHorizontalScrollExtent();
        // When range equals extent, the page fits horizontally and scrolling is impossible in
        // either direction.
        if (range - extent == 0) {
            return false;
        }
        if (direction < 0) {
            if (offset > 0) {
                return true;
            }
            return false;
        }
        // Non-negative directions scroll forward; with range 1500 and extent 500 the limit is 999,
        // so offset 998 still returns true and 999 returns false.
        if (offset < range - extent - 1) {
            return true;
        }
        return false;
    }

    @Override
    public final void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        emptyString();
    }
}
