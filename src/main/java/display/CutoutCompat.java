package display;

import android.view.WindowManager;

public final class CutoutCompat {

    /** Lets full-screen content reach into the display cutout (API 28+). */
    public static void applyCutoutMode(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
