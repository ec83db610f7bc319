/*
 * Robolectric tests for BrowserActivity's main screen. The class also provides the helpers other
 * test classes reuse. start() builds the activity from a VIEW intent, or a MAIN intent when url is
 * null, and lets 100 ms of looper time pass. idle() moves the main looper's clock forward, and
 * waitFor() polls with both looper time and real sleeps, then asserts. serve() runs a real local
 * HttpServer that honours Range requests for the download and update tests. @After resets the
 * static AppConfig switches the tests turn on.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {

    public static BrowserActivity start(String url) {
        Intent intent = url == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // Registers an external "sdcard" directory once the activity is set up, for the storage
        // work that follows.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        idle(100);
        return activity;
    }

    public static void idle(long millis) {
        // idleFor advances the looper's clock by millis and runs every task due by then. Delayed
        // posts such as the splash countdown therefore fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String loaded(BrowserActivity activity) {
        return shadowOf(activity.systemWebView).getLastLoadedUrl();
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A local server answering every path with body; counts the requests. */
    static HttpServer serve(byte[] body, AtomicInteger requests) throws Exception {
        // Port 0 picks any free port, which callers read back from getAddress(). A backlog of 0
        // uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = body.length - 1;
            if (range != null) {
                // substring(6) drops "bytes=". The limit -1 keeps a trailing empty part, so
                // "bytes=1000-" splits into "1000" and "" and runs to the end. For the 65536-byte
                // body that gives 1000 to 65535, Content-Range "bytes 1000-65535/65536" and 64536
                // bytes sent.
                String[] bounds = range.substring(6).split("-", -1);
                from = Integer.parseInt(bounds[0]);
                // An explicit end past the body is clipped to the last byte.
                to = bounds[1].isEmpty() ? to : Math.min(to, Integer.parseInt(bounds[1]));
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // A Range request is answered with 206 Partial Content, a plain one with 200. For
            // HEAD, length -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(range != null ? 206 : 200, head ? -1 : to - from + 1);
            if (!head) {
                exchange.getResponseBody().write(body, from, to - from + 1);
            }
            // Closing ends the exchange so the client sees the response complete.
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, each giving 10 ms of looper time and 10 ms of real time for
        // background threads, about 5 seconds in all.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(10);
            Thread.sleep(10);
        }
        // Fails the test if the condition never turned true.
        assertTrue(done.getAsBoolean());
    }

    @After
    public void resetSettings() {
        // These switches are static, so a test that sets them would otherwise change every later
        // test.
        AppConfig.updateEnabled = false;
        AppConfig.updateUrl = "";
        AppConfig.splashEnabled = false;
        AppConfig.skipDefaultUrl = false;
        AppConfig.confirmExit = true;
        AppConfig.noticeEnabled = false;
    }

    @Test
    public void startsWithTheUrlGivenAndTheLicenceQuestion() {
        BrowserActivity activity = start("http://127.0.0.1:8000/page.html");
        assertEquals("http://127.0.0.1:8000/page.html", loaded(activity));
        assertEquals(View.VISIBLE, activity.findViewById(2131230893).getVisibility());
        assertEquals(View.VISIBLE, activity.contentLayout.getVisibility());
        AlertDialog activation = latestAlert();
        assertTrue(activation.isShowing());
        // The device code field is the third child of the activation dialog's view, and it must
        // show the device id.
        EditText deviceCode = (EditText) ((android.view.ViewGroup) shadowOf(activation).getView()).getChildAt(2);
        assertEquals(app.dialog2.AppUtils.getDeviceId(activity), deviceCode.getText().toString());
    }

    @Test
    public void splashCountsDownThenLoadsTheStartPage() {
        AppConfig.splashEnabled = true;
        AppConfig.skipDefaultUrl = true;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8000/home"));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // After 1100 ms the splash is still up, and its countdown text reads 1 or 2.
        idle(1100);
        assertEquals(View.VISIBLE, activity.splashLayout.getVisibility());
        assertTrue(activity.tipText.getText().toString().matches("[12]"));
        // Another 3000 ms ends the splash, and only then is the start page loaded.
        idle(3000);
        assertEquals(View.GONE, activity.splashLayout.getVisibility());
        assertEquals("http://127.0.0.1:8000/home", loaded(activity));
    }

    @Test
    public void urlFieldLoadsTheTypedAddressOnEnter() {
        BrowserActivity activity = start("http://127.0.0.1:8000/a");
        activity.urlInput.setText("http://127.0.0.1:8000/typed");
        activity.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://127.0.0.1:8000/typed", loaded(activity));
    }

    @Test
    public void toolbarHomeAsksToExitAndRefreshReloads() {
        BrowserActivity activity = start("http://127.0.0.1:8000/a");
        // The home button asks whether to exit, and the negative button closes the question while
        // the app keeps running.
        activity.homeButton.performClick();
        AlertDialog exit = latestAlert();
        assertEquals(activity.getString(2131492912), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        // Refresh loads currentUrl again. The reload counted next is expected after the menu
        // button click, and back calls goBack once history exists.
        activity.refreshButton.performClick();
        assertEquals(activity.currentUrl, loaded(activity));
        activity.menuButton.performClick();
        assertEquals(1, shadowOf(activity.systemWebView).getReloadInvocations());
        shadowOf(activity.systemWebView).setCanGoBack(true);
        activity.backButton.performClick();
        assertEquals(1, shadowOf(activity.systemWebView).getGoBackInvocations());
    }

    @Test
    public void backWithoutHistoryWarnsThenExitQuestionFinishes() {
        AppConfig.confirmExit = false;
        BrowserActivity activity = start("http://127.0.0.1:8000/a");
        // With history, back goes back in the page instead of leaving.
        shadowOf(activity.systemWebView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.systemWebView).getGoBackInvocations());
        shadowOf(activity.systemWebView).setCanGoBack(false);
        // A last press time of 0 makes the next press count as the first, so it only shows the
        // press-again toast.
        BrowserActivity.lastBackPressTime = 0;
        activity.onBackPressed();
        assertEquals(activity.getString(2131492928), ShadowToast.getTextOfLatestToast());
        // With confirmExit on, back asks instead, and the positive button finishes the activity.
        AppConfig.confirmExit = true;
        activity.onBackPressed();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noticeLinkOpensInTheWebView() {
        AppConfig.noticeEnabled = true;
        AppConfig.noticeUrl = "http://127.0.0.1:8000/notice";
        BrowserActivity activity = start("http://127.0.0.1:8000/a");
        AlertDialog notice = null;
        // Several dialogs can be open at startup, so the notice is found by its title.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && activity.getString(2131492931).equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                notice = (AlertDialog) dialog;
            }
        }
        assertNotNull(notice);
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("http://127.0.0.1:8000/notice", loaded(activity));
        // @After does not reset noticeUrl, so the test clears it here.
        AppConfig.noticeUrl = "";
    }

    @Test
    public void storagePermissionDialogOpensSettings() {
        BrowserActivity activity = start("http://127.0.0.1:8000/a");
        // Setting the all-files access op to errored makes checkStoragePermission fail and show
        // its question. The positive button then starts an activity.
        shadowOf(activity.getSystemService(android.app.AppOpsManager.class)).setMode(
                android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), "app.webview",
                android.app.AppOpsManager.MODE_ERRORED);
        assertFalse(activity.checkStoragePermission());
        AlertDialog dialog = latestAlert();
        assertEquals(activity.getString(2131492917), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void splashHelpAndSkip() {
        AppConfig.splashEnabled = true;
        AppConfig.skipDefaultUrl = true;
        BrowserActivity activity = start("http://127.0.0.1:8000/home");
        // Widths above 0 mean both splash views were laid out and are visible.
        assertTrue(activity.findViewById(2131230895).getWidth() > 0 && activity.findViewById(2131230894).getWidth() > 0);
        activity.findViewById(2131230895).performClick();
        assertEquals(activity.getString(R.string.screen_touch_help_info), shadowOf(latestAlert()).getMessage().toString());
        // The skip view hides webContainer and loads the start page.
        activity.findViewById(2131230894).performClick();
        assertEquals(View.GONE, activity.webContainer.getVisibility());
        assertEquals("http://127.0.0.1:8000/home", loaded(activity));
        activity.loadUrl("http://127.0.0.1:8000/other");
        // After another page is opened, tipText leads back to the start page. The splash timer is
        // expected to be cleared.
        activity.tipText.performClick();
        assertEquals("http://127.0.0.1:8000/home", loaded(activity));
        assertEquals(null, WorkerThread.splashTimer);
    }

    @Test
    public void navButtonsDimWithoutHistoryAndMenuTurnsTheScreen() {
        BrowserActivity activity = start("http://127.0.0.1:8000/a");
        shadowOf(activity.systemWebView).setCanGoBack(true);
        // onPageFinished sets the button alphas from the history: back at full 255 because it can
        // go back, forward dimmed to 120.
        shadowOf(activity.systemWebView).getWebViewClient().onPageFinished(activity.systemWebView, "http://127.0.0.1:8000/a");
        assertEquals(255, activity.backButton.getImageAlpha());
        assertEquals(120, activity.forwardButton.getImageAlpha());
        // The two menu items request orientation 0 (landscape) and then 1 (portrait).
        activity.menuPopup.getContentView().findViewById(2131230896).performClick();
        assertEquals(0, activity.getRequestedOrientation());
        activity.menuPopup.getContentView().findViewById(2131230897).performClick();
        assertEquals(1, activity.getRequestedOrientation());
    }

    @Test
    public void noticeCancelClosesTheNoticeOrTheApp() {
        // A cancelable notice only closes. A non-cancelable one kills the process, which
        // ShadowProcess records instead of doing.
        new util.NoticeCancelListener(true).onClick(new AlertDialog.Builder(RuntimeEnvironment.getApplication()).show(), -2);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        new util.NoticeCancelListener(false).onClick(new AlertDialog.Builder(RuntimeEnvironment.getApplication()).show(), -2);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void updateCheckFetchesTheUpdateFile() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = serve("<update><version>2</version></update>".getBytes(), requests);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
            // Update checking must be switched on and pointed at the local server before the
            // activity starts, since the check is expected during startup.
            AppConfig.updateEnabled = true;
            AppConfig.updateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.xml";
            start("http://127.0.0.1:8000/a");
            // Exactly one request must reach the server. The finally block stops the server even
            // when the wait fails.
            waitFor(() -> requests.get() == 1);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cancellingActivationLeavesTheAppLocked() {
        BrowserActivity activity = start("http://127.0.0.1:8000/a");
        // Declining activation opens a locked dialog, whose negative button kills the process.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        AlertDialog locked = latestAlert();
        assertTrue(locked.isShowing());
        locked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void fileChooserItemsSendIntentsAndThePickReachesThePage() {
        BrowserActivity activity = start("http://127.0.0.1:8000/a");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        Uri[][] picked = new Uri[1][];
        // The callback keeps whatever array the activity passes back, so the test can check the
        // picked URI.
        activity.systemUploadCallback = uris -> picked[0] = (Uri[]) uris;
        activity.showFileChooserDialog();
        ListView items = ((alerts.AppAlertDialog) ShadowDialog.getLatestDialog()).controller.listView;
        assertEquals(3, items.getCount());
        // Item 0 starts an activity for result with request code 11, and item 1 with request code
        // 10000.
        shadowOf(items).performItemClick(0);
        assertEquals(11, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.showFileChooserDialog();
        shadowOf(((alerts.AppAlertDialog) ShadowDialog.getLatestDialog()).controller.listView).performItemClick(1);
        assertEquals(10000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Result code -1 is RESULT_OK. Under code 10000 the returned URI reaches the upload
        // callback as the array's only element.
        activity.onActivityResult(10000, -1, new Intent().setData(Uri.parse("content://files/1")));
        assertEquals(Uri.parse("content://files/1"), picked[0][0]);
        activity.systemUploadCallback = uris -> picked[0] = null;
        activity.showFileChooserDialog();
        // Cancelling the chooser answers null and clears the callback field, so a stale callback
        // can't be answered twice.
        ShadowDialog.getLatestDialog().cancel();
        idle(10);
        assertEquals(null, (Object) picked[0]);
        assertEquals(null, activity.systemUploadCallback);
    }

    @Test
    public void downloadAsksThenDownloadsIntoPicturesWithProgress() throws Exception {
        // The 64 KiB body is served from the local server, and the file must arrive whole.
        byte[] body = new byte[64 * 1024];
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = serve(body, requests);
        try {
            BrowserActivity activity = start("http://127.0.0.1:8000/a");
            // The download library's provider is set up here because Robolectric doesn't start
            // content providers on its own.
            Robolectric.setupContentProvider(OkDownloadProvider.class);
            // Registers room in the Pictures directory, where the file is expected to be saved.
            ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 1000, 1000, 1000);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin";
            // Running the runnable directly shows the download question, and the positive button
            // starts the download.
            new DownloadRunnable(activity, activity, url).run();
            latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(10);
            // While the download runs, the progress view shows and the left button is disabled.
            assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
            assertFalse(activity.leftButton.isEnabled());
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "file.bin");
            // The progress view hides once the download completes, and then the title ends in
            // 100%.
            waitFor(() -> activity.emptyView.getVisibility() == View.GONE);
            assertEquals(body.length, file.length());
            assertTrue(activity.titleText.getText().toString(), activity.titleText.getText().toString().endsWith("100%"));
            // After completion, both buttons respond, the left one is enabled again and the
            // progress view stays hidden.
            activity.leftButton.performClick();
            activity.rightButton.performClick();
            assertTrue(activity.leftButton.isEnabled());
            assertEquals(View.GONE, activity.emptyView.getVisibility());
        } finally {
            server.stop(0);
        }
    }
}
