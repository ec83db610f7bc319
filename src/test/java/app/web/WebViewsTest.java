/*
 * Robolectric tests for the browser's web views, each run twice, with AppConfig.useX5Core false
 * and then true. Every check goes against the android.webkit.WebView the page actually runs in,
 * which view() finds. The ScriptLog shadow records every evaluateJavascript call, so injected
 * scripts can be checked. Helpers reach the latest dialog and click its buttons, idling the main
 * looper so posted work runs. @After resets the static AppConfig and FlagHolder switches, because
 * they outlive each test.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.webview.BrowserScreenTest.idle;
import static app.webview.BrowserScreenTest.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import alerts.AppAlertDialog;
import app.webview.BrowserActivity;
import app.webview.BrowserScreenTest;
import app.webview.FlagHolder;
import config.AppConfig;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewsTest.ScriptLog.class)
public class WebViewsTest {
    static final String URL = "http://127.0.0.1:8000/a";
    /**
     * Drives each test loop, first with the system core and then with X5.
     */
    static final boolean[] BOTH = {false, true};

    /** Keeps every script a web view evaluates (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * The list is static, so it is shared across instances and tests; tests clear it before
         * they check it.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Calling super keeps ShadowWebView's own bookkeeping intact.
            super.evaluateJavascript(script, callback);
        }
    }

    @After
    public void reset() {
        // These fields are static, so a value set in one test would otherwise leak into the next.
        AppConfig.useX5Core = false;
        AppConfig.useNewLayout = false;
        AppConfig.internalKeywords = "";
        AppConfig.script = "";
        FlagHolder.portraitVideo = false;
        FlagHolder.videoFullScreen = false;
        AppConfig.showPopup = false;
    }

    static BrowserActivity start(boolean x5) {
        // Must be set before the activity is built, so the activity is created with the chosen
        // core.
        AppConfig.useX5Core = x5;
        BrowserActivity a = BrowserScreenTest.start(URL);
        shadowOf(a.getApplication()).grantPermissions("");
        // Gives work posted during startup 100 ms of looper time to run.
        idle(100);
        return a;
    }

    /** The android.webkit.WebView the page runs in (X5 falls back to one). */
    static WebView view(BrowserActivity a) {
        // The X5 view hands back its inner view, which is cast to WebView so shadowOf can reach
        // it.
        return a.x5WebView != null ? (WebView) a.x5WebView.getView() : a.systemWebView;
    }

    static WebChromeClient chrome(BrowserActivity a) {
        return shadowOf(view(a)).getWebChromeClient();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(int button) {
        dialog().getButton(button).performClick();
        // Clicking dismisses the dialog through posted work, so the looper is idled before any
        // check.
        idle(10);
    }

    @Test
    public void pageLoadHidesTheProgressBarAndOnlyTheChosenWebViewShows() {
        for (boolean x5 : BOTH) {
            BrowserActivity a = start(x5);
            assertEquals(View.VISIBLE, a.currentWebView.getVisibility());
            assertEquals(View.GONE, a.findViewById(x5 ? 2131230905 : 2131230904).getVisibility());
            // The start URL must stay in the web view rather than be handed elsewhere.
            assertFalse(shadowOf(view(a)).getWebViewClient().shouldOverrideUrlLoading(view(a), URL));
            // The progress bar stays visible below 100 and is hidden at exactly 100.
            chrome(a).onProgressChanged(view(a), 30);
            assertEquals(View.VISIBLE, a.progressBar.getVisibility());
            chrome(a).onProgressChanged(view(a), 100);
            assertEquals(View.GONE, a.progressBar.getVisibility());
        }
    }

    @Test
    public void linksStayInsideByTheKeywordsAndFinishedPagesRunTheScript() {
        for (boolean x5 : BOTH) {
            AppConfig.internalKeywords = "";
            BrowserActivity a = start(x5);
            WebViewClient client = shadowOf(view(a)).getWebViewClient();
            assertFalse(client.shouldOverrideUrlLoading(view(a), URL));
            // shouldOverrideUrlLoading reads AppConfig.internalKeywords on every call, so changing
            // it between calls changes the answer without a restart. The same URL stays inside
            // with "zh" and is overridden with "zq".
            AppConfig.internalKeywords = "zh";
            assertFalse(client.shouldOverrideUrlLoading(view(a), URL));
            AppConfig.internalKeywords = "zq";
            assertTrue(client.shouldOverrideUrlLoading(view(a), URL));
            AppConfig.script = "document.title='x'";
            // The log is cleared first, so index 0 must be the configured script run by
            // onPageFinished.
            ScriptLog.scripts.clear();
            client.onPageFinished(view(a), URL);
            assertEquals(AppConfig.script, ScriptLog.scripts.get(0));
        }
    }

    @Test
    public void alertAndConfirmResolveByTheButtonPressed() {
        for (boolean x5 : BOTH) {
            BrowserActivity a = start(x5);
            List<JsResult> confirmed = new ArrayList<>();
            // Rounds 0 and 1 are alerts, rounds 2 and 3 confirms. Even rounds press the positive
            // button and odd rounds the negative one. For example, i = 3 is a confirm answered
            // with cancel: the receiver never sees the result, and the shadow records it as
            // cancelled.
            for (int i = 0; i < 4; i++) {
                JsResult result = new JsResult(confirmed::add);
                if (i < 2) {
                    assertTrue(chrome(a).onJsAlert(view(a), URL, "m" + i, result));
                } else {
                    assertTrue(chrome(a).onJsConfirm(view(a), URL, "m" + i, result));
                }
                // Alerts and confirms carry different title strings, and the message is shown
                // unchanged.
                assertEquals(a.getString(i < 2 ? 2131492919 : 2131492920), shadowOf(dialog()).getTitle().toString());
                assertEquals("m" + i, shadowOf(dialog()).getMessage().toString());
                click(i % 2 == 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
                assertFalse(dialog().isShowing());
                assertEquals(i % 2 == 0, confirmed.contains(result));
                assertEquals(i % 2 == 1, shadowOf(result).wasCancelled());
            }
        }
    }

    @Test
    public void fileInputOpensTheChooserWhoseCancelAnswersThePage() {
        for (boolean x5 : BOTH) {
            BrowserActivity a = start(x5);
            List<Uri[]> answers = new ArrayList<>();
            // With null parameters, the chrome client still opens the app's three-item chooser.
            assertTrue(chrome(a).onShowFileChooser(view(a), answers::add, null));
            AppAlertDialog chooser = (AppAlertDialog) dialog();
            assertTrue(chooser.isShowing());
            assertEquals(3, chooser.controller.listView.getAdapter().getCount());
            // Cancelling must answer the page's callback exactly once, with null, so the file
            // input is released.
            chooser.cancel();
            idle(10);
            assertEquals(1, answers.size());
            assertNull(answers.get(0));
        }
    }

    @Test
    public void downloadWarnsWithoutSpaceElseGoesToDownloadByUrl() throws Exception {
        for (boolean x5 : BOTH) {
            BrowserActivity a = start(x5);
            // The arguments are path, block count, free blocks and available blocks. Zero
            // available blocks means no room for the 10-byte download, so a toast appears and
            // nothing loads.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
            shadowOf(view(a)).getDownloadListener().onDownloadStart(URL, "", "", "", 10);
            idle(10);
            assertEquals(a.getString(app.webview.R.string.no_enough_space), ShadowToast.getTextOfLatestToast());
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
            shadowOf(view(a)).getDownloadListener().onDownloadStart(URL, "", "", "", 10);
            // Waits until the web view's last loaded URL is the download URL written twice in a
            // row, then expects a second toast.
            waitFor(() -> URL.concat(URL).equals(shadowOf(view(a)).getLastLoadedUrl()));
            assertEquals(a.getString(2131492937), ShadowToast.getTextOfLatestToast());
        }
    }

    static AlertDialog longPressImage(BrowserActivity a, String image) {
        // The hit test result makes the long press look like it landed on this image.
        shadowOf(view(a)).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        // The long-click listener must consume the press and open the image menu.
        assertTrue(shadowOf(view(a)).getOnLongClickListener().onLongClick(view(a)));
        return dialog();
    }

    @Test
    public void longPressOnAnImageOffersSaveShareOpenCancel() throws Exception {
        String image = "http://127.0.0.1:8000/i.png";
        for (boolean x5 : BOTH) {
            BrowserActivity a = start(x5);
            AlertDialog menu = longPressImage(a, image);
            // The menu has four items. Item 2 opens the image in the web view, item 1 shares its
            // URL through a chooser and item 0 saves it. Item 3 just closes the menu.
            assertEquals(4, shadowOf(menu).getItems().length);
            shadowOf(menu).clickOnItem(2);
            assertFalse(menu.isShowing());
            assertEquals(image, shadowOf(view(a)).getLastLoadedUrl());
            shadowOf(longPressImage(a, image)).clickOnItem(1);
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(image, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
            // Saving needs free space, so storage stats are registered before item 0 is clicked.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
            shadowOf(longPressImage(a, image)).clickOnItem(0);
            waitFor(() -> image.concat(image).equals(shadowOf(view(a)).getLastLoadedUrl()));
            menu = longPressImage(a, image);
            shadowOf(menu).clickOnItem(3);
            assertFalse(menu.isShowing());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void fullscreenVideoHidesThePageTurnsTheScreenByTheBridgeFlagAndLeaves() throws Exception {
        // With showPopup set, entering fullscreen also shows the menu popup.
        AppConfig.showPopup = true;
        for (boolean x5 : BOTH) {
            BrowserActivity a = start(x5);
            View video = new View(a);
            List<String> hidden = new ArrayList<>();
            // The callback is recorded so the test can check that leaving fullscreen calls it
            // once.
            chrome(a).onShowCustomView(video, () -> hidden.add("hidden"));
            assertTrue(a.menuPopup.isShowing());
            assertEquals(View.GONE, a.currentWebView.getVisibility());
            // The video view is added to the window's decor view while the page is hidden.
            assertEquals(a.getWindow().getDecorView(), video.getParent());
            assertEquals(View.GONE, a.findViewById(2131230893).getVisibility());
            // Window flag bit 1024 is set in fullscreen and cleared again on leaving.
            assertEquals(1024, a.getWindow().getAttributes().flags & 1024);
            waitFor(() -> a.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The bridge is typed only as Object here, so its getSource method is called by
            // reflection.
            Object bridge = shadowOf(view(a)).getJavascriptInterface("");
            // "true" turns the screen to portrait within 500 ms. "false" turns it back to
            // landscape within 1500 ms.
            bridge.getClass().getMethod("getSource", String.class).invoke(bridge, "true");
            idle(500);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
            bridge.getClass().getMethod("getSource", String.class).invoke(bridge, "false");
            idle(1500);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
            // Leaving must call the callback, detach the video and restore the page, the hidden
            // view, the window flag and portrait orientation.
            chrome(a).onHideCustomView();
            assertEquals(List.of("hidden"), hidden);
            assertNull(video.getParent());
            assertEquals(View.VISIBLE, a.currentWebView.getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(2131230893).getVisibility());
            assertEquals(0, a.getWindow().getAttributes().flags & 1024);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        }
    }

    @Test
    public void pagePermissionRequestIsGrantedOnTheUiThread() throws Exception {
        for (boolean x5 : BOTH) {
            BrowserActivity a = start(x5);
            String[] wanted = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            List<Object> granted = new ArrayList<>();
            // The request records the granted resources together with the looper of the granting
            // thread.
            PermissionRequest request = new PermissionRequest() {
                public Uri getOrigin() { return Uri.parse(URL); }
                public String[] getResources() { return wanted; }
                public void grant(String[] resources) { granted.add(resources); granted.add(Looper.myLooper()); }
                public void deny() { granted.add("denied"); }
            };
            WebChromeClient client = chrome(a);
            // The request arrives on another thread, so nothing may be granted until the main
            // looper runs.
            Thread page = new Thread(() -> client.onPermissionRequest(request));
            page.start();
            page.join();
            assertTrue(granted.isEmpty());
            idle(10);
            // After idling, the grant covers exactly the requested resources and happens on the
            // main looper.
            assertEquals(List.of(wanted, Looper.getMainLooper()), granted);
        }
    }

    @Test
    public void pullingThePageDownReloadsItAndTheRefreshCompletes() {
        // The new layout wraps the web view in a PtrClassicFrameLayout.
        AppConfig.useNewLayout = true;
        for (boolean x5 : BOTH) {
            BrowserActivity a = start(x5);
            PtrClassicFrameLayout frame = (PtrClassicFrameLayout) a.currentWebView.getParent();
            assertEquals(View.VISIBLE, frame.getVisibility());
            // While the page is scrolled down, a pull must not reload it.
            view(a).scrollTo(0, 50);
            pull(frame);
            assertEquals(0, shadowOf(view(a)).getReloadInvocations());
            view(a).scrollTo(0, 0);
            pull(frame);
            assertEquals(1, shadowOf(view(a)).getReloadInvocations());
            // Status is 3 right after the reload and goes back to 1 once 1600 ms of looper time
            // pass.
            assertEquals(3, frame.status);
            idle(1600);
            assertEquals(1, frame.status);
        }
    }

    static void pull(View frame) {
        // All three events share one down time. The finger goes down at y 10, moves to 300 and
        // lifts there, a 290-pixel pull.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
    }
}
