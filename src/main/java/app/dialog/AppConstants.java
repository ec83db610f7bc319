package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.File;

import app.util.ContextWrapperHolder;
import app.webview.R;

public final class AppConstants {
    public static int preferencesMode = 0;

    /** Asks whether to open the saved file; OK opens it with a view intent (DialogClickHandler kind 0). */
    public static void openFile(Activity activity, File file) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.dialog_title))
                .setMessage(file.getName())
                .setPositiveButton(activity.getString(R.string.ok),
                        new DialogClickHandler(0, new ContextWrapperHolder(activity, file)))
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .show();
    }
}
