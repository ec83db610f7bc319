/*
 * When the dialog is cancelled rather than answered, hands control to the activity's
 * cancelFileChooser, the same call DialogClickListener makes when launching the camera fails.
 */
package app.webview;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final BrowserActivity activity;

    public DialogCancelListener(final BrowserActivity activity) {
        this.activity = activity;
        emptyText();
    }

    public static void placeholderPair(String key, String value) {
    }

    public static String emptyText() {
        return "";
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        activity.cancelFileChooser();
        emptyText();
    }
}
