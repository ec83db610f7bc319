/*
 * Handles taps on the browser activity's buttons, choosing one of fourteen behaviours by the
 * action id fixed at construction. Any other id falls back to the same behaviour as id 0. Each
 * branch reads or changes fields of the BrowserActivity it holds: the video and web containers,
 * the left and center download buttons, the running download task, the two web views and the
 * requested orientation. Ids 2 and 3 are attached to the download bar by DialogClickListener's
 * start-download branch, right after a DownloadStartListener has been put on the left button.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.util.Hashtable;

import app.dialog2.AppUtils;
import app.dialog2.DialogUtils;
import app.dialog2.PrefsCache;
import app.flash.activity.FlashActivity;
import app.browser.main.base.CustomWebViewGroup;
import request.PermissionRequest;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Ids 2 and 3 both cancel the download and reset the buttons,
     * but only 2 also hides the empty view.
     */
    public final int actionId;
    public final BrowserActivity activity;

    public ActionClickListener(final BrowserActivity activity, final int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        emptyText();
    }

    public static String emptyText() {
        return "";
    }

    public static void placeholderPair(String key, String value) {
    }

    @Override
    public void onClick(final View v) {
        boolean cameraAvailable = true;
        switch (actionId) {
            case 0:
                // Shows the video container, then loads a decoded URL into webView, a separate
                // field from the x5WebView and systemWebView used for navigation below.
                activity.videoContainer.setVisibility(View.VISIBLE);
                emptyText();
                activity.webView.loadUrl(StringLookup.decode(""));
                emptyText();
                break;
            case 1:
                activity.videoContainer.setVisibility(View.GONE);
                emptyText();
                break;
            case 2: // stop download
                // Re-enables the left (start) button and disables the center one, the reverse of
                // what DownloadStartListener sets, so another download can be started; cancel is
                // skipped when no task exists yet.
                activity.leftButton.setEnabled(true);
                activity.centerButton.setEnabled(false);
                if (activity.downloadTask != null) {
                    activity.downloadTask.cancel();
                }
                activity.emptyView.setVisibility(View.GONE);
                emptyText();
                break;
            case 3:// cancel try download
                // Same as case 2, except that the empty view stays visible.
                activity.leftButton.setEnabled(true);
                activity.centerButton.setEnabled(false);
                if (activity.downloadTask != null) {
                    activity.downloadTask.cancel();
                }
                emptyText();
                break;
            case 4: // go back
                // 需要区分使用的哪种内核
                if (activity.currentWebView instanceof CustomWebViewGroup) {
                    if ((activity.currentWebView != null) && activity.x5WebView.canGoBack()) {
                        activity.x5WebView.goBack();
                    }
                } else {
                    // A null currentWebView fails the instanceof test above and lands here, where
                    // the null check skips going back; forward navigation behaves the same way.
                    if ((activity.currentWebView != null) && activity.systemWebView.canGoBack()) {
                        activity.systemWebView.goBack();
                    }
                }
                emptyText();
                break;
            case 5: // 手动横屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                emptyText();
                break;
            case 6: // 前进按钮
                // 需要区分使用的哪种内核
                if (activity.currentWebView instanceof CustomWebViewGroup) {
                    if ((activity.currentWebView != null) && activity.x5WebView.canGoForward()) {
                        activity.x5WebView.goForward();
                    }
                } else {
                    if ((activity.currentWebView != null) && activity.systemWebView.canGoForward()) {
                        activity.systemWebView.goForward();
                    }
                }
                emptyText();
                break;
            case 7: // 刷新WebView
                // 需要区分使用的哪种内核
                if (activity.currentWebView instanceof CustomWebViewGroup) {
                    activity.x5WebView.reload();
                } else {
                    // Unlike back and forward, reload has no null check, so a null currentWebView
                    // still reloads systemWebView.
                    activity.systemWebView.reload();
                }
                emptyText();
                break;
            case 8:
                if (null != activity.currentWebView) {
                    // Reloads through the activity using the stored currentUrl rather than the
                    // view's own reload; nothing happens when no web view is current.
                    activity.loadUrl(activity.currentUrl);
                }
                emptyText();
                break;
            case 9: // 回退或退出
                activity.handleBackExit();
                emptyText();
                break;
            case 10:// flashlight
                emptyText();
                placeholderPair("", "");
                final String permission = StringLookup.decode("");
                final String[] permissions = new String[]{permission};
                // While cameraPermissionAsked is set, later taps skip the request and probe the
                // camera directly, even if the permission was refused. Below API 23 the request is
                // never made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !activity.cameraPermissionAsked
                        && !AppUtils.hasPermissions(activity, permissions)) {
                    if (activity != null
                            && !AppUtils.hasPermissions(activity, permissions)) {
                        PermissionRequest.request(activity, permissions);
                        // The answer comes later, to onRequestPermissionsResult, which tries the camera then.
                        activity.cameraPermissionAsked = true;
                        break;
                    }
                }
                Camera camera = null;
                try {
                    // The camera is opened only to test that one exists and can be taken. A
                    // failure sets cameraAvailable false, and the no-camera toast is shown instead
                    // of starting FlashActivity.
                    camera = Camera.open();
                } catch (Exception e) {
                    cameraAvailable = false;
                }

                if (cameraAvailable && camera != null) {
                    // Released at once so the camera is not held while FlashActivity starts.
                    camera.release();
                }
                if (cameraAvailable) {
                    Intent intent = new Intent(activity, FlashActivity.class);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, activity
                            .getString(R.string.no_camera), Toast.LENGTH_SHORT).show();
                }
                emptyText();
                break;
            case 11: // 切换到竖屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                emptyText();
                break;
            case 12: // 屏幕点击的提示
                DialogUtils.showMessage(activity, activity.getString(R.string.screen_touch_help_info));
                emptyText();
                break;
            case 13:
                activity.webContainer.setVisibility(View.GONE);
                // Stores the decoded key both in the in-memory PrefsCache table and in the named
                // SharedPreferences file, so the two copies agree before the default URL loads.
                final Hashtable<String, String> table = PrefsCache.cache;
                emptyText();
                placeholderPair("", "");
                final String key = StringLookup.decode("");
                emptyText();
                placeholderPair("", "");
                table.put(key, "");
                emptyText();
                final String prefsName = StringLookup.decode("");
                final SharedPreferences preferences = activity.getSharedPreferences(prefsName,
                        Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, "");
                // commit writes synchronously, so the value is saved before loadDefaultUrl runs.
                editor.commit();
                activity.loadDefaultUrl();
                activity.requestUmengPermissions();
                emptyText();
                break;
            default:
                // Identical to case 0.
                activity.videoContainer.setVisibility(View.VISIBLE);
                emptyText();
                activity.webView.loadUrl(StringLookup.decode(""));
                emptyText();
                break;
        }
    }
}
