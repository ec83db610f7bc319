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
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {

    static BrowserActivity start(String url) {
        Intent intent = url == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        idle(100);
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String loaded(BrowserActivity activity) {
        return shadowOf(activity.systemWebView).getLastLoadedUrl();
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void resetSettings() {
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
        EditText deviceCode = (EditText) ((android.view.ViewGroup) shadowOf(activation).getView()).getChildAt(2);
        assertEquals(app.dialog2.AppUtils.getDeviceId(activity), deviceCode.getText().toString());
    }

    @Test
    public void splashCountsDownThenLoadsTheStartPage() {
        AppConfig.splashEnabled = true;
        AppConfig.skipDefaultUrl = true;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8000/home"));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        idle(1100);
        assertEquals(View.VISIBLE, activity.splashLayout.getVisibility());
        assertTrue(activity.tipText.getText().toString().matches("[12]"));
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
        activity.homeButton.performClick();
        AlertDialog exit = latestAlert();
        assertEquals(activity.getString(2131492912), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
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
        BrowserActivity.lastBackPressTime = 0;
        activity.onBackPressed();
        assertEquals(activity.getString(2131492928), ShadowToast.getTextOfLatestToast());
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
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && activity.getString(2131492931).equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                notice = (AlertDialog) dialog;
            }
        }
        assertNotNull(notice);
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("http://127.0.0.1:8000/notice", loaded(activity));
        AppConfig.noticeUrl = "";
    }

    @Test
    public void storagePermissionDialogOpensSettings() {
        BrowserActivity activity = start("http://127.0.0.1:8000/a");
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
}
