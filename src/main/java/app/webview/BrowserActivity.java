/*
 * Runs a single-screen browser that shows pages in either an X5 web view or the platform WebView,
 * chosen by the type of currentWebView, and routes navigation, downloads, file uploads and
 * full-screen video through that choice. onCreate reads AppConfig to set up the window, toolbar
 * listeners, notice, update and activation dialogs and the optional splash. loadDefaultUrl builds
 * the home address, shows the content layout and hides the splash. Downloads go through
 * downloadByUrl, which saves inline images itself and hands network files to DownloadRunnable
 * after checking their response headers. File chooser and camera results come back through
 * onActivityResult and are delivered to whichever upload callback is pending, which is then
 * cleared.
 */
package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.okdownload.DownloadTask;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.greenrobot.eventbus.ThreadMode;

import alerts.AppAlertDialog;
import alerts.DialogParams;
import app.browser.main.base.CustomWebViewGroup;
import app.webview2.ScrollWebView;
import app.webview2.TouchWebView;
import builders.DialogBuilder;
import config.AppConfig;
import display.CutoutCompat;
import event.ActivityTask;
import event.EventHub;
import event.InitImpl;
import listener.DismissClickListener;
import listener.LinkClickListener;
import permission.PermissionCheck;
import request.PermissionRequest;
import startup.StartupState;
import app.dialog2.ConfirmClickListener;
import app.dialog2.AnalyticsEvent;
import util.DownloadHelper;
import util.NoticeCancelListener;
import app.dialog2.PrefsCache;
import util.TouchBlocker;
import app.dialog2.AppUtils;
import app.dialog2.UpdateChecker;
import app.dialog2.WebMessageHandler;

/**
 * Keeps its views, pending upload callbacks and flags in public fields that the methods below read
 * directly, so those methods assume onCreate has already bound the views they touch.
 */
public class BrowserActivity extends Activity {
    /**
     * Two prefixes filled once in the static block from StringLookup.
     */
    public static final String[] schemePrefixes;
    /**
     * Case-insensitive pattern whose group 1 parseContentDisposition uses as the raw file name
     * when the extended form is absent or fails.
     */
    public static final Pattern urlPattern;
    /**
     * Static, so the double-press window in handleBackExit is shared by every instance; starting
     * at zero puts the first press outside the two-second window.
     */
    public static long lastBackPressTime;
    public TextView titleText;
    public Button leftButton;
    public Button centerButton;
    public Button rightButton;
    public View emptyView;
    public AppAlertDialog permissionDialog;
    public DownloadTask downloadTask;
    /**
     * Self reference assigned at the start of onCreate; handleBackExit and setFullScreen read it,
     * so they must not run before onCreate.
     */
    public BrowserActivity activity;
    /**
     * Pending X5 upload callback that takes a single Uri; answered by the camera path, the 10000
     * request path or cancelFileChooser, then set to null.
     */
    public ValueCallback uploadCallback;
    /**
     * Pending X5 upload callback that takes a Uri array; when both X5 callbacks are set,
     * onActivityResult answers this one and leaves the single-Uri one untouched.
     */
    public ValueCallback x5UploadCallback;
    /**
     * Platform WebView counterpart taking a Uri array; used only when currentWebView is not a
     * CustomWebViewGroup.
     */
    public android.webkit.ValueCallback systemUploadCallback;
    public PopupWindow menuPopup;
    public TextView tipText;
    public FrameLayout webContainer;
    public WebView webView;
    public FrameLayout videoContainer;
    public ViewGroup contentLayout;
    public ViewGroup splashLayout;
    /**
     * Where the camera is expected to write its photo; onActivityResult hands this same Uri to the
     * pending callback for request code 11 without looking at the returned intent.
     */
    public Uri cameraImageUri;
    /**
     * Decides which engine every navigation call uses: a CustomWebViewGroup means x5WebView,
     * anything else means systemWebView, and null makes loadUrl do nothing.
     */
    public ViewGroup currentWebView;
    public ScrollWebView x5WebView;
    public TouchWebView systemWebView;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton homeButton;
    public ImageButton refreshButton;
    public ImageButton menuButton;
    public ImageView logoView;
    public EditText urlInput;
    /**
     * Address taken from the launching intent's data; when set, loadDefaultUrl loads it instead of
     * the built home URL.
     */
    public URL startUrl;
    /**
     * Shared handler from FlagHolder; downloadByUrl posts DownloadRunnable through the same
     * handler when called off the main thread.
     */
    public final Handler mainHandler = FlagHolder.mainHandler;
    /**
     * Replaced by loadDefaultUrl with the home URL plus the device parameter.
     */
    public String currentUrl;
    public ProgressBar progressBar;
    /**
     * Result of the last storage check; reset to false at the start of checkStoragePermission and
     * set for request code 1 in onRequestPermissionsResult.
     */
    public boolean storagePermissionGranted;
    /**
     * Read and cleared in onRequestPermissionsResult; while it is set, a granted first result
     * re-clicks the logo.
     */
    public boolean cameraPermissionAsked;
    /**
     * Created in the constructor so it exists before onCreate sends message 1 to it; onDestroy
     * drops its pending messages.
     */
    public final WebMessageHandler uiHandler;

    static {
        marker();
        // Both prefixes and the URL pattern are built once per class load, before any instance
        // exists.
        String[] prefixes = new String[2];
        prefixes[0] = StringLookup.decode("");
        marker();
        mark("", "");
        prefixes[1] = StringLookup.decode("");
        schemePrefixes = prefixes;
        marker();
        urlPattern = Pattern.compile(StringLookup.decode(""), Pattern.CASE_INSENSITIVE);
        lastBackPressTime = 0L;
        marker();
    }

    public BrowserActivity() {
        marker();
        mark("", "");
        currentUrl = "";
        progressBar = null;
        storagePermissionGranted = false;
        uiHandler = new WebMessageHandler(this);
        marker();
    }

    /**
     * Returns true when s starts with any of four looked-up prefixes, checked in order and
     * stopping at the first match; s must be non-null since startsWith is called on it directly.
     */
    public static boolean isAppLink(BrowserActivity browserActivity, String s) {
        marker();
        if (!s.startsWith(StringLookup.decode(""))) {
            marker();
            if (!s.startsWith(StringLookup.decode(""))) {
                marker();
                if (!s.startsWith(StringLookup.decode(""))) {
                    marker();
                    if (!s.startsWith(StringLookup.decode(""))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Hands a link to another app by parsing it as an intent: URI; when no activity resolves it, a
     * new intent with a looked-up action and the link as data takes its place. Any failure,
     * including no app for the fallback intent, is logged and dropped.
     */
    public static void openExternalUri(BrowserActivity browserActivity, String s) {
        try {
            Intent intent = Intent.parseUri(s, Intent.URI_INTENT_SCHEME);
            // Adding the browsable category and clearing the component and selector means the
            // parsed URI can reach only activities that accept browsable intents, not a component
            // it names itself.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            if (browserActivity.getPackageManager().resolveActivity(intent, 0) == null) {
                marker();
                // The fallback form depends on whether the link contains the looked-up text; both
                // branches end with an intent carrying a looked-up action and the link as data.
                if (s.contains(StringLookup.decode(""))) {
                    marker();
                    mark("", "");
                    String action = StringLookup.decode("");
                    intent = new Intent(action);
                    intent.setData(Uri.parse(s));
                } else {
                    marker();
                    String action = StringLookup.decode("");
                    Uri uri = Uri.parse(s);
                    intent = new Intent(action, uri);
                }
            }
            browserActivity.startActivity(intent);
        } catch (Exception e) {
            marker();
            mark("", "");
            Log.e("", e.getMessage());
        }
        marker();
    }

    public static String fileNameFromUrl(String s) {
        marker();
        mark("", "");
        try {
            String path = new URL(s).getPath();
            marker();
            // Drops one trailing character when the path ends with the given suffix, so a segment
            // can still be found before it.
            if (path.endsWith("")) {
                int length = path.length();
                length--;
                path = path.substring(0, length);
            }
            int lastSlash = path.lastIndexOf('/');
            // A path with no slash, or whose last character is the slash, has no segment to use
            // and falls through to the hash-based name.
            if (lastSlash >= 0 && lastSlash < path.length() - 1) {
                lastSlash++;
                String name = URLDecoder.decode(path.substring(lastSlash), StandardCharsets.UTF_8.name());
                String fileName = name.contains("") ? name.substring(0, name.indexOf("")) : name;
                marker();
                return fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fall back to a name built from the URL's hash
        marker();
        String prefix = StringLookup.decode("");
        // Example: if s.hashCode() is -12345, Math.abs gives 12345 and the name is the looked-up
        // prefix, 12345, then the looked-up suffix; the same URL always yields the same name.
        StringBuilder builder = new StringBuilder(prefix).append(Math.abs(s.hashCode()));
        marker();
        String fileName = builder.append(StringLookup.decode("")).toString();
        marker();
        return fileName;
    }

    /**
     * Asks the server for the file name: opens a connection with 5-second connect and read
     * timeouts, follows redirects by calling itself on a response header, and otherwise prefers
     * the name parsed from another response header, then the URL path. Any exception, including a
     * timeout or bad URL, falls back to fileNameFromUrl. It does blocking network I/O, so it must
     * not run on the main thread.
     */
    public static String resolveFileName(String s) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(s).openConnection();
            marker();
            connection.setRequestMethod(StringLookup.decode(""));
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            marker();
            mark("", "");
            String headerName = StringLookup.decode("");
            marker();
            mark("", "");
            connection.setRequestProperty(headerName, StringLookup.decode(""));
            int responseCode = connection.getResponseCode();
            // Only 301, 302 and 303 count as redirects; any other code, 307 and 308 included, goes
            // straight to reading the name.
            if (responseCode != HttpURLConnection.HTTP_MOVED_PERM && responseCode != HttpURLConnection.HTTP_MOVED_TEMP
                    && responseCode != HttpURLConnection.HTTP_SEE_OTHER) {
                marker();
                mark("", "");
                String headerField = connection.getHeaderField(StringLookup.decode(""));
                if (headerField != null && !headerField.isEmpty()) {
                    String nameFromHeader = parseContentDisposition(headerField);
                    // An empty or unparsable header value falls through to the URL-derived name
                    // rather than returning an empty one.
                    if (nameFromHeader != null && !nameFromHeader.isEmpty()) {
                        marker();
                        return nameFromHeader;
                    }
                }
                String nameFromUrl = fileNameFromUrl(s);
                marker();
                return nameFromUrl;
            }
            // Follow the redirect
            marker();
            mark("", "");
            // Each hop opens its own connection; this one is disconnected by the finally block
            // once the nested call returns.
            String redirected = resolveFileName(connection.getHeaderField(StringLookup.decode("")));
            marker();
            return redirected;
        } catch (Exception e) {
            e.printStackTrace();
            String nameFromUrl = fileNameFromUrl(s);
            marker();
            return nameFromUrl;
        } finally {
            // Runs on every return path, including after the recursive call and after an
            // exception, so no connection from this level stays open.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Opens s in a browser app: lists activities matching a queried action and category, starts
     * the first whose lower-cased label contains any of three keywords, and otherwise offers a
     * chooser for an intent with s as data. If no app handles the link at all, nothing is started.
     */
    public static void openWithBrowserApp(Activity activity, String s) {
        PackageManager packageManager = activity.getPackageManager();
        marker();
        String queryAction = StringLookup.decode("");
        Intent intent = new Intent(queryAction, null);
        marker();
        mark("", "");
        intent.addCategory(StringLookup.decode(""));
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        marker();
        String action = StringLookup.decode("");
        if (list != null && list.size() > 0) {
            for (ResolveInfo info : list) {
                String label = packageManager.getApplicationLabel(info.activityInfo.applicationInfo).toString()
                        .toLowerCase(Locale.ROOT);
                marker();
                // A label matching none of the three keywords is skipped; the first match in list
                // order wins and the method returns at once.
                if (!label.contains(StringLookup.decode(""))) {
                    marker();
                    mark("", "");
                    if (!label.contains(StringLookup.decode(""))) {
                        marker();
                        if (!label.contains(StringLookup.decode(""))) {
                            continue;
                        }
                    }
                }
                Intent browserIntent = new Intent();
                browserIntent.setAction(action);
                browserIntent.setData(Uri.parse(s));
                ActivityInfo activityInfo = info.activityInfo;
                browserIntent.setClassName(activityInfo.packageName, activityInfo.name);
                activity.startActivity(browserIntent);
                marker();
                return;
            }
        }
        Intent chooserIntent = new Intent();
        chooserIntent.setAction(action);
        chooserIntent.setData(Uri.parse(s));
        // resolveActivity guards startActivity, which would throw when no app can handle the
        // intent.
        if (chooserIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(chooserIntent, activity.getString(R.string.choose_browser)));
        }
        marker();
    }

    public static void mark(String s, String s1) {}

    /**
     * Pulls a file name from a header value and returns null when nothing matches or parsing
     * throws. The extended form is tried first: its pattern yields the charset in group 1 and the
     * encoded name in group 2, decoded with that charset.
     */
    public static String parseContentDisposition(String s) {
        marker();
        mark("", "");
        marker();
        try {
            marker();
            if (s.contains(StringLookup.decode(""))) {
                marker();
                Matcher charsetMatcher = Pattern.compile(StringLookup.decode(""), Pattern.CASE_INSENSITIVE).matcher(s);
                if (charsetMatcher.find()) {
                    String charset = charsetMatcher.group(1);
                    String encoded = charsetMatcher.group(2);
                    try {
                        String decoded = URLDecoder.decode(encoded, charset);
                        marker();
                        return decoded;
                    } catch (UnsupportedEncodingException e) {
                        // URLDecoder.decode with a Charset argument exists only from API 33, so
                        // older devices with an unknown charset skip to the plain pattern instead.
                        if (Build.VERSION.SDK_INT >= 33) {
                            String decoded = URLDecoder.decode(encoded, StandardCharsets.UTF_8);
                            marker();
                            return decoded;
                        }
                    }
                }
            }
            // Plain form: group 1 of urlPattern is percent-decoded as UTF-8, which also turns plus
            // signs into spaces, so a+b%20c.pdf becomes a b c.pdf.
            Matcher matcher = urlPattern.matcher(s);
            if (matcher.find()) {
                String name = matcher.group(1);
                // Strip surrounding quotes before decoding
                String fileName = URLDecoder.decode(name.startsWith("") && name.endsWith("")
                        || name.startsWith("") && name.endsWith("") ? name.substring(1, name.length() - 1) : name,
                        StandardCharsets.UTF_8.name());
                marker();
                return fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        marker();
        return null;
    }

    public static String marker() {
        return "";
    }

    /**
     * Dims the back and forward buttons when the active engine has no history in that direction:
     * alpha 255 is fully opaque and 120 is about half. It reads x5WebView or systemWebView by the
     * type of currentWebView, so the matching view must be non-null.
     */
    public final void updateNavButtons() {
        if (currentWebView instanceof CustomWebViewGroup) {
            if (x5WebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (x5WebView.canGoForward()) {
                forwardButton.setAlpha(255);
            } else {
                forwardButton.setAlpha(120);
            }
        } else {
            if (systemWebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (systemWebView.canGoForward()) {
                forwardButton.setAlpha(255);
            } else {
                forwardButton.setAlpha(120);
            }
        }
        marker();
    }

    /**
     * Returns whether storage access is already available and shows an explanation dialog when it
     * is not. From API 30 it checks all-files access, from API 24 to 29 a runtime permission
     * through PermissionCheck, and below 24 it always reports true. A false result means the user
     * still has to answer; the grant is recorded later, not in this return value.
     */
    public final boolean checkStoragePermission() {
        storagePermissionGranted = false;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 30) {
            if (!Environment.isExternalStorageManager()) {
                AppAlertDialog dialog = permissionDialog;
                // Dismisses an earlier dialog first so repeated calls never stack two permission
                // dialogs.
                if (dialog != null) {
                    dialog.dismiss();
                    permissionDialog = null;
                }
                DialogBuilder builder = new DialogBuilder(this);
                DialogParams params = builder.params;
                params.title = params.context.getText(R.string.dialog_title);
                params.message = params.context.getText(R.string.storage_permission);
                // The API 30+ dialog has cancel and OK buttons; the API 24 to 29 dialog below has
                // only OK, handled by DialogClickListener mode 1.
                DismissClickListener cancelListener = new DismissClickListener(6);
                params.negativeText = params.context.getText(R.string.cancel);
                params.negativeListener = cancelListener;
                DialogClickListener okListener = new DialogClickListener(0, this);
                params.positiveText = params.context.getText(R.string.ok);
                params.positiveListener = okListener;
                (permissionDialog = builder.create()).show();
            } else {
                storagePermissionGranted = true;
            }
        } else if (sdk > 23) {
            marker();
            mark("", "");
            if (PermissionCheck.check(this, StringLookup.decode("")) != PackageManager.PERMISSION_GRANTED) {
                AppAlertDialog dialog = permissionDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    permissionDialog = null;
                }
                DialogBuilder builder = new DialogBuilder(this);
                DialogParams params = builder.params;
                params.title = params.context.getText(R.string.dialog_title);
                params.message = params.context.getText(R.string.storage_permission);
                DialogClickListener okListener = new DialogClickListener(1, this);
                params.positiveText = params.context.getText(R.string.ok);
                params.positiveListener = okListener;
                (permissionDialog = builder.create()).show();
            } else {
                storagePermissionGranted = true;
            }
        } else {
            storagePermissionGranted = true;
        }
        return storagePermissionGranted;
    }

    /**
     * Puts the current primary clip back and then sets the clipboard text to empty; any exception
     * along the way is ignored.
     */
    public final void clearClipboard() {
        marker();
        mark("", "");
        ClipboardManager clipboard = (ClipboardManager) getSystemService(StringLookup.decode(""));
        if (clipboard != null) {
            try {
                clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                marker();
                mark("", "");
                clipboard.setText("");
            } catch (Exception e) {}
        }
        marker();
    }

    /**
     * Passes a bundle of two boolean flags and the number 2 to the X5 extension's
     * invokeMiscMethod; does nothing when the X5 view or its extension is missing.
     */
    public final void setX5Options() {
        com.tencent.smtt.sdk.WebView x5View = this.x5WebView;
        if (x5View != null && x5View.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            marker();
            mark("", "");
            bundle.putBoolean(StringLookup.decode(""), true);
            marker();
            bundle.putBoolean(StringLookup.decode(""), false);
            marker();
            bundle.putInt(StringLookup.decode(""), 2);
            IX5WebViewExtension x5WebViewExtension = this.x5WebView.getX5WebViewExtension();
            marker();
            mark("", "");
            x5WebViewExtension.invokeMiscMethod(StringLookup.decode(""), bundle);
        }
        marker();
    }

    /**
     * With confirmExit off, the first back press shows a toast and records the time, and a second
     * press within 2000 ms finishes and ends the process. Example: presses at 10,000 ms and 11,500
     * ms differ by 1,500, not above 2000, so the app exits; a second press at 12,500 ms would only
     * show the toast again and restart the window.
     */
    public final void handleBackExit() {
        if (!AppConfig.confirmExit) {
            // Exit on a second back press within two seconds
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                Toast.makeText(getApplicationContext(), getString(R.string.press_again), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit after finish ends the whole process, so other activities and
                // background threads stop too.
                System.exit(0);
            }
            marker();
            return;
        }
        // With confirmExit on, a dialog asks first; DialogClickListener mode 3 handles the confirm
        // button and DismissClickListener mode 7 the cancel button.
        AlertBuilder exitDialog = new AlertBuilder(this);
        exitDialog.title = activity.getString(R.string.dialog_title);
        exitDialog.message = getString(R.string.exit_question);
        String confirmText = activity.getString(R.string.ok);
        DialogClickListener confirmListener = new DialogClickListener(3, this);
        exitDialog.positiveText = confirmText;
        exitDialog.positiveListener = confirmListener;
        String cancelText = getString(R.string.exit_cancel);
        DismissClickListener cancelListener = new DismissClickListener(7);
        exitDialog.negativeText = cancelText;
        exitDialog.negativeListener = cancelListener;
        exitDialog.show();
        marker();
    }

    /**
     * Starts UMConfigure when umengKey differs from the comparison value, then on API 22 and above
     * requests the permission groups that permissionFlags switches on.
     */
    public final void requestUmengPermissions() {
        String umengKey = AppConfig.umengKey;
        marker();
        boolean noUmengKey = umengKey.equals("");
        if (!noUmengKey) {
            UMConfigure.init(this, 1, null);
        }
        if (AppConfig.requestPermissions && Build.VERSION.SDK_INT > 21) {
            String flags = AppConfig.permissionFlags;
            marker();
            mark("", "");
            // The flags must split into exactly four parts, or nothing is requested; each part is
            // true only for the text true in any letter case, per Boolean.parseBoolean.
            String[] parts = flags.split("");
            ArrayList<String> list = new ArrayList<>();
            int missing;
            if (parts.length == 4) {
                boolean first = Boolean.parseBoolean(parts[0]);
                boolean second = Boolean.parseBoolean(parts[1]);
                boolean third = Boolean.parseBoolean(parts[2]);
                boolean fourth = Boolean.parseBoolean(parts[3]);
                if (first) {
                    marker();
                    mark("", "");
                    String permission = StringLookup.decode("");
                    int result = PermissionCheck.check(this, permission);
                    marker();
                    String permission1 = StringLookup.decode("");
                    // missing becomes 1 as soon as any listed permission is not granted and then
                    // stays 1, since the later checks short-circuit on it.
                    if (result == PackageManager.PERMISSION_GRANTED && PermissionCheck.check(this, permission1) == PackageManager.PERMISSION_GRANTED) {
                        missing = 0;
                    } else {
                        missing = 1;
                    }
                    // Permissions join the list whether or not they are already granted, so once
                    // any one is missing, every enabled group is requested. Example: parts
                    // true,false,false,true with just one of the fourth group's permissions denied
                    // give missing 1 and a request for four permissions.
                    list.add(permission);
                    list.add(permission1);
                } else {
                    missing = 0;
                }
                if (second) {
                    marker();
                    String permission = StringLookup.decode("");
                    if (missing == 0 && PermissionCheck.check(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        missing = 0;
                    } else {
                        missing = 1;
                    }
                    list.add(permission);
                }
                if (third) {
                    marker();
                    mark("", "");
                    String permission = StringLookup.decode("");
                    if (missing == 0 && PermissionCheck.check(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        missing = 0;
                    } else {
                        missing = 1;
                    }
                    list.add(permission);
                }
                if (fourth) {
                    marker();
                    mark("", "");
                    String permission = StringLookup.decode("");
                    marker();
                    String permission1 = StringLookup.decode("");
                    missing = missing == 0 && PermissionCheck.check(this, permission1) == PackageManager.PERMISSION_GRANTED
                            && PermissionCheck.check(this, permission) == PackageManager.PERMISSION_GRANTED ? 0 : 1;
                    list.add(permission1);
                    list.add(permission);
                }
            } else {
                missing = 0;
            }
            if (missing != 0) {
                // Runs only when something is missing, so a fully granted setup triggers no
                // request.
                PermissionRequest.request(this, list.toArray(new String[0]));
            }
        }
        marker();
    }

    /**
     * Binds the progress bar, sets its range to 0 to 100 and applies the custom drawable; if the
     * drawable fails to load, the default look stays.
     */
    public final void initProgressBar() {
        (progressBar = findViewById(R.id.progress_bar)).setMax(100);
        try {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
        } catch (Exception e) {}
        marker();
    }

    /**
     * Handles a download link in one of three ways and returns whether it took it. Links with the
     * first looked-up prefix are passed to the page as a script, inline encoded images are decoded
     * and saved to Pictures, and anything else is probed over the network and handed to
     * DownloadRunnable. It returns false when downloads are off, when the probe throws, or when a
     * response header is missing or contains the looked-up text.
     */
    public final boolean downloadByUrl(Activity activity, String s) {
        if (!AppConfig.downloadEnabled) {
            DownloadHelper.showNotice(activity, activity.getString(R.string.download_disabled));
            return false;
        }
        marker();
        mark("", "");
        // For this prefix the notice is shown and true is returned even when the second prefix
        // does not match and no script is posted.
        if (s.startsWith(StringLookup.decode(""))) {
            DownloadHelper.showNotice(this, activity.getString(R.string.download_notice));
            marker();
            mark("", "");
            if (s.startsWith(StringLookup.decode(""))) {
                marker();
                mark("", "");
                String head = StringLookup.decode("");
                StringBuilder builder = new StringBuilder(head).append(s);
                marker();
                mark("", "");
                StringBuilder builder1 = builder.append(StringLookup.decode(""))
                        .append(s);
                marker();
                mark("", "");
                String script = builder1.append(StringLookup.decode(""))
                        .toString();
                marker();
                mark("", "");
                String prefix = StringLookup.decode("");
                String command = new StringBuilder(prefix).append(script).toString();
                // The script is built with s inserted twice and posted to the current web view as
                // ActivityTask mode 9, so it runs on the UI thread after the current message.
                currentWebView.post(new ActivityTask(this, 9, command));
            }
            return true;
        }
        marker();
        mark("", "");
        boolean isEncodedImage = s.startsWith(StringLookup.decode(""));
        String savedPath = null;
        Object saved = null;
        if (isEncodedImage) {
            DownloadHelper.showNotice(this, activity.getString(R.string.download_notice));
            // Random ten-character file name
            Random random = new Random();
            StringBuffer buffer = new StringBuffer();
            // random.nextInt(9) returns 0 to 8, so only the first nine characters of the looked-up
            // string are ever drawn, ten times for a ten-character base name.
            for (int i = 0; i < 10; i++) {
                int index = random.nextInt(9);
                marker();
                buffer.append(StringLookup.decode("").charAt(index));
            }
            String baseName = buffer.toString();
            Bitmap bitmap;
            if (s.isEmpty()) {
                bitmap = null;
            } else {
                marker();
                mark("", "");
                // The Base64 payload is the second piece after splitting on the separator when one
                // is present, otherwise the whole string; bytes that decode to no image leave
                // bitmap null and show the failure toast.
                byte[] bytes = Base64.decode(s.contains("") ? s.split("")[1] : s, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            if (bitmap == null) {
                marker();
                AppUtils.showToast(this,
                        StringLookup.decode(""));
            } else {
                int sdk = Build.VERSION.SDK_INT;
                marker();
                mark("", "");
                String savedMessage = StringLookup.decode("");
                marker();
                mark("", "");
                String mimeType = StringLookup.decode("");
                marker();
                String extension = StringLookup.decode("");
                // From API 29 the image goes through MediaStore with a relative path under
                // Pictures, which needs no storage permission for the app's own images; older
                // versions write straight into the public Pictures folder.
                if (sdk >= 29) {
                    ContentValues values = new ContentValues();
                    String displayName = baseName + extension;
                    marker();
                    mark("", "");
                    values.put(StringLookup.decode(""), displayName);
                    marker();
                    mark("", "");
                    values.put(StringLookup.decode(""), mimeType);
                    String picturesDir = Environment.DIRECTORY_PICTURES;
                    marker();
                    String relativePath = picturesDir + StringLookup.decode("");
                    marker();
                    values.put(StringLookup.decode(""), relativePath);
                    ContentResolver contentResolver = getContentResolver();
                    Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri != null) {
                        try {
                            OutputStream stream = contentResolver.openOutputStream(uri);
                            if (stream != null) {
                                // PNG is lossless, so the quality 100 is ignored; the Uri counts
                                // as saved only when an output stream opened and the write did not
                                // throw.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                stream.close();
                                saved = uri;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (saved != null) {
                        AppUtils.showToast(this, savedMessage);
                    }
                } else {
                    File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    marker();
                    String folderName = StringLookup.decode("");
                    File folder = new File(picturesDir, folderName);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    String fileName = baseName + extension;
                    File imageFile = new File(folder, fileName);
                    try {
                        FileOutputStream stream = new FileOutputStream(imageFile);
                        boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.flush();
                        stream.close();
                        if (compressed) {
                            savedPath = imageFile.getAbsolutePath();
                            saved = savedPath;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (saved != null) {
                        // The media scan makes the new file show up in gallery apps on versions
                        // where the MediaStore insert is not used.
                        MediaScannerConnection.scanFile(this, new String[]{savedPath}, new String[]{mimeType}, new ScanCompletedListener());
                        AppUtils.showToast(this, savedMessage);
                    }
                }
            }
            // Returns true even when decoding or saving failed, since the link was handled here.
            return true;
        }
        // Network probe: getHeaderFields performs the GET and only the headers are read before
        // disconnecting; the first looked-up header must be present and free of the looked-up
        // text, or false is returned.
        try {
            URL url = new URL(s);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            marker();
            mark("", "");
            HttpURLConnection headConnection;
            if (s.startsWith(StringLookup.decode(""))) {
                headConnection = (HttpsURLConnection) url.openConnection();
            } else {
                headConnection = (HttpURLConnection) url.openConnection();
            }
            marker();
            mark("GET", "GET");
            headConnection.setRequestMethod("GET");
            Map<String, List<String>> headerFields = headConnection.getHeaderFields();
            marker();
            mark("", "");
            List<String> headerValues = headerFields.get(StringLookup.decode(""));
            if (headerValues == null) {
                headConnection.disconnect();
                return false;
            }
            String headerText = headerValues.toString();
            marker();
            if (headerText.contains(StringLookup.decode(""))) {
                headConnection.disconnect();
                return false;
            }
            marker();
            List<String> extraValues = headerFields.get(StringLookup.decode(""));
            if (extraValues != null) {
                // When present, the second header's value list is cached against s through
                // DownloadHelper.
                DownloadHelper.cacheHeader(s, extraValues.toString());
            }
            headConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        DownloadRunnable task = new DownloadRunnable(this, activity, s);
        // Runs the task at once when already on the thread recorded in FlagHolder.mainThreadId,
        // otherwise posts it so it always runs on that thread.
        if (FlagHolder.mainThreadId == android.os.Process.myTid()) {
            task.run();
        } else {
            FlagHolder.mainHandler.post(task);
        }
        return true;
    }

    /**
     * Builds the start address and shows the browser: picks the home URL, appends one of two
     * separators, a parameter name and a short device hash, then loads startUrl if the launching
     * intent supplied one, else the built URL. The content layout is shown and the splash hidden
     * in both cases.
     */
    public final void loadDefaultUrl() {
        String homeUrl = this.currentUrl = AppConfig.homeUrl;
        marker();
        // Several home URLs: pick one at random
        if (homeUrl.contains("")) {
            String[] urls = this.currentUrl.split("");
            // nextInt(urls.length) gives each split URL an equal chance; a home URL without the
            // separator is used as it is.
            this.currentUrl = urls[new Random().nextInt(urls.length)];
        }
        StringBuilder builder = new StringBuilder().append(this.currentUrl);
        String url = this.currentUrl;
        marker();
        String separator = "";
        // The separator is chosen by whether the URL already contains the looked-up text.
        if (url.contains("")) {
            marker();
            separator = "";
        }
        StringBuilder builder1 = builder.append(separator);
        marker();
        mark("", "");
        StringBuilder builder2 = builder1.append(StringLookup.decode(""));
        ContentResolver contentResolver = getContentResolver();
        marker();
        mark("", "");
        // The device key joins a secure setting, the package name and Build.SERIAL, so the same
        // app on the same device yields the same key.
        String deviceKey = Settings.Secure.getString(contentResolver, StringLookup.decode(""))
                + getPackageName() + Build.SERIAL;
        try {
            // Short hex digest of the device key
            marker();
            mark("", "");
            byte[] digest = MessageDigest.getInstance("").digest(deviceKey.getBytes());
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xff turns signed bytes into 0 to 255 and the padding keeps every
                // byte two digits: byte -1 gives ff and byte 10 gives 0a. The first 10 hex
                // characters, from 5 bytes, become the parameter value.
                String part = Integer.toHexString(digest[i] & 0xff);
                if (part.length() < 2) {
                    hex.append(0);
                }
                hex.append(part);
            }
            deviceKey = hex.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        this.currentUrl = builder2.append(deviceKey).toString();
        contentLayout.setVisibility(View.VISIBLE);
        URL start = this.startUrl;
        if (start == null) {
            loadUrl(this.currentUrl);
        } else {
            loadUrl(start.toString());
        }
        splashLayout.setVisibility(View.GONE);
        marker();
    }

    /**
     * Event subscriber run on the main thread: code 33221 loads the event's URL and code 332341
     * starts WorkerThread mode 1; the two checks are independent and other codes are ignored.
     * Events arrive only while onCreate's registration holds.
     */
    @InitImpl(threadMode = ThreadMode.MAIN)
    public void message(AnalyticsEvent event) {
        int code = event.code;
        if (code == 33221) {
            loadUrl(event.url);
        }
        if (event.code == 332341) {
            new WorkerThread(this, 1).start();
        }
        marker();
    }

    /**
     * Loads s in whichever engine currentWebView selects and gives it focus; does nothing before a
     * web view is set, and any exception from loading is swallowed.
     */
    public final void loadUrl(String s) {
        try {
            ViewGroup current = this.currentWebView;
            if (current == null) {
                marker();
                return;
            }
            if (current instanceof CustomWebViewGroup) {
                x5WebView.loadUrl(s);
            } else {
                systemWebView.loadUrl(s);
            }
            this.currentWebView.requestFocus();
        } catch (Exception e) {}
        marker();
    }

    /**
     * Answers the pending array callback for request code 10000, then clears it so the result is
     * delivered once. A multi-select result gives one Uri per ClipData item, but a non-null data
     * string replaces that array with its single Uri. Example: three picked files with no data
     * string give three Uris, a single pick gives one Uri from the data string, and a cancel or
     * missing intent gives null.
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (currentWebView instanceof CustomWebViewGroup) {
            if (requestCode != 10000 || x5UploadCallback == null) {
                marker();
                return;
            }
            Uri[] uris;
            if (resultCode == RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int index = 0; index < clipData.getItemCount(); index++) {
                        uris[index] = clipData.getItemAt(index).getUri();
                    }
                } else {
                    uris = null;
                }
                if (dataString != null) {
                    uris = new Uri[]{Uri.parse(dataString)};
                }
            } else {
                uris = null;
            }
            // WebView expects each file chooser callback to be answered exactly once; clearing the
            // field keeps a later result from reaching a stale callback.
            x5UploadCallback.onReceiveValue(uris);
            x5UploadCallback = null;
        } else if (requestCode == 10000 && systemUploadCallback != null) {
            Uri[] uris;
            if (resultCode == RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int index = 0; index < clipData.getItemCount(); index++) {
                        uris[index] = clipData.getItemAt(index).getUri();
                    }
                } else {
                    uris = null;
                }
                if (dataString != null) {
                    uris = new Uri[]{Uri.parse(dataString)};
                }
            } else {
                uris = null;
            }
            systemUploadCallback.onReceiveValue(uris);
            systemUploadCallback = null;
        }
        marker();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        marker();
        mark("", "");
        String head = StringLookup.decode("");
        StringBuilder builder = new StringBuilder(head).append(requestCode);
        marker();
        StringBuilder builder1 = builder.append(StringLookup.decode("")).append(resultCode);
        marker();
        mark("", "");
        String text = builder1.append(StringLookup.decode("")).append(intent).toString();
        marker();
        Log.e("", text);
        if (resultCode == RESULT_OK) {
            if (currentWebView instanceof CustomWebViewGroup) {
                // The test reduces to requestCode == 11; the array callback is preferred and the
                // single-Uri one is used only when it is absent.
                if (requestCode != 0 && requestCode == 11) {
                    ValueCallback x5Callback = this.x5UploadCallback;
                    if (x5Callback != null) {
                        x5Callback.onReceiveValue(new Uri[]{cameraImageUri});
                        this.x5UploadCallback = null;
                    } else {
                        ValueCallback callback = this.uploadCallback;
                        if (callback != null) {
                            callback.onReceiveValue(cameraImageUri);
                            this.uploadCallback = null;
                        }
                    }
                }
            } else if (requestCode != 0 && requestCode == 11) {
                android.webkit.ValueCallback systemCallback = this.systemUploadCallback;
                if (systemCallback != null) {
                    systemCallback.onReceiveValue(new Uri[]{cameraImageUri});
                    this.systemUploadCallback = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // After a cancel the callbacks are null, so the 10000 branch below returns early.
            cancelFileChooser();
        }
        if (requestCode == 10000) {
            if (currentWebView instanceof CustomWebViewGroup) {
                if (this.uploadCallback == null && this.x5UploadCallback == null) {
                    marker();
                    return;
                }
                // The single-Uri callback gets only the intent's data; multi-select ClipData is
                // read only by handleFileChooserResult.
                Uri uri = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
                if (this.x5UploadCallback != null) {
                    handleFileChooserResult(requestCode, resultCode, intent);
                } else {
                    ValueCallback callback = this.uploadCallback;
                    if (callback != null) {
                        callback.onReceiveValue(uri);
                        this.uploadCallback = null;
                    }
                }
            } else {
                if (this.systemUploadCallback == null) {
                    marker();
                    return;
                }
                if (intent != null && resultCode == RESULT_OK) {
                    intent.getData();
                }
                if (this.systemUploadCallback != null) {
                    handleFileChooserResult(requestCode, resultCode, intent);
                }
            }
        }
        marker();
    }

    @Override
    public final void onBackPressed() {
        ViewGroup current = this.currentWebView;
        if (current instanceof CustomWebViewGroup) {
            if (current != null && x5WebView.canGoBack()) {
                x5WebView.goBack();
            } else {
                handleBackExit();
            }
        } else if (current != null && systemWebView.canGoBack()) {
            systemWebView.goBack();
        } else {
            handleBackExit();
        }
        marker();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = this;
        if (AppConfig.fullScreen) {
            int sdk = Build.VERSION.SDK_INT;
            // Lets the window draw under the system bars; on API 28+ CutoutCompat sets how it uses
            // a display cutout.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            if (sdk >= 28) {
                CutoutCompat.applyCutoutMode(attributes);
            }
            getWindow().setAttributes(attributes);
            getWindow().getDecorView().setSystemUiVisibility(5894);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            if (sdk > 26) {
                // requestWindowFeature must come before setContentView or the platform throws,
                // which this order keeps.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        marker();
        mark("", "");
        // When statusBarColor differs from the comparison value it is parsed, and Color.parseColor
        // throws on an unparsable value, which is not caught here.
        if (!"".equals(AppConfig.statusBarColor)) {
            AppUtils.applyStatusBarTheme(this, Color.parseColor(AppConfig.statusBarColor));
        }
        marker();
        mark("", "");
        if (!"".equals(AppConfig.orientation)) {
            marker();
            // Orientation is locked only when configured; one configured value gives portrait and
            // any other gives landscape.
            setRequestedOrientation("".equals(AppConfig.orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Brought to the front of a running task: close
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            marker();
            return;
        }
        Hashtable values = PrefsCache.cache;
        marker();
        mark("", "");
        String key = StringLookup.decode("");
        String value;
        // A missing key gives the default value, and the comparison below turns the cached value
        // into plainStart; with the splash disabled plainStart is forced true.
        if (values.containsKey(key)) {
            value = (String) values.get(key);
        } else {
            marker();
            value = "";
            mark("", "");
        }
        marker();
        mark("", "");
        boolean plainStart = value.equals("");
        if (!AppConfig.splashEnabled) {
            plainStart = true;
        }
        if (plainStart) {
            // On a plain start the analytics set-up and permission requests happen at once, before
            // the layout.
            requestUmengPermissions();
        }
        setContentView(R.layout.activity_browser);
        View popupView = getLayoutInflater().inflate(R.layout.popup_menu, null);
        (this.menuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)).setOutsideTouchable(true);
        popupView.findViewById(R.id.menu_landscape).setOnClickListener(new ActionClickListener(this, 5));
        popupView.findViewById(R.id.menu_portrait).setOnClickListener(new ActionClickListener(this, 11));
        EventHub eventHub = EventHub.getInstance();
        boolean registered;
        // Locks the hub while checking its subscription map so registration happens only when this
        // activity is not yet subscribed; onDestroy unregisters.
        synchronized (eventHub) {
            registered = eventHub.subscriptions.containsKey(this);
        }
        if (!registered) {
            EventHub.getInstance().register(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // A launch without data throws on toString, which the generic catch swallows,
                // leaving startUrl null.
                String data = intent.getData().toString();
                this.startUrl = new URL(data);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {}
        }
        try {
            // Build.VERSION.SDK is the API level as text; parsing it enables hardware acceleration
            // on level 11 and above.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {}
        splashLayout = findViewById(R.id.splash_layout);
        contentLayout = findViewById(R.id.content_layout);
        if (!AppConfig.allowScreenshots) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        this.backButton = findViewById(R.id.back_button);
        forwardButton = findViewById(R.id.forward_button);
        this.homeButton = findViewById(R.id.home_button);
        refreshButton = findViewById(R.id.refresh_button);
        urlInput = findViewById(R.id.url_input);
        menuButton = findViewById(R.id.menu_button);
        logoView = findViewById(R.id.logo);
        findViewById(R.id.title_bar).setVisibility(AppConfig.showTitleBar ? View.VISIBLE : View.GONE);
        findViewById(R.id.toolbar).setVisibility(AppConfig.showToolBar ? View.VISIBLE : View.GONE);
        this.backButton.setOnClickListener(new ActionClickListener(this, 4));
        forwardButton.setOnClickListener(new ActionClickListener(this, 6));
        urlInput.setOnKeyListener(new UrlKeyListener(this));
        menuButton.setOnClickListener(new ActionClickListener(this, 7));
        urlInput.setOnFocusChangeListener(new UrlFocusListener(this));
        urlInput.addTextChangedListener(new UrlTextWatcher(this));
        refreshButton.setOnClickListener(new ActionClickListener(this, 8));
        this.homeButton.setOnClickListener(new ActionClickListener(this, 9));
        logoView.setOnClickListener(new ActionClickListener(this, 10));
        // Sends message 1 to uiHandler 10 ms later, by which time all views above are bound.
        uiHandler.sendEmptyMessageDelayed(1, 10L);
        if (AppConfig.noticeEnabled) {
            String noticeMessage = AppConfig.noticeMessage;
            String noticeUrl = AppConfig.noticeUrl;
            boolean cancelable = AppConfig.noticeCancelable;
            // The notice dialog cannot be dismissed with back or an outside tap; its OK goes to
            // LinkClickListener mode 2 with noticeUrl, and NoticeCancelListener receives the
            // cancelable flag.
            Dialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(noticeMessage)
                    .setCancelable(false).setNegativeButton(getString(R.string.cancel), new NoticeCancelListener(cancelable))
                    .setPositiveButton(getString(R.string.ok), new LinkClickListener(noticeUrl, 2, this)).create();
            if (!cancelable) {
                dialog.setCancelable(false);
            }
            dialog.show();
        }
        if (AppConfig.updateEnabled) {
            String updateUrl = AppConfig.updateUrl;
            boolean forceUpdate = AppConfig.forceUpdate;
            if (Build.VERSION.SDK_INT > 21) {
                marker();
                mark("", "");
                String permission = StringLookup.decode("");
                // Requests the missing permission together with a second one, then runs
                // UpdateChecker on a new thread so onCreate is not blocked by it.
                if (PermissionCheck.check(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    marker();
                    PermissionRequest.request(this,
                            new String[]{StringLookup.decode(""),
                            permission});
                }
            }
            UpdateChecker updateTask = new UpdateChecker(forceUpdate, this, updateUrl);
            new Thread(updateTask).start();
        }
        // Labeled block so an expired activation can break out, skipping the expiry toast and the
        // later key checks.
        activation:
        {
            if (AppConfig.activationEnabled) {
                String activationUrl = AppConfig.activationUrl;
                String activationKey = AppConfig.activationKey;
                marker();
                String expiryKey = StringLookup.decode("");
                marker();
                mark("", "");
                int state = StartupState.value;
                SharedPreferences preferences = getPreferences(0);
                marker();
                mark("", "");
                String storedKey = StringLookup.decode("");
                marker();
                mark("", "");
                // When the stored key differs from the comparison value, its expiry is read back
                // as date text and compared with the current time.
                if (!preferences.getString(storedKey, "").equals("")) {
                    String expiry = getPreferences(0).getString(expiryKey, "");
                    // Expired: block with a dialog
                    if (new Date(expiry).compareTo(new Date()) <= 0) {
                        AlertDialog dialog = new AlertDialog.Builder(this).create();
                        marker();
                        mark("", "");
                        dialog.setMessage(StringLookup.decode(""));
                        marker();
                        mark("", "");
                        dialog.setTitle(StringLookup.decode(""));
                        // The dialog cannot be cancelled; its only button, in the negative slot,
                        // goes to ConfirmClickListener with the activation URL and key.
                        dialog.setCancelable(false);
                        ConfirmClickListener clickListener = new ConfirmClickListener(this, activationUrl, activationKey);
                        marker();
                        mark("", "");
                        dialog.setButton(-2, StringLookup.decode(""), clickListener);
                        dialog.show();
                        break activation;
                    }
                    marker();
                    String head = StringLookup.decode("");
                    StringBuilder builder = new StringBuilder(head);
                    marker();
                    mark("", "");
                    String datePattern = StringLookup.decode("");
                    // Otherwise a long toast shows the expiry date formatted with the looked-up
                    // pattern.
                    DateFormat format = new SimpleDateFormat(datePattern);
                    String expiry1 = getPreferences(0).getString(expiryKey, "");
                    StringBuilder builder1 = builder.append(format.format(new Date(expiry1)));
                    marker();
                    mark("", "");
                    Toast.makeText(this,
                            builder1.append(StringLookup.decode("")).toString(), 1)
                            .show();
                }
                SharedPreferences preferences1 = getPreferences(0);
                marker();
                String stored = preferences1.getString(StringLookup.decode(""), "");
                marker();
                mark("", "");
                // When the stored value equals the comparison value, the input dialog appears only
                // if the stored device id differs from AppUtils.getDeviceId; any other stored
                // value always shows it.
                if (stored.equals("")) {
                    SharedPreferences preferences2 = getPreferences(0);
                    marker();
                    if (!preferences2.getString(StringLookup.decode(""), "").equals(AppUtils.getDeviceId(this))) {
                        AppUtils.showInputDialog(this, activationUrl, activationKey);
                    }
                } else {
                    AppUtils.showInputDialog(this, activationUrl, activationKey);
                }
            }
        }
        // splashLayout stays visible until loadDefaultUrl hides it.
        splashLayout.setVisibility(AppConfig.splashEnabled ? View.VISIBLE : View.GONE);
        new EditText(this).setOnTouchListener(new TouchBlocker(2));
        titleText = findViewById(R.id.download_title);
        leftButton = findViewById(R.id.left_button);
        centerButton = findViewById(R.id.center_button);
        rightButton = findViewById(R.id.right_button);
        emptyView = findViewById(R.id.download_panel);
        if (!AppConfig.allowScreenshots) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Without a splash the set-up ends here, after the download panel views are bound.
        if (!AppConfig.splashEnabled) {
            marker();
            return;
        }
        RelativeLayout splashRoot = findViewById(R.id.splash_root);
        ImageView splashImage = findViewById(R.id.splash_image);
        webView = findViewById(R.id.splash_web);
        webContainer = findViewById(R.id.web_container);
        TextView firstLabel = findViewById(R.id.splash_first);
        TextView secondLabel = findViewById(R.id.splash_second);
        this.videoContainer = findViewById(R.id.video_container);
        TextView skipText = findViewById(R.id.skip_text);
        tipText = skipText;
        // Not a plain start and ads on: the web container is shown and the skip text hidden.
        if (!plainStart && AppConfig.splashAdEnabled) {
            if (skipText != null) {
                skipText.setVisibility(View.GONE);
            }
            View container = webContainer;
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        } else {
            View container = webContainer;
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            // Plain start with ads on: a remote value different from the comparison value starts a
            // new instance of this activity and finishes this one, while the code below still runs
            // for the finishing instance.
            if (AppConfig.splashAdEnabled) {
                Hashtable remoteValues = PrefsCache.cache;
                marker();
                String remoteKey = StringLookup.decode("");
                String remoteValue;
                if (remoteValues.containsKey(remoteKey)) {
                    remoteValue = (String) remoteValues.get(remoteKey);
                } else {
                    marker();
                    remoteValue = "";
                    mark("", "");
                }
                marker();
                if (!remoteValue.equals("")) {
                    startActivity(new Intent(this, BrowserActivity.class));
                    finish();
                }
            }
        }
        findViewById(R.id.splash_first).setOnClickListener(new ActionClickListener(this, 12));
        findViewById(R.id.splash_second).setOnClickListener(new ActionClickListener(this, 13));
        findViewById(R.id.splash_image).setOnClickListener(new SplashClickListener(this, plainStart, 0));
        findViewById(R.id.skip_text).setOnClickListener(new SplashClickListener(this, plainStart, 1));
        findViewById(R.id.splash_ad_open).setOnClickListener(new ActionClickListener(this, 14));
        findViewById(R.id.splash_ad_close).setOnClickListener(new ActionClickListener(this, 0));
        findViewById(R.id.splash_close).setOnClickListener(new ActionClickListener(this, 1));
        // The skip text is hidden by default and shown per showSkipButton only on a plain start or
        // with ads off, which is also when WorkerThread mode 0 starts.
        tipText.setVisibility(View.GONE);
        if (!AppConfig.splashAdEnabled || plainStart) {
            tipText.setVisibility(AppConfig.showSkipButton ? View.VISIBLE : View.GONE);
            new WorkerThread(this, 0).start();
        }
        marker();
    }

    @Override
    public final void onDestroy() {
        EventHub.getInstance().unregister(this);
        Handler handler = uiHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ViewGroup current = this.currentWebView;
        if (current != null) {
            if (current instanceof CustomWebViewGroup) {
                x5WebView.destroy();
            } else {
                systemWebView.destroy();
            }
        }
        super.onDestroy();
        marker();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && FlagHolder.videoFullScreen) {
            FlagHolder.videoFullScreen = false;
            String orientation = AppConfig.orientation;
            marker();
            if (!"".equals(orientation)) {
                String orientation1 = AppConfig.orientation;
                marker();
                mark("", "");
                setRequestedOrientation("".equals(orientation1) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setFullScreen(AppConfig.fullScreen);
            if (AppConfig.backNavigatesWeb) {
                ViewGroup current = this.currentWebView;
                if (current instanceof CustomWebViewGroup) {
                    if (current != null && x5WebView.canGoBack()) {
                        x5WebView.goBack();
                        // updateNavButtons runs only on API 16 and above, parsed from the SDK
                        // string.
                        if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                            updateNavButtons();
                        }
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                }
                if (current != null && systemWebView.canGoBack()) {
                    systemWebView.goBack();
                    if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                        updateNavButtons();
                    }
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        if (intent != null && currentWebView != null && intent.getData() != null) {
            loadUrl(intent.getData().toString());
        }
        marker();
    }

    @Override
    public final void onPause() {
        super.onPause();
        marker();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = true;
        if (requestCode == 1) {
            // For request code 1 storage counts as granted only when the first result is granted;
            // an empty result array, as from an interrupted request, gives false.
            storagePermissionGranted = grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED ? false : granted;
        }
        if (cameraPermissionAsked) {
            // The flashlight action asked for the camera: with the answer granted it tries the camera now.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logoView.performClick();
            }
            // Cleared after every result so a later, unrelated permission result cannot trigger
            // the logo click again.
            cameraPermissionAsked = false;
        }
        marker();
    }

    @Override
    public final void onResume() {
        super.onResume();
        marker();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (AppConfig.fullScreen && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
        marker();
    }

    /**
     * Shows s in the address field, then loads one of four fixed looked-up addresses, picked by
     * the first of four looked-up texts that s contains, checked in order; text containing none of
     * them is only shown, not loaded.
     */
    public final void loadInputUrl(String s) {
        urlInput.setText(s);
        marker();
        if (!s.contains(StringLookup.decode(""))) {
            marker();
            mark("", "");
            if (!s.contains(StringLookup.decode(""))) {
                marker();
                mark("", "");
                if (!s.contains(StringLookup.decode(""))) {
                    marker();
                    mark("", "");
                    if (s.contains(StringLookup.decode(""))) {
                        marker();
                        loadUrl(StringLookup.decode(""));
                    }
                } else {
                    marker();
                    loadUrl(StringLookup.decode(""));
                }
            } else {
                marker();
                loadUrl(StringLookup.decode(""));
            }
        } else {
            marker();
            loadUrl(StringLookup.decode(""));
        }
        marker();
    }

    /**
     * Asks for permissions through AppUtils, then offers camera, files and other;
     * DialogClickListener mode 2 acts on the chosen index and DialogCancelListener handles a
     * dismissal without a choice.
     */
    public final void showFileChooserDialog() {
        AppUtils.requestPermissions(this);
        String[] items = {getString(R.string.chooser_camera), getString(R.string.chooser_files), getString(R.string.chooser_other)};
        DialogBuilder builder = new DialogBuilder(this);
        DialogClickListener itemsListener = new DialogClickListener(2, this);
        DialogParams params = builder.params;
        params.items = items;
        params.itemsListener = itemsListener;
        params.cancelListener = new DialogCancelListener(this);
        builder.create().show();
        marker();
    }

    /**
     * Answers every pending upload callback of the active engine with null and clears it, so the
     * page's chooser ends and can be opened again.
     */
    public final void cancelFileChooser() {
        if (currentWebView instanceof CustomWebViewGroup) {
            ValueCallback x5Callback = this.x5UploadCallback;
            if (x5Callback != null) {
                x5Callback.onReceiveValue(null);
                this.x5UploadCallback = null;
            }
            ValueCallback callback = this.uploadCallback;
            if (callback != null) {
                callback.onReceiveValue(null);
                this.uploadCallback = null;
            }
        } else {
            android.webkit.ValueCallback systemCallback = this.systemUploadCallback;
            if (systemCallback != null) {
                systemCallback.onReceiveValue(null);
                this.systemUploadCallback = null;
            }
        }
        marker();
    }

    /**
     * Switches between full screen and normal: the title bar and toolbar are toggled only if
     * configured to show, the progress bar always, and the window's fullscreen flag is set or
     * cleared through the FLAG_FULLSCREEN mask, so passing false brings the bars back.
     */
    public final void setFullScreen(boolean fullScreen) {
        boolean showTitleBar = AppConfig.showTitleBar;
        if (showTitleBar) {
            findViewById(R.id.title_bar).setVisibility(!fullScreen ? View.VISIBLE : View.GONE);
        }
        if (AppConfig.showToolBar) {
            findViewById(R.id.toolbar).setVisibility(!fullScreen ? View.VISIBLE : View.GONE);
        }
        findViewById(R.id.progress_bar).setVisibility(!fullScreen ? View.VISIBLE : View.GONE);
        int flags = fullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
        activity.getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        marker();
    }
}
