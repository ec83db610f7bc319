// The start command's host: Robolectric stands in for the device. It launches BrowserActivity from a launcher
// intent (with the first argument, a URL, as intent data) or, given "scanner", FlashActivity, runs the main
// looper, and prints what the screen shows.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.flash.activity.FlashActivity;
import app.webview.BrowserActivity;

/**
 * Runs the display as one JUnit test so that Robolectric's runner sets up the Android environment;
 * main only passes the argument in and turns the test result into an exit code.
 */
public class StartApp {

    public static void main(String[] args) {
        // The argument travels through a system property because JUnitCore creates the test class
        // itself and passes it no arguments.
        System.setProperty("start.arg", args.length > 0 ? args[0] : "");
        // Failures, including exceptions thrown while the activity starts, come back in the Result
        // and are printed as stack traces rather than thrown here.
        Result result = new JUnitCore().run(Screen.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Robolectric's runner gives show() a working main looper, windows and shadows.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Screen {

        @Test
        public void show() {
            // The empty default lets show() also run directly under a test runner without main,
            // taking the launcher path.
            String arg = System.getProperty("start.arg", "");
            Activity activity;
            if (arg.equals("scanner")) {
                // The device resolves the scanner's hidden system service name; this host answers with the audio service.
                android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
                shadowOf(application).setSystemService("", application.getSystemService(android.media.AudioManager.class));
                activity = Robolectric.buildActivity(FlashActivity.class).setup().get();
            } else {
                // With no URL the intent matches a launch from the home screen; a URL replaces it
                // with a view intent carrying the URL as data.
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                if (!arg.isEmpty()) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arg));
                }
                // The component is set after that choice, so both intent forms target
                // BrowserActivity.
                intent.setClassName("app.webview", BrowserActivity.class.getName());
                activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
            }
            // Runs the main-looper work due within five seconds of simulated time, such as delayed
            // start-up tasks, before anything is printed; later work is not run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "");
            // ShadowDialog keeps each dialog that was shown; the isShowing check drops those
            // already dismissed.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("dialog: " + describe(dialog));
                    print(dialog.getWindow().getDecorView(), "  ");
                }
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (activity instanceof BrowserActivity) {
                BrowserActivity browser = (BrowserActivity) activity;
                // The X5 view's underlying WebView is used only when it is the current view;
                // otherwise the system web view, which prints null if absent.
                android.webkit.WebView web = browser.x5WebView != null && browser.currentWebView == browser.x5WebView
                        ? (android.webkit.WebView) browser.x5WebView.getView() : browser.systemWebView;
                System.out.println("web view loaded: " + (web == null ? null : shadowOf(web).getLastLoadedUrl()));
            }
        }

        static String describe(Dialog dialog) {
            if (dialog instanceof AlertDialog) {
                return "title=" + shadowOf((AlertDialog) dialog).getTitle() + " message=" + shadowOf((AlertDialog) dialog).getMessage();
            }
            return dialog.getClass().getSimpleName();
        }

        /**
         * Walks the tree depth first with one shared indent; an invisible or gone view hides its
         * whole subtree.
         */
        static void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Button extends TextView, so buttons are caught here and labelled apart; empty texts
            // are skipped.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                String kind = view instanceof Button ? "button" : "text";
                System.out.println(indent + kind + ": " + ((TextView) view).getText());
            } else if (view instanceof ImageView && view.getContentDescription() != null) {
                System.out.println(indent + "image: " + view.getContentDescription());
            }
            // WebView children are not walked; the page is reported by its last loaded URL
            // instead.
            if (view instanceof ViewGroup && !(view instanceof android.webkit.WebView)) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent);
                }
            }
        }
    }
}
