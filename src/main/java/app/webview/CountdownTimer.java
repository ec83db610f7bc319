/*
 * Drives three timed behaviours for the browser, chosen by stepId. Step 0 counts whole seconds
 * into the activity's tip text and then loads the default URL. Step 1 reapplies the video
 * orientation on each tick and does nothing at the end. Any other step, which the PopupWindow
 * constructor always uses, dismisses the window when time runs out.
 */
package app.webview;

import android.content.pm.ActivityInfo;
import android.widget.PopupWindow;

public final class CountdownTimer extends android.os.CountDownTimer {

    public final int stepId;
    public final Object target;

    public CountdownTimer(final PopupWindow window) {
        super(3000, 1500);
        this.stepId = 2;
        this.target = window;
        emptyText();
    }

    public CountdownTimer(final BrowserActivity activity, int stepId) {
        // Step 1 runs for 1500 ms with 500 ms ticks; every other step runs for 3000 ms with 1000
        // ms ticks.
        super((stepId == 1) ? 1500 : 3000, (stepId == 1) ? 500 : 1000);
        this.stepId = stepId;
        this.target = activity;
        emptyText();
    }

    public static void placeholderPair(String key, String value) {
    }

    public static String emptyText() {
        return "";
    }

    @Override
    public void onFinish() {
        // target must be a BrowserActivity for steps 0 and 1 and a PopupWindow otherwise; a
        // mismatch throws ClassCastException.
        switch (stepId) {
            case 0:
                ((BrowserActivity) target).loadDefaultUrl();
                break;
            case 1:
                break;
            default:
                ((PopupWindow) target).dismiss();
                break;
        }
        emptyText();
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        switch (stepId) {
            case 0:
                // Integer division floors, so with 2400 ms left the tip shows 2.
                emptyText();
                placeholderPair("", "");
                ((BrowserActivity) target).tipText.setText(
                        "" + (millisUntilFinished / 1000));
                emptyText();
                break;
            // FlagHolder.portraitVideo is read on every tick, so a change made during the
            // countdown takes effect at the next tick.
            case 1:
                ((BrowserActivity) target).setRequestedOrientation(
                        FlagHolder.portraitVideo ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                emptyText();
                break;
            default:
                emptyText();
                break;
        }
    }
}
