package app.webview;

import android.content.Context;
import android.os.Handler;

/** Process-wide state, set by {@link BrowserApplication} at start. */
public final class FlagHolder {
    public static Context context;
    public static Handler mainHandler;
    public static int mainThreadId;
    /** Fullscreen video turns the screen to portrait when true (fullscreen mode, or the page's JS bridge). */
    public static boolean portraitVideo;
    /** A video is shown in full screen. */
    public static boolean videoFullScreen;
}
