/*
 * Holds the app's settings as static, non-final fields with built-in defaults, which other code
 * reads and reassigns directly. There are no accessors, so a change made anywhere applies to the
 * whole process.
 */
package config;

/** The app's settings. */
public final class AppConfig {
    /**
     * String settings start empty rather than null, so calls such as isEmpty() work before any
     * value is loaded.
     */
    public static String homeUrl = "";
    public static String userAgent = "";
    public static String script = "";
    public static String orientation = "";
    public static String statusBarColor = "";
    public static String fullscreenMode = "";
    public static String internalKeywords = "";
    public static String permissionFlags = "";
    public static String umengKey = "";
    public static String noticeMessage = "";
    public static String noticeUrl = "";
    public static String updateUrl = "";
    public static String activationUrl = "";
    public static String activationKey = "";
    /**
     * Boolean defaults are mixed. Activation, the title and tool bars, the skip button,
     * screenshots, back navigation, exit confirmation, cache, downloads, the image menu and notice
     * cancelling start on; the rest start off.
     */
    public static boolean activationEnabled = true;
    public static boolean useX5Core = false;
    public static boolean useNewLayout = false;
    public static boolean showTitleBar = true;
    public static boolean showToolBar = true;
    public static boolean splashEnabled = false;
    public static boolean splashAdEnabled = false;
    public static boolean showSkipButton = true;
    public static boolean fullScreen = false;
    public static boolean exitFullscreen = false;
    public static boolean allowScreenshots = true;
    public static boolean backNavigatesWeb = true;
    public static boolean confirmExit = true;
    public static boolean cacheEnabled = true;
    public static boolean downloadEnabled = true;
    public static boolean imageMenuEnabled = true;
    public static boolean disableLongPress = false;
    public static boolean injectExtra = false;
    public static boolean showPopup = false;
    public static boolean skipDefaultScript = false;
    public static boolean skipDefaultUrl = false;
    public static boolean requestPermissions = false;
    public static boolean noticeEnabled = false;
    public static boolean noticeCancelable = true;
    public static boolean updateEnabled = false;
    public static boolean forceUpdate = false;
}
