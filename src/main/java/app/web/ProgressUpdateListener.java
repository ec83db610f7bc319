/*
 * Copies each animated integer into the owner's progress bar and into a field on the owner, so the
 * bar moves smoothly between load values. Kind 0 casts the owner to WebViewController, and any
 * other kind to BrowserView.
 */
package app.web;

import android.animation.ValueAnimator;

/** The progress bar follows the animator: kind 0 the system view (WebViewController), 1 the X5 view (BrowserView). */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object owner;

    public ProgressUpdateListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce ints (for example one built with ofInt), because the value is
        // cast to Integer.
        int value = (Integer) animation.getAnimatedValue();
        if (kind == 0) {
            WebViewController controller = (WebViewController) owner;
            controller.loadState = value;
            controller.progressBar.setProgress(value);
        } else {
            BrowserView view = (BrowserView) owner;
            view.zoomLevel = value;
            view.progressBar.setProgress(value);
        }
    }
}
