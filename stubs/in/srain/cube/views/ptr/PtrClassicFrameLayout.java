// Stand-in for the ultra-pull-to-refresh layout (the served library lacks the members the code reads):
// a downward pull at the top past a threshold starts the handler's refresh; finishRefresh() ends it.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PtrClassicFrameLayout extends FrameLayout {
    /** Status: 1 idle, 3 refreshing, 4 complete. */
    public int status = 1;
    /** Shortest time the refresh stays shown, in ms. */
    public long loadingMinTime = 500;
    /** When the refresh began. */
    public long loadingStartTime;
    /** The return animation. */
    public final ScrollChecker scrollChecker = new ScrollChecker();
    /** Completes the refresh later. */
    public final Runnable completeRefresh = () -> {
        status = 4;
        finishRefresh();
    };
    public PtrHandler handler;
    public Object lastUpdateTimeRelateObject;
    private float downY;

    public static final class ScrollChecker {
        public boolean isRunning;
    }

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        this.lastUpdateTimeRelateObject = object;
    }

    /** Whether the refresh was started automatically (never here). */
    public boolean isAutoRefresh() {
        return false;
    }

    /** Ends the refresh: the content returns to the top. */
    public void finishRefresh() {
        status = 1;
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(0);
        }
    }

    /** Like the library's layout: the content fills it, with any margin layout params (e.g. RelativeLayout's). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            android.view.View child = getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            child.layout(params.leftMargin, params.topMargin,
                    params.leftMargin + child.getMeasuredWidth(), params.topMargin + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && event.getY() > downY && status == 1 && handler != null
                && handler.checkCanDoRefresh(this, getChildCount() > 0 ? getChildAt(0) : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pulled = event.getY() - downY;
        if (event.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
            getChildAt(0).setTranslationY(Math.max(0, pulled / 2));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pulled > 120 && status == 1 && handler != null
                    && handler.checkCanDoRefresh(this, getChildCount() > 0 ? getChildAt(0) : null, null)) {
                status = 3;
                loadingStartTime = System.currentTimeMillis();
                handler.onRefreshBegin(this);
            } else {
                finishRefresh();
            }
        }
        return true;
    }
}
