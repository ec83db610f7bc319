/*
 * Hides a page-load progress bar when its animator ends, but only if the bar has reached 100. Kind
 * picks the owner type: 0 means a WebViewController, and any other value a BrowserView.
 */
package app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/** Hides the progress bar once its animation has reached the end (kind 0 system, 1 X5). */
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object owner;

    public ProgressAnimatorListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ProgressBar bar = kind == 0 ? ((WebViewController) owner).progressBar : ((BrowserView) owner).progressBar;
        // An animation that ends below 100 leaves the bar visible.
        if (bar.getProgress() >= 100) {
            bar.setVisibility(View.GONE);
        }
    }
}
