/*
 * Robolectric tests drive a started BrowserActivity through its shared plumbing: EventHub delivery
 * from another thread, unsubscribing on destroy, toasts from a worker thread, status-bar icon
 * contrast, permission checks and requests, and a download through the page's JavaScript bridge.
 * Tests start the screen with BrowserScreenTest.start and call BrowserScreenTest.idle before any
 * assertion that depends on posted work, so an assertion placed before an idle shows what has not
 * happened yet.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.dialog2.AnalyticsEvent;
import app.dialog2.AppUtils;
import app.web.JsBridge;
import event.EventHub;
import permission.PermissionCheck;
import request.PermissionRequest;

@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {

    @Test
    public void eventPostedOffTheMainThreadLoadsItsUrlOnTheMainThread() throws Exception {
        BrowserActivity activity = BrowserScreenTest.start("http://127.0.0.1:8000/a");
        Thread poster = new Thread(() -> EventHub.getInstance().post(new AnalyticsEvent(33221, "http://127.0.0.1:8000/event")));
        poster.start();
        poster.join();
        // Checked right after join, the unchanged URL shows the event's load did not run on the
        // posting thread; the new URL appears only after the idle below.
        assertEquals("http://127.0.0.1:8000/a", BrowserScreenTest.loaded(activity));
        BrowserScreenTest.idle(10);
        assertEquals("http://127.0.0.1:8000/event", BrowserScreenTest.loaded(activity));
    }

    @Test
    public void aDestroyedScreenLeavesTheEventBus() {
        org.robolectric.android.controller.ActivityController<BrowserActivity> screen =
                org.robolectric.Robolectric.buildActivity(BrowserActivity.class).setup();
        // setup() registers the activity in the hub's subscription map, keyed by the activity
        // itself; after destroy() that key must be gone.
        assertTrue(EventHub.getInstance().subscriptions.containsKey(screen.get()));
        screen.destroy();
        assertFalse(EventHub.getInstance().subscriptions.containsKey(screen.get()));
    }

    @Test
    public void aToastFromAThreadWithoutALooperShowsOnTheMainThread() throws Exception {
        BrowserActivity activity = BrowserScreenTest.start("http://127.0.0.1:8000/a");
        AppUtils.toast = null;
        Thread worker = new Thread(() -> AppUtils.showToast(activity, "Saved"));
        // The daemon flag and bounded join keep a blocked worker from hanging the run; isAlive
        // then shows showToast returned on a thread with no Looper.
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        BrowserScreenTest.idle(10);
        assertEquals("Saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusBarIconsFollowTheColoursBrightness() {
        BrowserActivity activity = BrowserScreenTest.start("http://127.0.0.1:8000/a");
        View decor = activity.getWindow().getDecorView();
        // Grey 188 sets the light-status-bar flag (dark icons) and becomes the bar colour, while
        // grey 187 clears every flag, so the brightness cut-off lies between these two values.
        AppUtils.applyStatusBarTheme(activity, Color.rgb(188, 188, 188));
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
        assertEquals(Color.rgb(188, 188, 188), activity.getWindow().getStatusBarColor());
        AppUtils.applyStatusBarTheme(activity, Color.rgb(187, 187, 187));
        assertEquals(0, decor.getSystemUiVisibility());
    }

    @Test
    public void permissionsAreCheckedAndAskedWithCodeOne() {
        BrowserActivity activity = BrowserScreenTest.start("http://127.0.0.1:8000/a");
        String camera = android.Manifest.permission.CAMERA;
        // A fresh Robolectric application grants nothing, so the check reports DENIED until the
        // shadow grants CAMERA.
        assertEquals(PackageManager.PERMISSION_DENIED, PermissionCheck.check(activity, camera));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        assertEquals(PackageManager.PERMISSION_GRANTED, PermissionCheck.check(activity, camera));
        // False even with CAMERA granted, because RECORD_AUDIO is still denied: every listed
        // permission must be granted.
        assertFalse(AppUtils.hasPermissions(activity, new String[]{android.Manifest.permission.RECORD_AUDIO, camera}));
        PermissionRequest.request(activity, new String[]{camera});
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // For request code 1 the storagePermissionGranted flag follows the result alone, even
        // though the permission here is CAMERA.
        activity.onRequestPermissionsResult(1, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.storagePermissionGranted);
        activity.onRequestPermissionsResult(1, new String[]{camera}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.storagePermissionGranted);
    }

    @Test
    public void bridgeDownloadWritesTheFileAndOffersToOpenIt() throws Exception {
        BrowserActivity activity = BrowserScreenTest.start("http://127.0.0.1:8000/a");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        File dir = new File(".");
        // The written file is found by comparing the working directory's listing before and after
        // the download.
        String[] before = dir.list();
        JsBridge bridge = (JsBridge) shadowOf(activity.systemWebView).getJavascriptInterface("");
        // The part after the comma holds the file body; the assertions below check what is written
        // and under which name.
        bridge.down(",SGVsbG8=", "note.txt");
        BrowserScreenTest.idle(10);
        File written = null;
        for (String name : dir.list()) {
            if (!java.util.Arrays.asList(before).contains(name)) {
                written = new File(dir, name);
            }
        }
        try {
            assertEquals("Hello", new String(Files.readAllBytes(written.toPath())));
            // The bridge stores the file under its own name rather than the one the page asked
            // for.
            assertNotEquals("note.txt", written.getName());
            AlertDialog open = (AlertDialog) ShadowDialog.getLatestDialog();
            open.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            BrowserScreenTest.idle(10);
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The view intent carries a content URI under the app.webview authority plus a read
            // grant, so the receiving app may read it.
            assertEquals("app.webview", view.getData().getAuthority());
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        } finally {
            written.delete();
        }
    }
}
